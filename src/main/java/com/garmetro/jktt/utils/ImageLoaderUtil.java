/*
 * Wraps Universal Image Loader with one set of options that caches in memory and on disk. init
 * must run once before the other calls, which all go through ImageLoader's singleton. displayImage
 * binds a load to a view, loadBitmap only to a listener, and canceldisplayImage stops a view's
 * pending task.
 */
package com.garmetro.jktt.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * <p>Title: ImageLoaderUtil</p>
 * <p>Description: 图片加载（Universal Image Loader），内存和磁盘缓存均开启</p>
 */
public class ImageLoaderUtil {
    /**
     * Used both as the loader's default and on each call.
     */
    private static final DisplayImageOptions OPTIONS = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    /**
     * 初始化ImageLoader，只初始化一次，可重复调用
     */
    public static synchronized void init(Context context) {
        ImageLoader loader = ImageLoader.getInstance();
        // Later calls return at once, so init may be called from several places.
        if (loader.isInited()) {
            return;
        }
        // The application context is kept, so the singleton holds no activity.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .defaultDisplayImageOptions(OPTIONS)
                .build();
        loader.init(config);
    }

    /**
     * 显示图片
     */
    public static void displayImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, OPTIONS);
    }

    /**
     * 取消该ImageView上的加载任务
     */
    public static void canceldisplayImage(ImageView imageView) {
        ImageLoader.getInstance().cancelDisplayTask(imageView);
    }

    /**
     * 加载图片，结果通过listener返回
     */
    public static void loadBitmap(String url, ImageLoadingListener listener) {
        // No view is bound, so the result arrives only through the listener's callbacks.
        ImageLoader.getInstance().loadImage(url, OPTIONS, listener);
    }
}
