// Plain stand-in for the QQ SDK (QQ share and sign-in service), which is not served.
package com.tencent.tauth;

/** Outcome of a QQ share. */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
