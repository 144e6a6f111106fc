/*
 * Holds read-only fare figures: most are strings, while tollFee and totalPrice are BigDecimal and
 * actualEndTime is a Long.
 */
package com.lantavo.driver.mvp.model.result

import java.math.BigDecimal

data class CalculateOverPriceResult (
    val actualEndTime: Long,
    val date: String,
    val hour: String,
    val hourFee: String,
    val km: String,
    val kmFee: String,
    val overkmPrice: String,
    val parkingFee: String,
    val payUrl: String,
    val timeUserPay: String,
    val tollFee: BigDecimal,
    val totalPrice: BigDecimal
)
