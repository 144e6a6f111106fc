/*
 * Posts the driver's company name, name, ID card number and phone as one JSON body to the
 * add-company endpoint. It returns the reply as an Observable of String, leaving any parsing to
 * the caller.
 */
package com.lantavo.driver.mvp.model

import com.lantavo.arms.mvp.BaseModel
import com.lantavo.driver.mvp.contract.InformationModel
import com.lantavo.driver.network.JsonParams
import com.lantavo.driver.network.RequestFactory
import io.reactivex.Observable

class AddInformationModel : BaseModel(), InformationModel {

    override fun postInformation(companyName: String,driverName:String,driverIdCardNo:String,driverPhone: String): Observable<String> {
        val request = RequestFactory.newApiTypedRequest("/api/driver/addCompany")
        val body = JsonParams()
            .put("companyName", companyName)
            .put("driverName", driverName)
            .put("driverIdCardNo", driverIdCardNo)
        .put("driverPhone", driverPhone)
        request.upJson(body.toString())

        return request.executeClass(String::class.java)
    }


}
