/*
 * Holds one special points record as read-only values; adjustPoint, startDate, endDate and
 * isPermanent are nullable, so readers must handle their absence.
 */
package com.lantavo.driver.mvp.model.bean

data class DriverSpecialPointsRecord(
        val adjustPoint: Long?,
        val desc: String,
        val driverId: Int,
        val driverName: String,
        val driverPhone: String,
        val endDate: String?,
        val id: String,
        val isPermanent: Int?,
        val name: String,
        val startDate: String?,
        val updateTime: String,
        val updator: String,
        val point: Int,
        val picUrl: String
)
