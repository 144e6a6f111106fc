package com.lantavo.arms.core.callback;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.lantavo.arms.http.model.ApiResult;

import java.lang.reflect.Type;

/**
 * The data type a call asks for (getType) and the ApiResult type that carries it (getCallType).
 * Object is read as a JsonElement, so its toString() is the JSON text of the result.
 */
public abstract class ResultType<R extends ApiResult<T>, T> {

    private final Type type;

    public ResultType(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }

    public Type getCallType() {
        return callType(type);
    }

    public static Type callType(Type type) {
        return TypeToken.getParameterized(ApiResult.class, type == Object.class ? JsonElement.class : type).getType();
    }
}
