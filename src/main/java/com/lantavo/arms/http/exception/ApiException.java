package com.lantavo.arms.http.exception;

import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.lantavo.arms.utils.ToastHelper;

import java.io.IOException;

/**
 * A failed server call. Code 0: the server refused it and the message is its msg; an HTTP status
 * code: the server answered with that status; the other codes carry no message.
 */
public class ApiException extends Exception {

    public static final int SERVER_REFUSED = 0;
    public static final int NETWORK_ERROR = 1;
    public static final int PARSE_ERROR = 2;
    public static final int UNKNOWN = 3;

    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    private ApiException(int code, Throwable cause) {
        super(null, cause);
        this.code = code;
    }

    public static ApiException handle(Throwable e) {
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        if (e instanceof IOException) {
            return new ApiException(NETWORK_ERROR, e);
        }
        if (e instanceof JsonParseException) {
            return new ApiException(PARSE_ERROR, e);
        }
        return new ApiException(UNKNOWN, e);
    }

    public int getCode() {
        return code;
    }

    public void showError() {
        if (!TextUtils.isEmpty(getMessage())) {
            ToastHelper.show(getMessage());
        }
    }
}
