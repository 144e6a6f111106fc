package com.lantavo.driver.mvp.model.bean

/**
 * One row of the add-organisation form: title, hint (content), request field name (tag) and a sample value.
 */
data class InformationBean(var title: String, var content: String, var tag: String, var value: String)
