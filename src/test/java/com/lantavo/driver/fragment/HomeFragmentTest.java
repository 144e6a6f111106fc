/*
 * Tests the driver's home order list on the main screen: the page that serves orders and the page
 * of orders still to contact. openHome launches the main screen, takes its first fragment as the
 * order list, and fills the serve and contact fields from the list's child pages. Each test then
 * waits for server replies, reads the adapters through codes, and taps tabs, rows, the date filter
 * or a pull-down. The offline test stops the server, lets one call fail, restarts the server and
 * logs in again before pulling a second time.
 */
package com.lantavo.driver.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lantavo.driver.R;
import com.lantavo.driver.SignedInTest;
import com.lantavo.driver.mvp.model.OrderDetailModel;
import com.lantavo.driver.mvp.model.result.OrderListResult;
import com.lantavo.driver.mvp.view.activity.MainActivity;
import com.lantavo.driver.mvp.view.activity.OrderDetailActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import standin.server.StandinServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class HomeFragmentTest extends SignedInTest {

    /**
     * The page whose listener is null; set by openHome and read by every test after it returns.
     */
    private HomeFragment serve;
    /**
     * The page whose listener is set; it holds the orders still to be contacted.
     */
    private HomeFragment contact;

    /**
     * Both page fields are set only if the list has two child pages. A child that is not a
     * HomeFragment fails the cast before any assertion runs.
     */
    private OrderListFragment openHome() {
        MainActivity main = (MainActivity) launch();
        OrderListFragment home = (OrderListFragment) main.getSupportFragmentManager().getFragments().get(0);
        for (Fragment page : home.getChildFragmentManager().getFragments()) {
            // The pages are told apart by whether listener is null, not by their position in the
            // fragment manager, so the order of the child fragments does not matter.
            if (((HomeFragment) page).listener == null) {
                serve = (HomeFragment) page;
            } else {
                contact = (HomeFragment) page;
            }
        }
        return home;
    }

    /**
     * Keeps each order code from index 10 on. For example, "LT20250001003" gives "003". A code
     * shorter than 10 characters throws before any assertion.
     */
    private static List<String> codes(HomeFragment page) {
        List<String> codes = new ArrayList<>();
        for (OrderListResult.ListBean order : page.adapter.getData()) {
            codes.add(order.getCode().substring(10));
        }
        return codes;
    }

    @Test
    public void listsTheOrdersInServiceAndToServeWithTheOnesToContactInTheSecondTab() {
        OrderListFragment home = openHome();
        // Both lists are waited for together, because they arrive on separate replies and the
        // assertions below read both of them.
        idleUntil(() -> serve.adapter.getData().size() == 6 && contact.adapter.getData().size() == 1);
        // The expected order is the order the adapter holds, not numeric order.
        assertEquals(List.of("006", "004", "003", "005", "002", "001"), codes(serve));
        assertEquals(List.of("002"), codes(contact));
        TextView contactTab = (TextView) ((LinearLayout) home.getView().findViewById(R.id.tab_container)).getChildAt(1);
        // The tab's count in parentheses matches the single order in the contact list.
        assertEquals("待联系订单(1)", contactTab.getText().toString());
        touch(contactTab);
        assertTrue(contactTab.isSelected());

        // Row 4 of the serve list is the fifth code in the list above, "002". The detail screen
        // receives it as order id "1002".
        row((RecyclerView) serve.refreshLayout.getChildAt(0), 4).performClick();
        Intent detail = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1002", detail.getStringExtra("orderId"));
    }

    @Test
    public void todaysOrdersLeaveNothingToContactSoThatTabHides() {
        OrderListFragment home = openHome();
        idleUntil(() -> contact.adapter.getData().size() == 1);
        // Tapping the date opens a popup. Its today entry reloads both pages with today's filter.
        touch(home.getView().findViewById(R.id.tv_date));
        Shadows.shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_today).performClick();
        TextView contactTab = (TextView) ((LinearLayout) home.getView().findViewById(R.id.tab_container)).getChildAt(1);
        // With today's filter the serve list drops the rows for "002" and "001", leaving four, and
        // the contact tab is hidden instead of showing a zero count.
        idleUntil(() -> contactTab.getVisibility() == View.GONE && serve.adapter.getData().size() == 4);
        assertEquals(List.of("006", "004", "003", "005"), codes(serve));
        assertEquals("今天", ((TextView) home.getView().findViewById(R.id.tv_date)).getText().toString());
    }

    @Test
    public void aPullThatFailedOfflineCanBePulledAgainOnceOnline() throws Exception {
        openHome();
        idleUntil(() -> contact.adapter.getData().size() == 1);
        StandinServer.stop();
        // The counter is taken after the server stops, so the wait below ends only once the failed
        // pull has actually been attempted.
        AtomicInteger calls = countCalls();
        pullDown(contact.refreshLayout);
        idleUntil(() -> calls.get() > 0);

        // The restarted server is logged in to again before any further call, and the new instance
        // is kept in the base class's server field.
        server = StandinServer.start();
        logIn();
        // The only order to contact is marked as called directly through the model. The second
        // pull can empty the list only if it reaches the server, which proves the earlier failure
        // did not block later pulls.
        await(new OrderDetailModel().setOrderCalled(contact.adapter.getData().get(0).getCode()));
        pullDown(contact.refreshLayout);
        idleUntil(() -> contact.adapter.getData().isEmpty());
    }
}
