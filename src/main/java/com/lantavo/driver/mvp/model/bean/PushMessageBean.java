/*
 * Serializable holder for one message. It carries an id, a title and content, a linked order id
 * and code, a type, needPop and alreadyRead flags, a service time, an html address, a page type
 * and two extra strings, up and down. The sample below lists the keys it expects, several of them
 * null.
 */
package com.lantavo.driver.mvp.model.bean;

import java.io.Serializable;

public class PushMessageBean implements Serializable {


    /**
     * messageId : 091ff6526eed466a9eb3b39cf55edceb
     * orderId : 0
     * orderCode : null
     * messageType : 1
     * needPop : false
     * alreadyRead : false
     * serviceTime : null
     * htmlUrl : null
     * gotoPageType : 0
     */

    private String content; // 消息内容
    private String messageId;   // 消息ID
    private String messageName; // 消息标题
    /**
     * orderId, messageType and gotoPageType are int, so an absent value reads as 0 and cannot be
     * told apart from a real 0; the sample shows orderId as 0.
     */
    private int orderId;
    /**
     * orderCode is a String and may be null, as in the sample.
     */
    private String orderCode;
    private int messageType;
    /**
     * Both flags default to false when absent.
     */
    private boolean needPop;
    private boolean alreadyRead;
    private String serviceTime;
    private String htmlUrl;
    private int gotoPageType;

    /**
     * up and down are outside the sample key list and have only a getter and setter here.
     */
    private String up;
    private String down;

    public String getContent() {
        return content;
    }

    public String getDown() {
        return down;
    }

    public int getGotoPageType() {
        return gotoPageType;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getMessageName() {
        return messageName;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public int getOrderId() {
        return orderId;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public String getUp() {
        return up;
    }

    public boolean isAlreadyRead() {
        return alreadyRead;
    }

    public boolean isNeedPop() {
        return needPop;
    }

    /**
     * Changes only this object; nothing here reports the read state anywhere else.
     */
    public void setAlreadyRead(boolean alreadyRead) {
        this.alreadyRead = alreadyRead;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDown(String down) {
        this.down = down;
    }

    public void setGotoPageType(int gotoPageType) {
        this.gotoPageType = gotoPageType;
    }

    public void setHtmlUrl(String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMessageName(String messageName) {
        this.messageName = messageName;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setNeedPop(boolean needPop) {
        this.needPop = needPop;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }

    public void setUp(String up) {
        this.up = up;
    }
}
