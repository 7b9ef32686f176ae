/*
 * Reports whether a network is connected and whether it is Wi-Fi.
 */
package com.garmetro.jktt.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * <p>Title: NetworkUtil</p>
 * <p>Description: 网络状态</p>
 */
public class NetworkUtil {

    private static NetworkInfo getActiveInfo(Context context) {
        // Null when there is no active network; needs the ACCESS_NETWORK_STATE permission.
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    /**
     * 网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveInfo(context);
        // A network that exists but isn't connected counts as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * 当前网络类型：WIFI或MOBILE，无网络返回""
     */
    public static String GetNetworkType(Context context) {
        NetworkInfo info = getActiveInfo(context);
        if (info == null || !info.isConnected()) {
            return "";
        }
        // Any connected type other than Wi-Fi, such as Ethernet, is reported as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }
}
