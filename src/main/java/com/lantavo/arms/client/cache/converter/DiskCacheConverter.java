package com.lantavo.arms.client.cache.converter;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Turns a cached result into the text stored on disk and back.
 */
public class DiskCacheConverter {

    private final Gson gson = new Gson();

    public String write(Object data) {
        return gson.toJson(data);
    }

    public <T> T load(String text, Type type) {
        return gson.fromJson(text, type);
    }
}
