/*
 * Debug logging that can be turned off for good.
 */
package com.garmetro.jktt.utils;

import android.util.Log;

/**
 * <p>Title: LogUtil</p>
 * <p>Description: 日志工具类，closeAll 之后不再输出</p>
 */
public class LogUtil {
    /**
     * Once closeAll sets it to false, nothing turns it back on.
     */
    private static boolean isOpen = true;

    /**
     * 输出调试日志
     */
    public static void d(String tag, String msg) {
        if (isOpen) {
            // A null message is written as the text null.
            Log.d(tag, String.valueOf(msg));
        }
    }

    /**
     * 关闭所有日志
     */
    public static void closeAll() {
        isOpen = false;
    }
}
