package com.brirozo.zhuangshiyigou.DBDao.AddressUtil;

import java.io.File;

/**
 * File helpers for the region database.
 */
public class FileUtils {

    /**
     * Whether a file (not a folder) exists at path.
     */
    public static boolean isFileExist(String path) {
        return new File(path).isFile();
    }
}
