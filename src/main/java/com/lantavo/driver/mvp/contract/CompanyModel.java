/*
 * Model contract that looks up companies by phone number and prefix, then posts the chosen company
 * ids back and emits a String.
 */
package com.lantavo.driver.mvp.contract;

import com.lantavo.arms.mvp.IModel;
import com.lantavo.driver.mvp.model.result.CompanyResult;

import io.reactivex.Observable;

import java.util.List;

public interface CompanyModel extends IModel {
    Observable<CompanyResult> getCompanyList(String userPhone, String phonePrefix);
    Observable<String> postCompanyId(List<Integer> companyIds);
}
