/*
 * Fetches the companies tied to a phone number and submits the chosen company ids, with each
 * request bound to the view's lifecycle. loadCompanyList gets a typed CompanyResult from the
 * model, while submitCompanyIds reads the reply's state from raw JSON.
 */
package com.lantavo.driver.mvp.presenter

import com.lantavo.arms.base.subscriber.ProgressSubscriber
import com.lantavo.arms.utils.RxUtils
import com.lantavo.arms.mvp.BasePresenter
import com.lantavo.driver.mvp.contract.CompanyModel
import com.lantavo.driver.mvp.contract.CompanyView
import com.lantavo.driver.mvp.model.OrganizationModel
import com.lantavo.driver.mvp.model.result.CompanyResult
import org.json.JSONObject

class OrganizationPresenter(view: CompanyView?) :
    BasePresenter<CompanyModel, CompanyView>(view) {

    override fun createModel(): CompanyModel {
        return OrganizationModel()
    }

    /**
     * The view hears nothing when the reply or its companyList is null; isLoading picks the view's
     * dialog or no dialog.
     */
    fun loadCompanyList(userPhone: String, phonePrefix: String, isLoading: Boolean) {
        model.getCompanyList(userPhone, phonePrefix).compose(RxUtils.bindLifecycle(view)).subscribe(
            object : ProgressSubscriber<CompanyResult>(
                context,
                if (isLoading) view.dialog else null
            ) {
                override fun onNext(s: CompanyResult?) {
                    super.onNext(s)
                    s?.let {
                        it.companyList?.let { cl ->
                            view.showCompanies(cl)
                        }
                    }
                }
            }
        )
    }

    /**
     * The id list may be null and is passed on to the model as given.
     */
    fun submitCompanyIds(companyIds: List<Int>?) {
        model.postCompanyId(companyIds).compose(RxUtils.bindLifecycle(view))
            .subscribe(object : ProgressSubscriber<String>(context, null) {
                override fun onNext(s: String?) {
                    super.onNext(s)
                    // Only state "1" leads to showEmpty; any other state gives no view call.
                    if ("1" == JSONObject(s).getString("state")) {
                        view.showEmpty()
                    }
                }
            })
    }
}
