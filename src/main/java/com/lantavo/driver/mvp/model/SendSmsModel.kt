/*
 * Sends a request with no body to the driver login path and returns the reply that executeType
 * converts into a list of strings.
 */
package com.lantavo.driver.mvp.model

import com.lantavo.arms.mvp.BaseModel
import com.lantavo.driver.mvp.contract.EmptyModel
import com.lantavo.driver.network.RequestFactory
import io.reactivex.Observable

class SendSmsModel : BaseModel(), EmptyModel {

    //这里获取数据

    fun getTabList(): Observable<List<String>> {
        //--List 对象
        val request = RequestFactory.newApiTypedRequest("/api/driver/login")
        return request.executeType(String::class.java)
    }
    override fun onDestroy() {
        super.onDestroy()
    }
}
