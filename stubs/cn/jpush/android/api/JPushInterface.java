// Plain stand-in for the JPush push service client, which is not served: nothing is received.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    /** Intent extra holding a notification's JSON extras. */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }
}
