package com.lantavo.driver.widget.snaphelper

/**
 * One level card: its name, tip and the colour and art of its level.
 */
class CardItem {
    var tip: String? = null
    var level: Int = 0
    var starColor: Int = 0
    var starBarDrawable: Int = 0
    var starIcon: Int = 0
    var selectedIcon: Int = 0
    var levelName: String = ""
    var progressDrawable: Int = 0
}
