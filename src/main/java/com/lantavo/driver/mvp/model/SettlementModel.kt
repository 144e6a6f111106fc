/*
 * Wraps the order settlement endpoints: fee calculation, check-info submission, pay URL, CB
 * amount, order detail and voucher upload. Most calls build a JSON body with JsonParams, upload it
 * with upJson and return the raw reply as an Observable of String. getOrderDetail puts the id in
 * the path with no body. uploadPhoto sends form parameters plus an optional image file instead of
 * JSON.
 */
package com.lantavo.driver.mvp.model

import com.lantavo.arms.mvp.BaseModel
import com.lantavo.driver.mvp.contract.PriceModel
import com.lantavo.driver.network.JsonParams
import com.lantavo.driver.network.RequestFactory
import io.reactivex.Observable
import java.io.File

class SettlementModel : BaseModel(), PriceModel {


    /**
     * All amounts arrive as strings and are forwarded unchanged, so any formatting or rounding
     * must happen before this call.
     */
    override fun getPayUrl(
        hourFee: String,
        kmFee: String,
        parkingFee: String,
        tollFee: String,
        orderCode: String,
        totalPrice: String
    ): Observable<String> {
        val request = RequestFactory.newApiTypedRequest("/api/order/getPayUrl")
        val body = JsonParams()
            .put("hourFee", hourFee)
            .put("kmFee", kmFee)
            .put("parkingFee", parkingFee)
            .put("tollFee", tollFee)
            .put("orderCode", orderCode)
            .put("totalPrice", totalPrice)

        request.upJson(body.toString())

        return request.executeClass(String::class.java)
    }

    //获取CB金额
    override fun getCBPrice(
        orderCode: String
    ): Observable<String> {
        val request = RequestFactory.newApiTypedRequest("/api/order/getCBPrice")
        val body = JsonParams()

            .put("orderCode", orderCode)
        request.upJson(body.toString())
        return request.executeClass(String::class.java)
    }

    //计算费
    override fun calculateOverPrice(
        orderCode: String,
        actualEndTime: String,
        hour: String,
        km: String,
        parkingFee: String,
        tollFee: String
    ): Observable<String> {

        // Takes the same six fields as addCheckInfo under the same keys, so the two request bodies
        // stay alike.
        val request = RequestFactory.newApiTypedRequest("/api/order/calculateOverPrice")
        val body = JsonParams()
            .put("orderCode", orderCode)
            .put("actualEndTime", actualEndTime)
            .put("hour", hour)
            .put("km", km)
            .put("parkingFee", parkingFee)
            .put("tollFee", tollFee)

        request.upJson(body.toString())

        return request.executeClass(String::class.java)
    }

    //获取订单详情
    override fun getOrderDetail(orderId: String): Observable<String> {
        // The id is concatenated into the path without encoding, and newApiRequest is used with no
        // JSON body.
        val request = RequestFactory.newApiRequest("/api/order/getDetail/" + orderId)
        return request.executeClass(String::class.java)


    }

    override fun addCheckInfo(
        orderCode: String,
        actualEndTime: String,
        hour: String,
        km: String,
        parkingFee: String,
        tollFee: String
    ): Observable<String> {
        val request = RequestFactory.newApiTypedRequest("/api/order/addCheckInfo")
        val body = JsonParams()
            .put("orderCode", orderCode)
            .put("actualEndTime", actualEndTime)
            .put("hour", hour)
            .put("km", km)
            .put("parkingFee", parkingFee)
            .put("tollFee", tollFee)

        request.upJson(body.toString())

        return request.executeClass(String::class.java)
    }

    override fun uploadPhoto(
        orderId: String?,
        orderCode: String?,
        abnormalType: String?,
        desc: String?,
        file: File?
    ): Observable<Any> {
        // Despite its name, body is the request itself, and values go in through addParam rather
        // than a JSON body.
        val body = RequestFactory.newApiTypedRequest("/api/order/reportVoucher")

        body.addParam("orderId", orderId)
        body.addParam("desc", desc)
        body.addParam("orderCode", orderCode)
        body.addParam("abnormalType", abnormalType)
            // With a null file no image part is attached, and the other parameters are still sent.
            file?.let {
                body.addFile("images", file, null)
            }
        // The reply is requested as Any, so callers get no typed result.
        return body.executeClass(Any::class.java)
    }
}
