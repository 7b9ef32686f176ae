// Plain stand-in for the old Weibo SDK (Weibo share and sign-in service), which is not served.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * authorize only records what it was handed; the listener is never called by this class, so a
 * test plays the Weibo client's answer through lastAuthListener.
 */
public class SsoHandler {
    /** The listener of the last authorize call. */
    public static volatile WeiboAuthListener lastAuthListener;

    public SsoHandler(Activity activity, WeiboAuth weiboAuth) {
    }

    public void authorize(WeiboAuthListener listener) {
        lastAuthListener = listener;
    }
}
