/*
 * Creates folders and writes bitmaps as PNG files.
 */
package com.garmetro.jktt.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * <p>Title: FileHelper</p>
 * <p>Description: 文件夹创建与图片保存</p>
 */
public class FileHelper {

    /**
     * 创建文件夹（含上级目录）
     */
    public static void createFolder(String path) {
        // Creates missing parents too; an existing folder is left alone.
        new File(path).mkdirs();
    }

    /**
     * 将图片保存为PNG
     */
    public static void saveBitmap(Bitmap bitmap, String path) throws IOException {
        FileOutputStream out = new FileOutputStream(path);
        try {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            // The stream is closed even when compress throws; IOExceptions reach the caller.
            out.close();
        }
    }
}
