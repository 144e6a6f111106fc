/*
 * Collects a request's text params and file lists; insertion order is kept, and a later text value
 * replaces one with the same key.
 */
package com.lantavo.arms.http.model;

import com.lantavo.arms.imageloader.baselibrary.ProgressListener;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Form fields and the files sent as parts under each name.
 */
public class HttpParams {

    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();
    public final LinkedHashMap<String, List<File>> fileParamsMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParamsMap.put(key, value);
        }
    }

    public void put(HttpParams params) {
        if (params != null) {
            urlParamsMap.putAll(params.urlParamsMap);
            // File lists are appended to, not replaced, so merging the same name twice sends both
            // sets of files.
            for (String key : params.fileParamsMap.keySet()) {
                putFileParams(key, params.fileParamsMap.get(key), null);
            }
        }
    }

    public void putFileParams(String key, List<File> files, ProgressListener listener) {
        if (key != null && files != null) {
            List<File> list = fileParamsMap.get(key);
            if (list == null) {
                // Each name gets its own list, so adding files never changes the caller's list.
                list = new ArrayList<>();
                fileParamsMap.put(key, list);
            }
            list.addAll(files);
        }
    }
}
