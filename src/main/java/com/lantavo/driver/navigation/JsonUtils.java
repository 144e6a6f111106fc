package com.lantavo.driver.navigation;

import com.google.gson.Gson;

public class JsonUtils {

    /**
     * Null when the text is not JSON of that shape.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return new Gson().fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }
}
