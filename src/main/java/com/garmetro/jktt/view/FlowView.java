/*
 * Cover image of a waterfall item; it starts loading its url as soon as it is created.
 */
package com.garmetro.jktt.view;

import android.content.Context;
import android.widget.ImageView;

import com.garmetro.jktt.utils.ImageLoaderUtil;

/**
 * 瀑布流中的一张封面图
 */
public class FlowView extends ImageView {
    private final String url;

    public FlowView(Context context, String url) {
        super(context);
        this.url = url;
        // Crops the image to fill the fixed height its parent gives it.
        setScaleType(ScaleType.CENTER_CROP);
        ImageLoaderUtil.displayImage(url, this);
    }

    /**
     * 封面图地址
     */
    public String get_url() {
        // Returns the address given at construction.
        return url;
    }
}
