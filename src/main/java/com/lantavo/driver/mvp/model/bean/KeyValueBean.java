package com.lantavo.driver.mvp.model.bean;

import java.io.Serializable;

/**
 * One row of an order's base information; key and value are HTML text.
 */
public class KeyValueBean implements Serializable {

    String key;
    String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
