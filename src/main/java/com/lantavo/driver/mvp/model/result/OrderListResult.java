/*
 * Holds one page of orders as parsed from a reply; the classes have only getters, so values come
 * from parsing. HomeFragment treats a null list as an empty page, and a page of five or fewer rows
 * as the last one. Each ListBean keeps times, distances, addresses and labels as display strings.
 */
package com.lantavo.driver.mvp.model.result;

import java.util.List;

/**
 * 订单列表（待服务、待联系、我的订单）
 */
public class OrderListResult {

    /**
     * Null when the reply has no list; callers must check for this before use.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One order row; id and code identify the order, and the other string fields are shown as
     * text.
     */
    public static class ListBean {

        private String id;
        private String code;
        private String statusName;
        private String modeName;
        private String rentTime;
        private String limitKm;
        private String fromAddress;
        private String toAddress;
        private String supplierName;
        private String date;
        private String passengerLevel;
        private String petInfo;
        /**
         * These three are boxed Long values, so each is null when the reply leaves it out; check
         * for null before unboxing.
         */
        private Long driverCodeVerification;
        private Long ownerCheck;
        private Long outsideSmsCode;

        public String getId() {
            return id;
        }

        public String getCode() {
            return code;
        }

        public String getStatusName() {
            return statusName;
        }

        public String getModeName() {
            return modeName;
        }

        public String getRentTime() {
            return rentTime;
        }

        public String getLimitKm() {
            return limitKm;
        }

        public String getFromAddress() {
            return fromAddress;
        }

        public String getToAddress() {
            return toAddress;
        }

        public String getSupplierName() {
            return supplierName;
        }

        public String getDate() {
            return date;
        }

        public String getPassengerLevel() {
            return passengerLevel;
        }

        public String getPetInfo() {
            return petInfo;
        }

        public Long getDriverCodeVerification() {
            return driverCodeVerification;
        }

        public Long getOwnerCheck() {
            return ownerCheck;
        }

        public Long getOutsideSmsCode() {
            return outsideSmsCode;
        }
    }
}
