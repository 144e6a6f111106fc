/*
 * Holds customer-service contact data as four strings: a hotline and a schedule value for domestic
 * service, and the same pair for international service. Values enter and leave only through the
 * plain getters and setters below.
 */
package com.lantavo.driver.mvp.model.result;

/**
 * <h3>Description</h3>
 * 客服结果实体类
 *
 */
public class CustomerServiceResult {

    /**
     * 国内客服热线
     */
    String domesticCsmTel;
    /**
     * 国内客服排班表
     */
    String domesticScheduleTel;
    /**
     * 国际联系热线
     */
    String internationalCsmTel;
    /**
     * 国际客服排班表
     */
    String internationalScheduleTel;


    /**
     * The fields have no access modifier, so classes in this package can read or write them
     * directly without going through these methods. Each getter returns null until its setter has
     * run.
     */
    public String getDomesticCsmTel() {
        return domesticCsmTel;
    }

    public String getDomesticScheduleTel() {
        return domesticScheduleTel;
    }

    public String getInternationalCsmTel() {
        return internationalCsmTel;
    }

    public String getInternationalScheduleTel() {
        return internationalScheduleTel;
    }

    public void setDomesticCsmTel(String domesticCsmTel) {
        this.domesticCsmTel = domesticCsmTel;
    }

    public void setDomesticScheduleTel(String domesticScheduleTel) {
        this.domesticScheduleTel = domesticScheduleTel;
    }

    public void setInternationalCsmTel(String internationalCsmTel) {
        this.internationalCsmTel = internationalCsmTel;
    }

    public void setInternationalScheduleTel(String internationalScheduleTel) {
        this.internationalScheduleTel = internationalScheduleTel;
    }
}
