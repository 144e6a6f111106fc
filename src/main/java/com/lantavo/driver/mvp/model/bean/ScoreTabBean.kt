/*
 * Groups three read-only lists: special points records, once task rules and scroll task rules.
 */
package com.lantavo.driver.mvp.model.bean

data class ScoreTabBean(
        val driverSpecialPointsRecordList: List<DriverSpecialPointsRecord>,
        val onceTaskRuleList: List<OnceTaskRule>,
        val scrollTaskRuleList: List<ScrollTaskRule>
)
