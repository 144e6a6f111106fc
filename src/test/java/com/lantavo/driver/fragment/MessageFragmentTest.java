/*
 * Tests the message tab of the main screen: its two lists, the unread counts on each tab, the
 * badge on the main screen, and what tapping a message opens. openMessages launches the main
 * screen, switches to the message tab and returns its fragment. names and unread read the
 * fragment's adapters and tab views. Some tests change a message at the server through
 * MessageListModel and then check that the screen shows the change only after a reload, triggered
 * by a broadcast or by a pull-down after an offline failure.
 */
package com.lantavo.driver.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantavo.driver.R;
import com.lantavo.driver.SignedInTest;
import com.lantavo.driver.mvp.model.MessageListModel;
import com.lantavo.driver.mvp.model.result.MessageListResult;
import com.lantavo.driver.mvp.view.activity.MainActivity;
import com.lantavo.driver.mvp.view.activity.OrderDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import standin.server.StandinServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MessageFragmentTest extends SignedInTest {

    /**
     * Kept so tests can read the badge on the main screen, outside the fragment.
     */
    private MainActivity main;

    /**
     * The looper is idled once after the tab click so the fragment transaction runs before the
     * fragment list is searched. If no fragment is a MessageFragment, the test fails with an
     * AssertionError.
     */
    private MessageFragment openMessages() {
        main = (MainActivity) launch();
        main.findViewById(R.id.tab_message).performClick();
        ShadowLooper.idleMainLooper();
        for (Object fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MessageFragment) {
                return (MessageFragment) fragment;
            }
        }
        throw new AssertionError("no message tab");
    }

    /**
     * Appends "*" to each unread message name, so a single list shows both names and read state.
     * For example, an unread "新订单" appears as "新订单*".
     */
    private static List<String> names(MessageFragment messages, int tab) {
        List<String> names = new ArrayList<>();
        for (MessageListResult.ListBean message : messages.adapters.get(tab).getData()) {
            names.add(message.getMessageName() + (message.isAlreadyRead() ? "" : "*"));
        }
        return names;
    }

    /**
     * The per-tab count view that sits inside the tab layout's custom tab view.
     */
    private static TextView unread(MessageFragment messages, int tab) {
        return messages.tabLayout.getTabView(tab).findViewById(R.id.tv_tab_number);
    }

    @Test
    public void tabsShowTheirUnreadAndReadingOneLowersTheCountsAndTheBadge() {
        MessageFragment messages = openMessages();
        // The second tab's count is waited for separately because it is filled in from a different
        // reply than the first tab's list.
        idleUntil(() -> messages.adapters.size() == 2 && !messages.adapters.get(0).getData().isEmpty()
                && unread(messages, 1).getText().length() > 0);
        assertEquals("1", unread(messages, 0).getText().toString());
        assertEquals("2", unread(messages, 1).getText().toString());
        assertEquals(List.of("新订单*", "订单改派"), names(messages, 0));

        // Tapping the unread first row reads it. The total of 1 + 2 unread falls to the second
        // tab's 2, and the first tab's count hides at zero.
        row((RecyclerView) messages.pages.get(0).getChildAt(0), 0).performClick();
        TextView badge = main.findViewById(R.id.tv_message_number);
        idleUntil(() -> "2".equals(badge.getText().toString()) && unread(messages, 0).getVisibility() == View.GONE);
        assertEquals(List.of("新订单", "订单改派"), names(messages, 0));

        // there and back before the replies came: each lands in the tab it was asked for
        messages.tabLayout.getTabView(1).performClick();
        messages.tabLayout.getTabView(0).performClick();
        // The second tab's two messages have loaded while the first tab stayed selected, and the
        // first tab's read state is not overwritten by that reply.
        idleUntil(() -> messages.adapters.get(1).getData().size() == 2);
        assertEquals(List.of("服务规范更新*", "系统维护*"), names(messages, 1));
        assertEquals(List.of("新订单", "订单改派"), names(messages, 0));
        // The counter is taken just before touching the tab, so only the reload that the touch
        // starts is counted.
        AtomicInteger reloaded = countCalls();
        touch(messages.tabLayout.getTabView(1));
        assertEquals(1, messages.viewPager.getCurrentItem());
        // the tab's reload has come back before one of its messages is read
        idleUntil(() -> reloaded.get() > 0);

        // 查看详情 of a read message opens what it points to: its order, or its page
        row((RecyclerView) messages.pages.get(0).getChildAt(0), 1).findViewById(R.id.layout_read).performClick();
        // The second row of the first tab, already read, opens the order detail for order id
        // "1008".
        Intent order = shadowOf(app).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("1008", order.getStringExtra("orderId"));
        RecyclerView notices = (RecyclerView) messages.pages.get(1).getChildAt(0);
        // The first tap on the notice reads it, dropping its "*". Only after that does its read
        // link open the page whose address is passed as the "url" extra.
        row(notices, 0).performClick();
        idleUntil(() -> names(messages, 1).get(0).equals("服务规范更新"));
        row(notices, 0).findViewById(R.id.layout_read).performClick();
        assertEquals("https://driverapp.example/info/rules", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void aRefreshBroadcastReloadsTheTabShown() {
        MessageFragment messages = openMessages();
        idleUntil(() -> messages.adapters.size() == 2 && !messages.adapters.get(0).getData().isEmpty());
        // Message m1 is changed at the server, bypassing the screen, so the list still shows it
        // unread until something reloads it.
        await(new MessageListModel().readMessage("m1", "1", true));
        assertTrue(names(messages, 0).contains("新订单*"));

        // The broadcast action name must match the one the fragment registered for, otherwise no
        // reload happens and the wait below times out.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.lantavo.driver.msgrefresh"));
        idleUntil(() -> names(messages, 0).contains("新订单"));
        assertFalse(names(messages, 0).contains("新订单*"));
    }

    @Test
    public void aPullThatFailedOfflineCanBePulledAgainOnceOnline() throws Exception {
        MessageFragment messages = openMessages();
        idleUntil(() -> messages.adapters.size() == 2 && !messages.adapters.get(0).getData().isEmpty());
        StandinServer.stop();
        // The counter is taken after the server stops, so the wait covers the failed pull itself.
        AtomicInteger calls = countCalls();
        pullDown(messages.pages.get(0));
        idleUntil(() -> calls.get() > 0);

        server = StandinServer.start();
        logIn();
        // m1 is changed at the server so the second pull's result differs from what is shown,
        // which proves that the pull really reached the server.
        await(new MessageListModel().readMessage("m1", "1", true));
        pullDown(messages.pages.get(0));
        idleUntil(() -> names(messages, 0).contains("新订单"));
    }
}
