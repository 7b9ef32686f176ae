// Plain stand-in for the runtime the app was packed with; nothing tells what it does, so its calls do nothing.
package com.garmetro.hr;

import android.app.Activity;
import android.content.Context;

public class AppLauncher {

    public static void startFromContext(Context context) {
    }

    public static void startFromActivity(Activity activity) {
    }
}
