/*
 * Text weights for MyTextView and MyEditText. MEDIUM is drawn by adding a stroke.
 */
package com.lantavo.driver.widget;

public enum MyTypeFace {
    NORMAL,
    MEDIUM,
    BOLD
}
