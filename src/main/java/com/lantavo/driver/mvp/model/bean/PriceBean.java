/*
 * Serializable holder for a fare estimate on one order, with times, distance, per-hour and per-km
 * fees, extra charges, a pay state and a pay address. Its keys in the sample below match its field
 * names one to one. Every field is a String, including the numeric ones, and nothing here converts
 * or checks them.
 */
package com.lantavo.driver.mvp.model.bean;

import java.io.Serializable;

/**
 * 车费预估bean
 */
public class PriceBean implements Serializable {

    /**
     * actualEndTime : 2020-10-16 01:00:00
     * date : 2020-10-16 00:00:00
     * hour : 0
     * hourFee : 0.0
     * km : 0.0
     * kmFee : 0.0
     * orderId : 2096
     * overkmPrice : 0.0
     * parkingFee : 0.0
     * payState : 0
     * payUrl : host/ bucketname/ wechat/ {0eb1bed7-d1e6-4fbb-a7df-fc7e6ffd752b}.png
     * timeUserPay : 0.0
     * tollFee : 0.0
     * totalPrice : 0.0
     */

    private String actualEndTime;
    /**
     * date and actualEndTime come as text in a year-month-day hour:minute:second form in the
     * sample; parse them before comparing times.
     */
    private String date;
    /**
     * hour, km and every fee field hold numbers as text, such as 0.0. A missing key leaves null,
     * so Double.parseDouble on the getter's result throws NullPointerException, and an empty value
     * throws NumberFormatException.
     */
    private String hour;
    private String hourFee;
    private String km;
    private String kmFee;
    /**
     * orderId is text here too, though the sample gives a plain number.
     */
    private String orderId;
    private String overkmPrice;
    private String parkingFee;
    private String payState;
    /**
     * Stored and returned unchanged; nothing here builds or validates it.
     */
    private String payUrl;
    private String timeUserPay;
    private String tollFee;
    private String totalPrice;

    public String getActualEndTime() {
        return actualEndTime;
    }

    public String getDate() {
        return date;
    }

    public String getHour() {
        return hour;
    }

    public String getHourFee() {
        return hourFee;
    }

    public String getKm() {
        return km;
    }

    public String getKmFee() {
        return kmFee;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOverkmPrice() {
        return overkmPrice;
    }

    public String getParkingFee() {
        return parkingFee;
    }

    public String getPayState() {
        return payState;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public String getTimeUserPay() {
        return timeUserPay;
    }

    public String getTollFee() {
        return tollFee;
    }

    /**
     * Returns the total exactly as received; it is not recomputed from the parts above.
     */
    public String getTotalPrice() {
        return totalPrice;
    }

    public void setActualEndTime(String actualEndTime) {
        this.actualEndTime = actualEndTime;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public void setHourFee(String hourFee) {
        this.hourFee = hourFee;
    }

    public void setKm(String km) {
        this.km = km;
    }

    public void setKmFee(String kmFee) {
        this.kmFee = kmFee;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOverkmPrice(String overkmPrice) {
        this.overkmPrice = overkmPrice;
    }

    public void setParkingFee(String parkingFee) {
        this.parkingFee = parkingFee;
    }

    public void setPayState(String payState) {
        this.payState = payState;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public void setTimeUserPay(String timeUserPay) {
        this.timeUserPay = timeUserPay;
    }

    public void setTollFee(String tollFee) {
        this.tollFee = tollFee;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }
}
