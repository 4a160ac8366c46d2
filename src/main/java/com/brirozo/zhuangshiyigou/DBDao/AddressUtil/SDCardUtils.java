package com.brirozo.zhuangshiyigou.DBDao.AddressUtil;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps its own files, such as the copied region database.
 */
public class SDCardUtils {

    /**
     * Returns the app's own folder: on removable (external) storage when removable is true, or in
     * internal storage otherwise. Returns null when removable storage is asked for but not mounted.
     */
    public static String getStoragePath(Context context, boolean removable) {
        if (!removable) {
            return context.getFilesDir().getAbsolutePath();
        }
        // getExternalFilesDir gives null when external storage is not available.
        File dir = context.getExternalFilesDir(null);
        return dir == null ? null : dir.getAbsolutePath();
    }
}
