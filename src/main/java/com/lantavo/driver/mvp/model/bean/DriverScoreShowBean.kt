/*
 * Holds one mutable display entry: an Int type, title and hint strings, and four Boolean flags
 * named after text views.
 */
package com.lantavo.driver.mvp.model.bean

data class DriverScoreShowBean(var type: Int,
                               var title: String,
                               var hint: String,
                               var titleView: Boolean,
                               var scoreTextView: Boolean,
                               var tagTextView: Boolean,
                               var rewardTextView: Boolean)
