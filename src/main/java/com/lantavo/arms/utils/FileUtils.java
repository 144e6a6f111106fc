package com.lantavo.arms.utils;

import java.io.File;

public class FileUtils {

    /**
     * Deletes the file, or the folder with all it holds. Returns false if something stayed.
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child.getPath());
            }
        }
        return file.delete();
    }
}
