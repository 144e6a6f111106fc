/*
 * Holds one read-only rule that carries desc where OnceTaskRule has status; point may be null.
 */
package com.lantavo.driver.mvp.model.bean

data class ScrollTaskRule(
        val conditionDesc: String,
        val desc: String,
        val driverAppName: String,
        val point: Int?,
        val picUrl: String
)
