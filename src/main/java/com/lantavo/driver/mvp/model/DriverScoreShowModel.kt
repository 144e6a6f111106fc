/*
 * Fetches a driver's operating data from two endpoints that both take an empty JSON body. The
 * points record comes back as a raw String, while executeClass parses the base info into
 * OperateBean.
 */
package com.lantavo.driver.mvp.model

import com.lantavo.arms.mvp.BaseModel
import com.lantavo.driver.mvp.contract.OperateTabModel
import com.lantavo.driver.mvp.model.bean.OperateBean
import com.lantavo.driver.network.JsonParams
import com.lantavo.driver.network.RequestFactory
import io.reactivex.Observable

class DriverScoreShowModel : BaseModel(), OperateTabModel{

    override fun getTabList(): Observable<String> {
        val request = RequestFactory.newApiTypedRequest("/api/driver/operate/getPointsRecord")
        val body = JsonParams()
        request.upJson(body.toString())
        return request.executeClass(String::class.java)
    }
    override fun operate(): Observable<OperateBean> {
        val request = RequestFactory.newApiTypedRequest("/api/driver/operate/getBaseInfo")
        // No fields are added, so only the empty params object is uploaded.
        val body = JsonParams()
        request.upJson(body.toString())
        return request.executeClass(OperateBean::class.java)
    }

    override fun onDestroy() {
        super.onDestroy()
    }


}
