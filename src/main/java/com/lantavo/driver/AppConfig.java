package com.lantavo.driver;

import android.content.Context;

import com.lantavo.arms.manager.AppManager;

import java.io.File;

/**
 * The app's folders, under its own external files folder (internal files when there is none), set
 * by init() at start. Names that stand for one folder hold the same path: the signature is written
 * to imageDir and read from signatureDir.
 */
public class AppConfig {

    public static String cacheDir;
    public static String CACHE_DIR;
    public static String imageDir;
    public static String IMAGE_DIR;
    public static String IMAGE_CACHE_DIR;
    public static String signatureDir;
    public static String photoDir;
    public static String DIR_PHOTO;
    /**
     * A folder: compressed photos are written into it and it is deleted after their upload.
     */
    public static String tempImagePath;
    public static String cacheByImagePath;
    public static String DOWNLOAD_PATH;
    /**
     * Cookie sent with document downloads; no session cookie is issued, so it stays null.
     */
    public static String sessionId;

    public static void init() {
        Context context = AppManager.getInstance().getContext();
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        cacheDir = CACHE_DIR = new File(base, "cache").getPath();
        imageDir = IMAGE_DIR = IMAGE_CACHE_DIR = signatureDir = new File(base, "image").getPath();
        photoDir = DIR_PHOTO = new File(base, "photo").getPath();
        tempImagePath = new File(base, "temp").getPath();
        cacheByImagePath = new File(base, "compress").getPath();
        DOWNLOAD_PATH = new File(base, "download").getPath();
        createDirs();
    }

    public static void createDirs() {
        for (String dir : new String[]{cacheDir, imageDir, photoDir, tempImagePath, cacheByImagePath, DOWNLOAD_PATH}) {
            new File(dir).mkdirs();
        }
    }

    public static void ensureCacheDir() {
        new File(cacheDir).mkdirs();
    }
}
