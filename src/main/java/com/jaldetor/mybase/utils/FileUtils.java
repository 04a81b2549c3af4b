/*
 * Resolves a named subdirectory of the application's cache directory, creates it with any missing
 * parents, and returns its absolute path.
 */
package com.jaldetor.mybase.utils;

import com.jaldetor.mybase.base.BaseApplication;

import java.io.File;

public class FileUtils {

    /**
     * 获取应用缓存目录下的子目录，不存在则创建
     */
    public static String getDir(String name) {
        File dir = new File(BaseApplication.getContext().getCacheDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
