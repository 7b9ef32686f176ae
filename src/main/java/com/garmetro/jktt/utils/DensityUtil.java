/*
 * Converts dp to pixels and reads the screen width.
 */
package com.garmetro.jktt.utils;

import android.content.Context;

/**
 * <p>Title: DensityUtil</p>
 * <p>Description: 屏幕尺寸与单位转换</p>
 */
public class DensityUtil {

    /**
     * dp转px
     */
    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to nearest instead of truncating: 1dp at density 1.5 is 1.5 + 0.5 =
        // 2px.
        return (int) (dp * density + 0.5f);
    }

    /**
     * 屏幕宽度（像素）
     */
    public static float getWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
