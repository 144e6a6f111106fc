/*
 * Collects name/value pairs into a HashMap and serializes them as a JSON object String.
 */
package com.lantavo.driver.network;

import java.util.HashMap;

import org.json.JSONObject;

public class JsonParams {
    HashMap<String, Object> values = new HashMap<>();

    /**
     * A null name or null value is silently dropped, so the key is absent from the JSON instead of
     * being present as null; returns this for chaining.
     */
    public JsonParams put(String name, Object value) {
        if (name != null && value != null) {
            values.put(name, value);
        }
        return this;
    }

    @Override
    public String toString() {
        // Serializes anew on each call, so later put calls appear in the next toString.
        return new JSONObject(values).toString();
    }

}
