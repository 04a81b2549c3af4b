/*
 * Adds up the byte sizes of the app's internal cache directory and, when external storage is
 * mounted, its external cache directory, then formats the total with a binary unit. getFolderSize
 * walks each tree recursively, and getFormatSize turns the byte count into text.
 */
package com.jaldetor.mybase.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 缓存大小统计
 */
public class DataCleanManager {

    /**
     * 内部缓存和外部缓存的总大小，如"0.0 B"、"1.25 MB"
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    /**
     * A null or missing path counts as 0, a plain file counts as its length, and a directory
     * counts as the sum of its children, so a null external cache directory adds nothing.
     */
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null for a directory it cannot read, and such a directory then
        // contributes 0.
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static String getFormatSize(double size) {
        String[] units = {"KB", "MB", "GB", "TB"};
        if (size < 1024) {
            // Below 1024 the double is printed as it is, so 512 bytes gives "512.0 B".
            return size + " B";
        }
        double value = size / 1024;
        int unit = 0;
        // Example: 3,145,728 bytes is 3072 KB after the first division, and one more division
        // gives "3.00 MB". The unit stops at TB however large the value is.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString() + " " + units[unit];
    }
}
