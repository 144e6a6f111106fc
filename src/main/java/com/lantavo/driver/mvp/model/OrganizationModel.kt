/*
 * Links a driver to companies and looks up candidate companies. getCompanyList sends the user's
 * phone and its prefix and parses the reply into CompanyResult. postCompanyId sends the chosen id
 * list and returns the raw String reply.
 */
package com.lantavo.driver.mvp.model

import com.lantavo.arms.mvp.BaseModel
import com.lantavo.driver.mvp.contract.CompanyModel
import com.lantavo.driver.mvp.model.result.CompanyResult
import com.lantavo.driver.network.JsonParams
import com.lantavo.driver.network.RequestFactory
import io.reactivex.Observable

class OrganizationModel : BaseModel(), CompanyModel {
    override fun postCompanyId(ids: List<Int>?): Observable<String> {
        val request = RequestFactory.newApiTypedRequest("/api/driver/associateWithCompany")
        // The list goes in as the companyIdList value as it is, nullable included, so how a null
        // is written depends on JsonParams.
        val body = JsonParams()
            .put("companyIdList", ids)
        request.upJson(body.toString())
        return request.executeClass(String::class.java)
    }

    override fun getCompanyList(userPhone: String, phonePrefix: String): Observable<CompanyResult> {
        val request = RequestFactory.newApiTypedRequest("/api/driver/getCompanyList")
        val body = JsonParams()
            .put("userPhone", userPhone)
            .put("phonePrefix", phonePrefix)
        request.upJson(body.toString())
        return request.executeClass(CompanyResult::class.java)
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
