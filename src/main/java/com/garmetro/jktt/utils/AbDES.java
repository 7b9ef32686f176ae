/*
 * Turns bytes into Base64 text.
 */
package com.garmetro.jktt.utils;

import android.util.Base64;

/**
 * <p>Title: AbDES</p>
 * <p>Description: 编码工具</p>
 */
public class AbDES {

    /**
     * Base64编码（不换行）
     */
    public static String encodeBase64(byte[] data) {
        // NO_WRAP leaves out line breaks, so long input still gives one line.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
