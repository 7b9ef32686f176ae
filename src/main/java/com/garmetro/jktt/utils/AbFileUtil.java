/*
 * Image file helpers: where downloads go, saving a bitmap as JPEG, and fetching a bitmap from a
 * url shrunk to fit a box.
 */
package com.garmetro.jktt.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * <p>Title: AbFileUtil</p>
 * <p>Description: 图片文件读写</p>
 */
public class AbFileUtil {

    /**
     * 图片下载目录，不存在则创建
     */
    public static String getImageDownloadDir(Context context) {
        File dir = context.getExternalFilesDir("image");
        // getExternalFilesDir returns null when external storage isn't available; the app's
        // internal files dir is used then.
        if (dir == null) {
            dir = new File(context.getFilesDir(), "image");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 将图片保存为JPEG，目录不存在则创建
     */
    public static void writeBitmapToSD(String path, Bitmap bitmap, boolean quality100) {
        File file = new File(path);
        // Creates any missing parent folders before the file is opened.
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            // Quality is 100 or 80; a failed write is only printed, and the caller is not told.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality100 ? 100 : 80, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载网络图片并缩放到width*height以内，失败返回null
     */
    public static Bitmap getBitmapFromURL(String url, int width, int height) {
        try {
            // Reads the network synchronously, so this must not run on the main thread.
            InputStream in = new URL(url).openStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            // The scale never exceeds 1, so images are only shrunk: 1000x500 into 200x200 gives
            // min(0.2, 0.4) = 0.2, which is 200x100.
            float scale = Math.min(1f, Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight()));
            // Each side is at least 1 pixel, since a tiny scale could round to 0.
            return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        } catch (Exception e) {
            // Any failure, including a body that doesn't decode to an image, ends here as null.
            return null;
        }
    }
}
