/*
 * Reads this app's package info and version code, and an id for the device.
 */
package com.garmetro.jktt.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * <p>Title: AppUtil</p>
 * <p>Description: 应用及设备信息</p>
 */
public class AppUtil {

    /**
     * 获取当前应用的包信息，失败返回null
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            // Flag 0 asks for the basic info only; any failure gives null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取应用版本号，失败返回0
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 stands for an unknown version.
        return info == null ? 0 : info.versionCode;
    }

    /**
     * 获取设备号：SDK 29起系统不再给应用IMEI，取不到时用ANDROID_ID
     */
    public static String getDeviceId(Context context) {
        String id = null;
        // From SDK 29, apps without privileged access can't read the IMEI, so the call is only
        // tried below it.
        if (Build.VERSION.SDK_INT < 29) {
            try {
                // Without READ_PHONE_STATE this throws a SecurityException, which is caught below.
                id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            } catch (Exception e) {
                // 没有READ_PHONE_STATE权限
            }
        }
        // Both a null and an empty IMEI fall back to ANDROID_ID.
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Never null; an empty string when no id was found.
        return id == null ? "" : id;
    }
}
