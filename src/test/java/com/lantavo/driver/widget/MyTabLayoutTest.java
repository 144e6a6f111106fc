/*
 * Hosts a MyTabLayout above a ViewPager in a plain FragmentActivity, with a TabPagerAdapter
 * serving three fragments and their titles, and checks that selection follows both ways, from a
 * tapped tab or from the pager, as title colour and fragment visibility hints, and that the count
 * badge caps and hides. The main looper is idled after each change, as pager and fragment work is
 * posted to it.
 */
package com.lantavo.driver.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.lantavo.driver.R;
import com.lantavo.driver.mvp.view.adapter.TabPagerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The order tabs: MyTabLayout's titles over a ViewPager whose TabPagerAdapter serves the fragments. */
@RunWith(RobolectricTestRunner.class)
public class MyTabLayoutTest {
    /**
     * Kept so the tests can ask each fragment whether it was added and whether it is the visible
     * one.
     */
    private final ArrayList<Fragment> fragments = new ArrayList<>(Arrays.asList(new Fragment(), new Fragment(), new Fragment()));
    private ViewPager pager;
    private MyTabLayout tabs;

    @Before
    public void setUp() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        tabs = new MyTabLayout(activity, null);
        root.addView(tabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
        pager = new ViewPager(activity);
        // Fragments from a FragmentManager-backed adapter are attached into the pager by its id,
        // so the pager needs a unique one.
        pager.setId(View.generateViewId());
        root.addView(pager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 800));
        activity.setContentView(root);
        pager.setAdapter(new TabPagerAdapter(activity.getSupportFragmentManager(), fragments,
                new ArrayList<>(Arrays.asList("待服务", "服务中", "已完成"))));
        // The tabs take their titles from the pager's adapter, as the third title "已完成" shows
        // below.
        tabs.setViewPager(pager);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TextView title(int position) {
        return tabs.getTabView(position).findViewById(R.id.tv_tab_title);
    }

    @Test
    public void titlesFollowThePagerAndTappingATitleShowsItsFragment() {
        assertEquals("已完成", title(2).getText().toString());
        // The selected title is drawn 0xFF333333 and the others 0xFF999999.
        assertEquals(0xFF333333, title(0).getCurrentTextColor());
        assertEquals(0xFF999999, title(2).getCurrentTextColor());
        // The first page is selected after setup, so its fragment is marked user-visible.
        assertTrue(fragments.get(0).getUserVisibleHint());

        // A tap on a tab moves the pager, which adds fragment 2 and moves the visible hint to it.
        tabs.getTabView(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(fragments.get(2).isAdded());
        assertTrue(fragments.get(2).getUserVisibleHint());
        assertFalse(fragments.get(0).getUserVisibleHint());
        assertEquals(0xFF333333, title(2).getCurrentTextColor());
        assertEquals(0xFF999999, title(0).getCurrentTextColor());

        // Moving the pager directly recolours the titles too.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xFF333333, title(1).getCurrentTextColor());
        assertEquals(0xFF999999, title(2).getCurrentTextColor());
    }

    @Test
    public void badgeCapsAtTwoDigitsAndHidesAtZero() {
        TextView badge = tabs.getTabView(1).findViewById(R.id.tv_tab_number);
        // 150 is shown as "99", the two-digit cap, and the badge is made visible.
        tabs.setTabNumber(1, 150);
        assertEquals("99", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        // A count of zero hides the badge with GONE rather than showing "0".
        tabs.setTabNumber(1, 0);
        assertEquals(View.GONE, badge.getVisibility());
    }
}
