/*
 * Turns the raw response body into the envelope the rest of the call chain works with.
 */
package com.lantavo.arms.core.func;

import com.google.gson.Gson;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.lantavo.arms.core.callback.ResultType;
import com.lantavo.arms.http.model.ApiResult;

import io.reactivex.functions.Function;
import okhttp3.ResponseBody;

import java.lang.reflect.Type;

/**
 * Reads the server's envelope. A String call gets the whole envelope text as its data, whatever
 * its state: the callers read state and msg themselves.
 */
public class ResultMapper<T> implements Function<ResponseBody, ApiResult<T>> {

    private static final Gson GSON = new Gson();

    private final Type type;

    public ResultMapper(Type type) {
        this.type = type;
    }

    @SuppressWarnings("unchecked")
    @Override
    public ApiResult<T> apply(ResponseBody body) throws Exception {
        String json;
        // Closing in finally frees the connection even when reading the text fails.
        try {
            json = body.string();
        } finally {
            body.close();
        }
        if (type == String.class) {
            return new ApiResult<>(ApiResult.SUCCESS, null, (T) json);
        }
        // Object is read as JsonElement (see ResultType.callType); Gson gives null for an empty
        // body, which is raised as a parse failure.
        ApiResult<T> result = GSON.fromJson(json, ResultType.callType(type));
        if (result == null) {
            throw new JsonParseException("empty body");
        }
        // A successful envelope with no result still yields data for an Object call, JsonNull,
        // instead of the parse failure ResultUnwrapper raises for null data.
        if (type == Object.class && result.getResult() == null) {
            result.setResult((T) JsonNull.INSTANCE);
        }
        return result;
    }
}
