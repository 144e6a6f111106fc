/*
 * Models a page of messages: a count of new messages plus a list of entries, each a nested
 * ListBean. The entry holds display text, a read flag, type codes, an optional HTML link and
 * optional order references. Both levels are plain getter/setter beans with no logic or
 * validation.
 */
package com.lantavo.driver.mvp.model.result;

import java.util.List;

public class MessageListResult {

    /**
     * An int, so it reads 0 rather than null when never set. It is stored separately from list and
     * is not derived from counting unread entries.
     */
    private int newMessageNum;
    /**
     * Null until setList is called; callers must check it before iterating.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public int getNewMessageNum() {
        return newMessageNum;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public void setNewMessageNum(int newMessageNum) {
        this.newMessageNum = newMessageNum;
    }

    /**
     * Static nested class, so entries can be created without an enclosing MessageListResult
     * instance.
     */
    public static class ListBean {

        /**
         * Defaults to false, so an entry whose flag is never set reads as unread.
         */
        private boolean alreadyRead;
        private String content;
        /**
         * gotoPageType and messageType are raw ints whose meanings are decided by callers, not
         * here. An entry that never had them set reads 0.
         */
        private int gotoPageType;
        private String htmlUrl;
        private String messageId;
        private String messageName;
        private int messageType;
        private String messageTypeIconUrl;
        private String messageTypeName;
        /**
         * An entry carries both orderCode and orderId as independent Strings, and either may be
         * null for messages not tied to an order.
         */
        private String orderCode;
        private String orderId;
        private String passengerLevel;
        /**
         * sendTime and serviceTime are kept as unparsed Strings; any date handling happens in the
         * caller.
         */
        private String sendTime;
        private String serviceTime;

        /**
         * Boolean getter uses the JavaBeans "is" prefix, so bean-based tools see the property as
         * alreadyRead.
         */
        public boolean isAlreadyRead() {
            return alreadyRead;
        }

        public String getContent() {
            return content;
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

        public String getMessageTypeIconUrl() {
            return messageTypeIconUrl;
        }

        public String getMessageTypeName() {
            return messageTypeName;
        }

        public String getOrderCode() {
            return orderCode;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getPassengerLevel() {
            return passengerLevel;
        }

        public String getSendTime() {
            return sendTime;
        }

        public String getServiceTime() {
            return serviceTime;
        }

        public void setAlreadyRead(boolean alreadyRead) {
            this.alreadyRead = alreadyRead;
        }

        public void setContent(String content) {
            this.content = content;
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

        public void setMessageTypeIconUrl(String messageTypeIconUrl) {
            this.messageTypeIconUrl = messageTypeIconUrl;
        }

        public void setMessageTypeName(String messageTypeName) {
            this.messageTypeName = messageTypeName;
        }

        public void setOrderCode(String orderCode) {
            this.orderCode = orderCode;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public void setPassengerLevel(String passengerLevel) {
            this.passengerLevel = passengerLevel;
        }

        public void setSendTime(String sendTime) {
            this.sendTime = sendTime;
        }

        public void setServiceTime(String serviceTime) {
            this.serviceTime = serviceTime;
        }
    }
}
