/*
 * Measures and empties the app's internal and external cache directories by walking them
 * recursively; getFolderSize sums file lengths for the size text and deleteDir removes files depth
 * first.
 */
package com.example.dell.xiaoyu.tools;

import android.content.Context;

import java.io.File;

/**
 * 缓存大小与清理: the app's internal and external cache directories.
 */
public class CacheUtil {

    /**
     * Size of both cache directories, e.g. "0K", "12.5K", "3.2M".
     */
    public static String getTotalCacheSize(Context context) {
        // getExternalCacheDir can return null, which getFolderSize counts as 0.
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        double kb = size / 1024.0;
        if (kb < 1) {
            return "0K";
        }
        // Example: 1536000 bytes is 1500.0 KB, which is not under 1024, so it goes on to 1.46 MB
        // and prints as "1.5M".
        if (kb < 1024) {
            return String.format("%.1fK", kb);
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            return String.format("%.1fM", mb);
        }
        return String.format("%.1fG", mb / 1024);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        deleteDir(context.getExternalCacheDir());
    }

    /**
     * Deletes dir with everything in it; true only if dir itself was deleted.
     */
    public static boolean deleteDir(File dir) {
        if (dir == null) {
            return false;
        }
        // listFiles gives null for a plain file, so files skip the loop; children go first because
        // a directory can only be deleted once it is empty.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return dir.delete();
    }

    private static long getFolderSize(File file) {
        if (file == null) {
            return 0;
        }
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }
}
