/*
 * Converts between objects and JSON with one shared Gson; both readers log a failure through
 * LogUtil and return null.
 */
package com.garmetro.jktt.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * <p>Title: AbJsonUtil</p>
 * <p>Description: JSON转换（Gson），解析失败返回null</p>
 */
public class AbJsonUtil {
    /**
     * Gson instances can be shared between threads, so one serves every call.
     */
    private static final Gson GSON = new Gson();

    /**
     * 对象转JSON
     */
    public static String toJson(Object src) {
        return GSON.toJson(src);
    }

    /**
     * JSON转对象，调用方自行强转
     */
    public static Object fromJson(String json, Class<?> clazz) {
        try {
            // Returns Object, so the caller casts to clazz.
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            LogUtil.d("json", "fromJson: " + e.getMessage());
            return null;
        }
    }

    /**
     * JSON转泛型对象，如 new TypeToken&lt;ArrayList&lt;Bean&gt;&gt;() {}
     */
    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        try {
            // The TypeToken keeps the generic type, so list elements become beans rather than
            // maps.
            return GSON.fromJson(json, typeToken);
        } catch (Exception e) {
            LogUtil.d("json", "fromJson: " + e.getMessage());
            return null;
        }
    }
}
