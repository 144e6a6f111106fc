/*
 * Maps a style index to a MyTypeFace (2 to MEDIUM, 3 to BOLD, anything else including 1 to
 * NORMAL), and a MyTypeFace to a platform Typeface, where only BOLD gives the bold default and
 * every other value, null included, gives Typeface.DEFAULT.
 */
package com.lantavo.driver.widget;

import android.graphics.Typeface;

public class TypefaceUtils {

    public static MyTypeFace fromStyleIndex(int index){
        switch (index) {
            case 1:
                return MyTypeFace.NORMAL;
            case 2:
                return MyTypeFace.MEDIUM;
            case 3:
                return MyTypeFace.BOLD;
            default:
                return MyTypeFace.NORMAL;
        }
    }

    public static Typeface toTypeface(MyTypeFace type) {
        Typeface typeface = Typeface.DEFAULT;
        if (type == MyTypeFace.BOLD) {
            typeface = Typeface.DEFAULT_BOLD;
        }
        return typeface;
    }
}
