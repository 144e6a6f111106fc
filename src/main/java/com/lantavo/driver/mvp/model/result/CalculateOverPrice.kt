/*
 * Wraps a single CalculateOverPriceResult in a result property that can be reassigned.
 */
package com.lantavo.driver.mvp.model.result

data class CalculateOverPrice(
        var result: CalculateOverPriceResult
)
