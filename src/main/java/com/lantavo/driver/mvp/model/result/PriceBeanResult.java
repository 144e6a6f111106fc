/*
 * Carries one order's price breakdown, hours, kilometres, parking and toll fees, distance and time
 * fees and a total, through plain getters and setters. Nothing computes or checks totalPrice
 * against the separate fees, so the object is only as consistent as the values put into it, and
 * any unset field reads as null.
 */
package com.lantavo.driver.mvp.model.result;

import java.math.BigDecimal;

/**
 * Unlike the other two result classes here, this one does not implement Serializable. Hour and km
 * are Long, so they hold whole numbers only: 2.5 hours cannot be stored.
 */
public class PriceBeanResult {
    /**
     * 订单编号
     */
    private String orderCode;
    /**
     * 时间（小时）
     */
    private Long hour;
    /**
     * 里程（公里）
     */
    private Long km;

    /**
     * 停车费用
     */
    private BigDecimal parkingFee;
    /**
     * 过路费用
     */

    private BigDecimal tollFee;
    /**
     * 总价
     */
    private BigDecimal totalPrice;

    /**
     * 结束时间
     */
    private String actualEndTime;


    /**
     * 订单类型
     */
    private Long orderType;

    /**
     * 里程费用
     */
    private BigDecimal kmFee;

    /**
     * 时间费用
     */

    private BigDecimal hourFee;

    public String getOrderCode() {
        return orderCode;
    }

    public Long getHour() {
        return hour;
    }

    public Long getKm() {
        return km;
    }

    /**
     * May return null; summing fees with BigDecimal.add throws NullPointerException if any fee is
     * unset.
     */
    public BigDecimal getParkingFee() {
        return parkingFee;
    }

    public BigDecimal getTollFee() {
        return tollFee;
    }

    /**
     * Returned as set; nothing checks that it equals the parking, toll, distance and time fees
     * added together.
     */
    public BigDecimal getTotalPrice() {
        return totalPrice;
    }

    public String getActualEndTime() {
        return actualEndTime;
    }

    public Long getOrderType() {
        return orderType;
    }

    /**
     * No rate times km is computed here; the fee is stored as given, beside km.
     */
    public BigDecimal getKmFee() {
        return kmFee;
    }

    public BigDecimal getHourFee() {
        return hourFee;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public void setHour(Long hour) {
        this.hour = hour;
    }

    public void setKm(Long km) {
        this.km = km;
    }

    public void setParkingFee(BigDecimal parkingFee) {
        this.parkingFee = parkingFee;
    }

    public void setTollFee(BigDecimal tollFee) {
        this.tollFee = tollFee;
    }

    public void setTotalPrice(BigDecimal totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setActualEndTime(String actualEndTime) {
        this.actualEndTime = actualEndTime;
    }

    public void setOrderType(Long orderType) {
        this.orderType = orderType;
    }

    public void setKmFee(BigDecimal kmFee) {
        this.kmFee = kmFee;
    }

    public void setHourFee(BigDecimal hourFee) {
        this.hourFee = hourFee;
    }
}
