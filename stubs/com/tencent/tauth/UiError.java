// Plain stand-in for the QQ SDK (QQ share and sign-in service), which is not served.
package com.tencent.tauth;

/** Error handed to IUiListener.onError; the app reads nothing from it. */
public class UiError {
}
