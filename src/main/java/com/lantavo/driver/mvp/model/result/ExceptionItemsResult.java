/*
 * Read-only order exception type with a display name and a code string.
 */
package com.lantavo.driver.mvp.model.result;

/**
 * 订单异常类型
 */
public class ExceptionItemsResult {

    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
