package com.lantavo.driver.mvp.contract;

import com.lantavo.arms.mvp.IView;
import com.lantavo.driver.mvp.model.bean.CompanyBean;

import java.util.List;

public interface CompanyPickView extends IView {
    void openVerifyCodeLogin();
    void openMainPage();
    void openOrganization();
    /**
     * Name and id arrive through separate calls, not as one CompanyBean.
     */
    void showCompanyName(String companyName);
    void showCompanyId(String companyId);
    void showCompanyList(List<CompanyBean> companyList);
    void showCompanyError(String message);
}
