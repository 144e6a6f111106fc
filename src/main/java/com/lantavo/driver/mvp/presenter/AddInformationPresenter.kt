/*
 * Drives a form of four driver details and its submission. initInformationList hands the view a
 * fixed list of entries, and submitInformation posts the four values through the model made in
 * createModel. Each request is bound to the view's lifecycle with RxUtils.bindLifecycle before it
 * is subscribed. The reply is raw JSON whose "state" field picks the success or failure branch of
 * showCompanyResult.
 */
package com.lantavo.driver.mvp.presenter

import com.lantavo.arms.base.subscriber.ProgressSubscriber
import com.lantavo.arms.utils.RxUtils
import com.lantavo.arms.mvp.BasePresenter
import com.lantavo.driver.mvp.contract.CompanyListView
import com.lantavo.driver.mvp.contract.InformationModel
import com.lantavo.driver.mvp.model.AddInformationModel
import com.lantavo.driver.mvp.model.bean.InformationBean
import com.lantavo.driver.mvp.model.result.CompanyResult
import com.google.gson.Gson
import org.json.JSONObject

class AddInformationPresenter(rootView: CompanyListView) :
    BasePresenter<InformationModel, CompanyListView>(rootView) {

    override fun createModel(): InformationModel {
        return AddInformationModel()
    }

    fun submitInformation(
        companyName: String,
        driverName: String,
        driverIdCardNo: String,
        driverPhone: String,
        isLoading: Boolean
    ) {
        model.postInformation(companyName, driverName, driverIdCardNo, driverPhone)
            .compose(RxUtils.bindLifecycle(view))
            .subscribe(object :
                ProgressSubscriber<String>(context, if (isLoading) view.dialog else null) {
                override fun onNext(s: String?) {
                    super.onNext(s)
                    val jsonObject = JSONObject(s)
                    // Only the exact string "1" counts as success; for example, state "0" with msg
                    // "x" ends in showCompanyResult(false, null, "x").
                    if ("1" == jsonObject.getString("state")) {
                        val companyList = Gson().fromJson(
                            jsonObject.getString("result"),
                            CompanyResult.CompanyList::class.java
                        )
                        // The raw result text is passed along with the parsed CompanyList, so the
                        // view gets both forms of the same field.
                        val result = jsonObject.getString("result")
                        view.showCompanyResult(true, companyList, result)
                    } else {
                        val msg = jsonObject.getString("msg")
                        view.showCompanyResult(false, null, msg)
                    }
                }
            })
    }

    fun initInformationList() {
        // Entries are added in a fixed order, and the third argument of each matches the name of a
        // submitInformation parameter.
        val informationBeanList: MutableList<InformationBean> = ArrayList()
        informationBeanList.add(
            InformationBean(
                "所属机构名称",
                "如：上海出租公司",
                "companyName",
                "示例机构"
            )
        )
        informationBeanList.add(
            InformationBean("姓名", "请输入您的姓名", "driverName", "testuser-固定")
        )
        informationBeanList.add(
            InformationBean("身份证号码", "请输入身份证号", "driverIdCardNo", "20230613001101")
        )
        informationBeanList.add(
            InformationBean(
                "关联手机号",
                "您在该机构中绑定的手机号",
                "driverPhone",
                "13000000000"
            )
        )

        view.showInformation(informationBeanList)
    }

}
