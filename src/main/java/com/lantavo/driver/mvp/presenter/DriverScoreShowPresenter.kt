/*
 * Loads two independent pieces of data for a score view through the model made in createModel.
 * Each request is bound to the view's lifecycle and runs without a progress dialog. loadTabList
 * receives raw JSON and parses its "result" into a ScoreTabBean. loadOperateInfo receives an
 * already typed OperateBean and forwards it as is.
 */
package com.lantavo.driver.mvp.presenter

import com.lantavo.arms.base.subscriber.ProgressSubscriber
import com.lantavo.arms.utils.RxUtils
import com.lantavo.arms.mvp.BasePresenter
import com.lantavo.driver.mvp.contract.OperateTabModel
import com.lantavo.driver.mvp.contract.ScoreTabView
import com.lantavo.driver.mvp.model.DriverScoreShowModel
import com.lantavo.driver.mvp.model.bean.OperateBean
import com.lantavo.driver.mvp.model.bean.ScoreTabBean
import com.google.gson.Gson
import org.json.JSONObject

class DriverScoreShowPresenter(view: ScoreTabView?) :
    BasePresenter<OperateTabModel, ScoreTabView>(view) {

    override fun createModel(): OperateTabModel {
        return DriverScoreShowModel()
    }

    fun loadTabList() {
        model.tabList.compose(RxUtils.bindLifecycle(view)).subscribe(
            object : ProgressSubscriber<String>(context, null) {
                override fun onNext(s: String?) {
                    super.onNext(s)
                    val jsonObject = JSONObject(s)
                    // Any state other than "1" ends here without a view call, so the tabs stay as
                    // they were.
                    if ("1" == jsonObject.getString("state")) {
                        val scoreTab = Gson().fromJson(
                            jsonObject.getString("result"),
                            ScoreTabBean::class.java
                        )
                        view.showScoreTab(scoreTab)
                    }
                }

            }
        )
    }

    fun loadOperateInfo() {
        model.operate().compose(RxUtils.bindLifecycle(view)).subscribe(
            object : ProgressSubscriber<OperateBean>(context, null) {
                override fun onNext(s: OperateBean?) {
                    super.onNext(s)
                    // The bean may be null and is handed to showOperate unchecked.
                    view.showOperate(s)
                }

            }
        )
    }
}
