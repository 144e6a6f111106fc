/*
 * Write-only event record: callers set the order id, event type and remark, and
 * ApiRequests.sendTrackingPoint serialises its fields to JSON with Gson.
 */
package com.lantavo.driver.mvp.model.bean;

/**
 * 埋点：打开导航等事件
 */
public class TrackingPointBean {

    private String orderId;
    private String eventType;
    private String remark;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
