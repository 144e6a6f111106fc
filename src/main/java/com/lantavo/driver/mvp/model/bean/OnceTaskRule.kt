/*
 * Holds one read-only task rule, whose point may be null.
 */
package com.lantavo.driver.mvp.model.bean

data class OnceTaskRule(
        val conditionDesc: String,
        val driverAppName: String,
        val status: Int,
        val point: Int?,
        val picUrl: String
)
