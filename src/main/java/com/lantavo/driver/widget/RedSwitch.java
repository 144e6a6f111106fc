/*
 * A Switch that sets the red thumb and track drawables in its constructor, after super has applied
 * the XML attributes, so these drawables take their place.
 */
package com.lantavo.driver.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

import com.lantavo.driver.R;

public class RedSwitch extends Switch {
    public RedSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle();
    }

    private void applyStyle() {
        setThumbResource(R.drawable.switch_red_thumb);
        setTrackResource(R.drawable.switch_red_track);
    }
}
