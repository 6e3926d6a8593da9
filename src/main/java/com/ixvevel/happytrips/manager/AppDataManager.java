package com.ixvevel.happytrips.manager;

import android.content.Context;

import java.io.File;

/**
 * Sizes and clears the app's cache directories.
 */
public class AppDataManager {

    /** Bytes in the file, or in all files under the directory; 0 for null. */
    public static long getDirSize(File dir) {
        long size = 0;
        if (dir == null) {
            return size;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += getDirSize(file);
            }
        }
        return size;
    }

    /** Deletes what the internal and external cache directories hold. */
    public static void deleteCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteContents(file);
                file.delete();
            }
        }
    }
}
