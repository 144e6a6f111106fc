/*
 * Types text at the end of a field through the filter's InputFilter contract, where null keeps the
 * typed text and an empty result drops it, covering the two-decimal default, "0." padding, a digit
 * after a lone zero, a minus, and a raised limit.
 */
package com.lantavo.driver.navigation;

import static org.junit.Assert.assertEquals;

import android.text.SpannableString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The price inputs of settlement rest on this filter's rules. */
@RunWith(RobolectricTestRunner.class)
public class DecimalInputFilterTest {

    /**
     * Dest start and end are both before.length(), as when a key is typed at the end of the field.
     */
    private String type(DecimalInputFilter filter, String before, String typed) {
        CharSequence out = filter.filter(typed, 0, typed.length(), new SpannableString(before),
                before.length(), before.length());
        // Null from filter means the input is accepted unchanged, so the typed text itself is
        // returned.
        return out == null ? typed : out.toString();
    }

    @Test
    public void keepsTwoDecimalsAndPadsALeadingPoint() {
        DecimalInputFilter filter = new DecimalInputFilter();
        assertEquals("0.", type(filter, "", "."));
        assertEquals("5", type(filter, "12.3", "5"));
        assertEquals("", type(filter, "12.34", "5"));
        assertEquals("", type(filter, "0", "7"));
        assertEquals("", type(filter, "1", "-"));
        // setDecimalDigits returns the filter, so with three decimals "12.34" may take a third
        // digit.
        assertEquals("5", type(filter.setDecimalDigits(3), "12.34", "5"));
    }
}
