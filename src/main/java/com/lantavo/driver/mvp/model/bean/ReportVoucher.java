/*
 * Serializable holder for one voucher report: order code, order id, image address and type, all
 * kept as text with plain getters and setters.
 */
package com.lantavo.driver.mvp.model.bean;

import java.io.Serializable;

public class ReportVoucher implements Serializable {

    /**
     * orderCode : DP0220201009772338
     * orderId : 161216
     * imageUrl :
     * type : 5
     */

    private String orderCode;
    /**
     * orderId is a String here, while PushMessageBean holds its orderId as an int, so passing one
     * to the other needs a conversion.
     */
    private String orderId;
    private String imageUrl;
    private String type;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getType() {
        return type;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
