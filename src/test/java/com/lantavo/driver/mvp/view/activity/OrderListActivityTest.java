/*
 * Drives the driver's order list screen from the me tab and checks the rows shown for each status
 * tab, for picked date ranges and for pull-up paging. openMyOrders reaches the screen from the
 * main activity. codes turns the adapter's rows into short order suffixes for list comparisons.
 * selectTab and pickRange perform the tab and calendar steps. Each test waits on the adapter's row
 * count before asserting, so every check runs after the list has loaded.
 */
package com.lantavo.driver.mvp.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lantavo.driver.R;
import com.lantavo.driver.SignedInTest;
import com.lantavo.driver.mvp.model.result.OrderListResult;
import com.lantavo.driver.widget.calendar.RangeCalendar;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class OrderListActivityTest extends SignedInTest {

    /**
     * One day in milliseconds. The long literal keeps products such as 100 * DAY, which is
     * 8,640,000,000, from overflowing int.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    private OrderListActivity openMyOrders() {
        MainActivity main = (MainActivity) launch();
        main.findViewById(R.id.tab_user).performClick();
        // Runs pending main-thread work from the tab switch before the order info row on that tab
        // is tapped.
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.tv_order_info).performClick();
        // The cast fails unless the next started activity is the order list.
        return (OrderListActivity) next();
    }

    private static List<String> codes(OrderListActivity screen) {
        List<String> codes = new ArrayList<>();
        for (Object order : screen.adapter.getData()) {
            // Keeps only what follows the first ten characters of each order code, so the
            // assertions compare short suffixes such as "002".
            codes.add(((OrderListResult.ListBean) order).getCode().substring(10));
        }
        return codes;
    }

    /**
     * Treats the tab layout's first child as the container of the tab views, so position counts
     * tabs from 0 in display order.
     */
    private static void selectTab(OrderListActivity screen, int position) {
        ((ViewGroup) screen.tabLayout.getChildAt(0)).getChildAt(position).performClick();
    }

    /** Picks a range in the calendar the date row opens and confirms it. */
    private static void pickRange(OrderListActivity screen, Date start, Date end) {
        screen.dateText.performClick();
        // The date row's popup must already be showing, because the latest popup window is read
        // right after the click. Its choose-date entry then opens the calendar dialog.
        Shadows.shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_choose_date).performClick();
        Dialog calendar = ShadowDialog.getLatestDialog();
        ((RangeCalendar) calendar.findViewById(R.id.rangeCalendar)).selectDateRange(start, end);
        calendar.findViewById(R.id.tv_sure).performClick();
    }

    @Test
    public void listsMyOrdersByStatusAndOpensOne() {
        OrderListActivity screen = openMyOrders();
        idleUntil(() -> screen.adapter.getData().size() == 8);
        assertEquals(List.of("002", "001", "006", "004", "003", "005", "008", "007"), codes(screen));

        selectTab(screen, 4);
        idleUntil(() -> screen.adapter.getData().size() == 1);
        assertEquals(List.of("008"), codes(screen));
        selectTab(screen, 1);
        idleUntil(() -> screen.adapter.getData().size() == 4);
        assertEquals(View.GONE, screen.dateLayout.getVisibility());

        row(screen.recyclerView, 0).performClick();
        Intent detail = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The first row on tab 1 is order 1006, and it is passed to the detail screen by id.
        assertEquals("1006", detail.getStringExtra("orderId"));
    }

    @Test
    public void pagingGoesOnAfterALongPageAndEndsOnAShortOne() {
        OrderListActivity screen = openMyOrders();
        idleUntil(() -> screen.adapter.getData().size() == 8);
        AtomicInteger calls = countCalls();
        pullUp(screen.refreshLayout);
        idleUntil(() -> calls.get() == 1);
        // A full first page of eight sends one more request on pull-up, yet the list stays at
        // eight, so that next page added no rows.
        assertEquals(8, screen.adapter.getData().size());

        selectTab(screen, 4);
        idleUntil(() -> screen.adapter.getData().size() == 1);
        calls.set(0);
        pullUp(screen.refreshLayout);
        // Runs pending main-thread work so that any request the pull-up posted would be counted. A
        // one-row page ends paging, so none is sent.
        ShadowLooper.idleMainLooper();
        assertEquals(0, calls.get());
    }

    @Test
    public void aDateRangeCoversWholeDaysUpTo90DaysApart() {
        OrderListActivity screen = openMyOrders();
        idleUntil(() -> screen.adapter.getData().size() == 8);
        Date today = new Date();
        // The two orders are found for 7 to 3 days back but not for 6 to 4 days back, so they lie
        // on the boundary days. Each picked Date carries the current time of day, so the range
        // must span whole days to include them.
        pickRange(screen, new Date(today.getTime() - 7 * DAY), new Date(today.getTime() - 3 * DAY));
        idleUntil(() -> screen.adapter.getData().size() == 2);
        assertEquals(List.of("008", "007"), codes(screen));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        assertEquals(day.format(new Date(today.getTime() - 7 * DAY)) + " 至 " + day.format(new Date(today.getTime() - 3 * DAY)),
                screen.dateText.getText().toString());

        pickRange(screen, new Date(today.getTime() - 6 * DAY), new Date(today.getTime() - 4 * DAY));
        idleUntil(() -> screen.adapter.getData().isEmpty());
        assertEquals(View.VISIBLE, screen.emptyView.getVisibility());

        // a longer page of a new range may be followed by more
        pickRange(screen, new Date(today.getTime() - 7 * DAY), today);
        // Six orders over the last seven days make a longer page than tab 4's single row, so the
        // pull-up sends a further request.
        idleUntil(() -> screen.adapter.getData().size() == 6);
        AtomicInteger calls = countCalls();
        pullUp(screen.refreshLayout);
        idleUntil(() -> calls.get() == 1);

        // 100 days exceeds the 90-day limit, so the range is refused with toasts.
        pickRange(screen, new Date(today.getTime() - 100 * DAY), today);
        assertTrue(ShadowToast.showedToast(app.getString(R.string.dialog_calendar_erro)));
        // Two toasts appear. showedToast checks that the first was shown at all, while the latest
        // one carries the range message.
        assertEquals(app.getString(R.string.toast_calendar_range_erro), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMonthStaysPinnedOverAMonthThatFillsTheList() {
        OrderListActivity screen = openMyOrders();
        screen.dateText.performClick();
        Shadows.shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_choose_date).performClick();
        RecyclerView days = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        // a list lower than a month, as on a phone held sideways, scrolled past the first header
        float dp = app.getResources().getDisplayMetrics().density;
        days.scrollToPosition(0);
        // Measuring and laying out by hand gives the day list real bounds, 1080 pixels wide and
        // 150 dp high, so it can scroll. The 50 dp scroll then moves past the first month header.
        days.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec((int) (150 * dp), View.MeasureSpec.EXACTLY));
        days.layout(0, 0, 1080, (int) (150 * dp));
        days.scrollBy(0, (int) (50 * dp));
        float[] titleY = new float[1];
        // The anonymous Canvas keeps the y of the last drawText call, which is the month title
        // that the first item decoration draws over the list.
        days.getItemDecorationAt(0).onDrawOver(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                titleY[0] = y;
            }
        }, days, new RecyclerView.State());
        // A positive y means the title is drawn below the list's top edge, pinned over the month
        // that still fills the view.
        assertTrue(titleY[0] > 0);
    }
}
