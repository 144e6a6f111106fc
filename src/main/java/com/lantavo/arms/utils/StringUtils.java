/*
 * Null-safe emptiness checks; null counts as empty, whitespace does not.
 */
package com.lantavo.arms.utils;

public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }
}
