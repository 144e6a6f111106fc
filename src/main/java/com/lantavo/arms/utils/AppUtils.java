package com.lantavo.arms.utils;

import java.io.File;

public class AppUtils {

    /**
     * Empties the app's temporary folder and keeps the folder itself.
     */
    public static void clearTemp(String dir) {
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                FileUtils.deleteFile(file.getPath());
            }
        }
    }
}
