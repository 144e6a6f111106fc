package com.lantavo.driver.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.lantavo.driver.R;
import com.lantavo.driver.SignedInTest;

import org.junit.Test;

public class MainActivityTest extends SignedInTest {

    @Test
    public void opensOnTheHomeTabWithTheUnreadBadge() {
        MainActivity main = (MainActivity) launch();
        TextView badge = main.findViewById(R.id.tv_message_number);
        idleUntil(() -> badge.getText().length() > 0);
        assertEquals("3", badge.getText().toString());
        assertTrue(main.findViewById(R.id.tab_home).isSelected());
    }
}
