/*
 * Stores string values in one private preferences file shared by all callers.
 */
package com.garmetro.jktt.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * <p>Title: SharedUtil</p>
 * <p>Description: 本地键值存储（同一个SharedPreferences文件）</p>
 */
public class SharedUtil {
    private static final String FILE_NAME = "jktt_shared";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 读取字符串，不存在时返回""
     */
    public static String getString(Context context, String key) {
        // A missing key and a stored empty string both give "".
        return getSp(context).getString(key, "");
    }

    /**
     * 保存字符串
     */
    public static void putString(Context context, String key, String value) {
        // apply changes the in-memory values at once and writes to disk in the background, without
        // reporting a result.
        getSp(context).edit().putString(key, value).apply();
    }
}
