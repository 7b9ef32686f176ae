// Plain stand-in for the QQ SDK (QQ share and sign-in service), which is not served.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Shares are only recorded in the static fields below, never sent, and no listener is called by
 * this class: a test reads the fields and plays the QQ client's answer itself.
 */
public class Tencent {
    /** Params and listener of the last shareToQQ call. */
    public static volatile Bundle lastQQParams;
    public static volatile IUiListener lastQQListener;
    /** Params and listener of the last shareToQzone call. */
    public static volatile Bundle lastQzoneParams;
    public static volatile IUiListener lastQzoneListener;

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        lastQQParams = params;
        lastQQListener = listener;
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        lastQzoneParams = params;
        lastQzoneListener = listener;
    }
}
