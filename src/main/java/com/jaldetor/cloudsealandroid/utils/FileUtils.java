/*
 * Helpers for files: the cache directory lookup is handed to the base library, an asset is read as
 * UTF-8 text, and a drawable resource is rendered to a bitmap and written as a PNG in the
 * "drawable" cache directory.
 */
package com.jaldetor.cloudsealandroid.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.jaldetor.mybase.base.BaseApplication;
import com.jaldetor.mybase.utils.IOUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

/**
 * 文件相关的工具类
 */
public class FileUtils {

    /**
     * 获取应用缓存目录下的子目录, 不存在则创建
     */
    public static String getDir(String name) {
        return com.jaldetor.mybase.utils.FileUtils.getDir(name);
    }

    /**
     * 读取assets中的json文件, 读取失败返回空串
     */
    public static String getJson(Context context, String fileName) {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        try {
            // readLine strips line endings and they are not added back, so the lines come out
            // joined; any exception is printed and the text gathered so far is returned.
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.close(reader);
        }
        return builder.toString();
    }

    /**
     * 把drawable资源保存为缓存目录下的png文件, 用于上传
     */
    public static File getDrawableFile(Context context, int drawableId) {
        // Named by resource id, so repeat calls for the same drawable write over one file.
        File file = new File(getDir("drawable"), "drawable_" + drawableId + ".png");
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        // Drawables with no intrinsic size report -1 or 0; clamping to 1 keeps
        // Bitmap.createBitmap, which rejects sizes below 1, from throwing.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.close(out);
        }
        // The File is returned whether or not the write succeeded.
        return file;
    }
}
