/*
 * Exposes only getters for a company's id and display name.
 */
package com.lantavo.driver.mvp.model.bean;

/**
 * One signing company from /api/driver/getCompany.
 */
public class CompanyBean {

    String companyId;
    String companyName;

    public String getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }
}
