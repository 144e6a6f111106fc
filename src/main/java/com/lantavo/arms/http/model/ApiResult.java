package com.lantavo.arms.http.model;

/**
 * The server's envelope: state "1" is success, msg explains a refusal, result is the data.
 */
public class ApiResult<T> {

    public static final String SUCCESS = "1";

    private String state;
    private String msg;
    private T result;

    public ApiResult(String state, String msg, T result) {
        this.state = state;
        this.msg = msg;
        this.result = result;
    }

    public boolean isOk() {
        return SUCCESS.equals(state);
    }

    public String getMsg() {
        return msg;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
