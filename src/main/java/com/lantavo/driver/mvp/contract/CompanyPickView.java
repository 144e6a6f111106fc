package com.lantavo.driver.mvp.contract;

import com.lantavo.arms.mvp.IView;
import com.lantavo.driver.mvp.model.bean.CompanyBean;

import java.util.List;

public interface CompanyPickView extends IView {
    void openVerifyCodeLogin();
    void openMainPage();
    void openOrganization();
    /**
     * The company lookup's error and the login's error arrive through separate calls.
     */
    void showCompanyLookupError(String message);
    void showLoginError(String message);
    void showCompanyList(List<CompanyBean> companyList);
    void showImgCode(String imgCode);
}
