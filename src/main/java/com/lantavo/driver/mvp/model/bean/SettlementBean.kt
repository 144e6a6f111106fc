/*
 * Holds title, hint and value strings, with content defaulting to empty.
 */
package com.lantavo.driver.mvp.model.bean

data class SettlementBean(var title: String, var hint: String, var value: String, var content: String = "")
