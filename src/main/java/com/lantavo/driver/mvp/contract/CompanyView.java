/*
 * View contract that supplies a LoadingDialog and either shows a list of companies or shows an
 * empty state.
 */
package com.lantavo.driver.mvp.contract;

import com.lantavo.arms.mvp.IView;
import com.lantavo.driver.dialog.LoadingDialog;
import com.lantavo.driver.mvp.model.result.CompanyResult;

import java.util.List;

public interface CompanyView extends IView {
    LoadingDialog getDialog();
    void showCompanies(List<CompanyResult.CompanyList> companyList);
    /**
     * Called when there are no companies to show.
     */
    void showEmpty();
}
