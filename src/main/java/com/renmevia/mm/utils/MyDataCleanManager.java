/*
 * Measures and empties the app's internal and external cache folders, walking each one
 * recursively. A null or missing folder counts as zero size and is skipped when clearing.
 */
package com.renmevia.mm.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 缓存大小与清除缓存
 */
public class MyDataCleanManager {

    public static String getTotalCacheSize(Context context) {
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        if (size < 1024 * 1024) {
            // Below 1 MB the size is shown in whole KB, truncated: 1536 bytes gives 1KB.
            return size / 1024 + "KB";
        }
        if (size < 1024 * 1024 * 1024) {
            // Two decimals in MB: 5,242,880 bytes gives 5.00MB.
            return String.format(Locale.CHINA, "%.2fMB", size / 1024.0 / 1024);
        }
        return String.format(Locale.CHINA, "%.2fGB", size / 1024.0 / 1024 / 1024);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        deleteDir(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null for an unreadable folder, which then adds 0.
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * 删除目录下的所有内容, 目录本身保留
     */
    private static void deleteDir(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File child : files) {
            // Children are emptied before delete because File.delete fails on a non-empty
            // directory. Failed deletes are ignored, and the top folder itself is never deleted.
            deleteDir(child);
            child.delete();
        }
    }
}
