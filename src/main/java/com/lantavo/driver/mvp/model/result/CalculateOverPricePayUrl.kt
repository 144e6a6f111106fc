/*
 * Carries one read-only payUrl string, so equality compares only that value.
 */
package com.lantavo.driver.mvp.model.result

data class CalculateOverPricePayUrl (
    val payUrl: String
)
