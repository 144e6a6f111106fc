/*
 * View contract for the company list screen, which supplies a LoadingDialog and receives
 * information entries and the result of a company lookup.
 */
package com.lantavo.driver.mvp.contract;

import com.lantavo.arms.mvp.IView;
import com.lantavo.driver.dialog.LoadingDialog;
import com.lantavo.driver.mvp.model.bean.InformationBean;
import com.lantavo.driver.mvp.model.result.CompanyResult;

import java.util.List;

public interface CompanyListView extends IView {
    LoadingDialog getDialog();
    void showInformation(List<? extends InformationBean> information);
    /**
     * One callback carries both outcomes: a success flag, a single company entry, and a message
     * text.
     */
    void showCompanyResult(boolean success, CompanyResult.CompanyList companyList, String message);
}
