/*
 * Serializable service step whose name and time are both kept as strings; it has only getters.
 */
package com.lantavo.driver.mvp.model.bean;

import java.io.Serializable;

/**
 * 订单服务步骤
 */
public class StepBean implements Serializable {

    private String name;
    private String time;

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }
}
