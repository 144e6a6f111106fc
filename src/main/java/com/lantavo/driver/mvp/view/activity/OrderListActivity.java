/*
 * Shows the driver's orders in a paged list, filtered by a status tab and an optional date range,
 * with pull-to-refresh and load-more. The tab listener, the date popup and the refresh callbacks
 * all read the shared fields orderStatus and dateRange and pass them to the presenter. The
 * presenter then calls back into showOrders, showMoreOrders and onLoadingFinished to fill the
 * adapter and stop the refresh indicators. Status 2 is the case where the date row is hidden and
 * null bounds are sent instead of the range.
 */
package com.lantavo.driver.mvp.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantavo.arms.mvp.MvpHelper;
import com.lantavo.arms.widget.refresh.SmartRefreshLayout;
import com.lantavo.arms.widget.refresh.api.RefreshLayout;
import com.lantavo.arms.widget.refresh.listener.OnLoadMoreListener;
import com.lantavo.arms.widget.refresh.listener.OnRefreshListener;
import com.lantavo.driver.R;
import com.lantavo.driver.mvp.contract.OrderListView;
import com.lantavo.driver.dialog.LoadingDialog;
import com.lantavo.driver.mvp.model.result.OrderListResult;
import com.lantavo.driver.mvp.presenter.OrderListPresenter;
import com.lantavo.driver.mvp.view.adapter.OrderAdapter;
import com.lantavo.driver.popup.DateOrderListPopup;
import com.lantavo.driver.widget.EmptyView;
import com.lantavo.driver.widget.MyScrollTab;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @desc: 我的订单列表
 */
public class OrderListActivity extends BaseToolbarActivity<OrderListPresenter> implements OrderListView {

    /**
     * Given to the adapter as its starting data; after that the activity changes rows only through
     * the adapter's setNewData and addData.
     */
    List orders = new ArrayList();
    OrderAdapter adapter;
    RecyclerView.LayoutManager layoutManager;

    /**
     * Start and end bounds of the date filter. Both stay null until a range is picked; then they
     * hold a yyyy-MM-dd date followed by 00:00:00 for the start and 23:59:59 for the end.
     */
    String[] dateRange = new String[2];
    /**
     * Status code sent to the presenter, which is not the same as the tab index; setupTabs maps
     * one to the other.
     */
    int orderStatus = 0;
    MyScrollTab tabLayout;
    RecyclerView recyclerView;
    SmartRefreshLayout refreshLayout;
    TextView dateText;
    LinearLayout dateLayout;
    EmptyView emptyView;
    LoadingDialog dialog;

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        setTitle(R.string.my_order);
        // The status tab bar is found under R.id.dateLayout, while the date filter row is
        // R.id.layout_date.
        tabLayout = findViewById(R.id.dateLayout);
        dateText = findViewWithClick(R.id.tv_date, true);
        dateLayout = findViewById(R.id.layout_date);
        adapter = new OrderAdapter(this, orders);
        emptyView = new EmptyView(this);
        adapter.setEmptyView(emptyView);
        // Starts hidden; only showMoreOrders makes it visible, when it receives a null or empty
        // list.
        emptyView.setVisibility(View.GONE);
        layoutManager = new LinearLayoutManager(this);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        setupTabs();
        setupRefreshListeners();
        // The first load uses status 0 and a null range. The last argument is true here, on tab
        // change and on date change, and false only from pull-to-refresh.
        presenter.loadOrders(dateRange[0], dateRange[1], orderStatus, true);
    }

    @Override
    public LoadingDialog getDialog() {
        // Created on first use and then reused, so every load shows the same dialog instance.
        if (dialog == null) {
            dialog = new LoadingDialog(OrderListActivity.this);
        }
        return dialog;
    }

    @Override
    public OrderListPresenter createPresenter() {
        return new OrderListPresenter(this);
    }

    private void setupTabs() {
        // orderStatus is passed here as the selected tab position. This lines up only because the
        // starting value 0 maps to status 0.
        tabLayout.setTabs(new String[]{getString(R.string.order_all), getString(R.string.order_do),
                        getString(R.string.order_to), getString(R.string.order_complete), getString(R.string.order_cancel)},
                orderStatus);
        tabLayout.setOnSelectListener(new MyScrollTab.OnSelectListener() {
            @Override
            public void onSelect(int position) {
                // tab position to order status; tabs 1 and 2 map to statuses 2 and 1
                if (position == 0) {
                    orderStatus = 0;
                } else if (position == 1) {
                    orderStatus = 2;
                } else if (position == 2) {
                    orderStatus = 1;
                } else if (position == 3) {
                    orderStatus = 3;
                } else if (position == 4) {
                    orderStatus = 4;
                }
                // Every tab change reloads from scratch with the new status.
                reloadOrders();
            }
        });
    }

    private void reloadOrders() {
        // Clears the rows and the no-more-data flag first, so rows from the previous status are
        // not mixed in and load-more can fire again.
        adapter.setNewData(new ArrayList());
        refreshLayout.resetNoMoreData();
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        // Status 2 (tab 1) ignores dates: the date row is hidden and null bounds are sent.
        // dateRange keeps its values for when another tab is picked.
        if (orderStatus == 2) {
            dateLayout.setVisibility(View.GONE);
            presenter.loadOrders(null, null, orderStatus, true);
        } else {
            dateLayout.setVisibility(View.VISIBLE);
            presenter.loadOrders(dateRange[0], dateRange[1], orderStatus, true);
        }
    }

    private void setupRefreshListeners() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Applies the same status 2 rule as reloadOrders, so refresh and load-more query
                // the same set the tab shows.
                if (orderStatus == 2) {
                    presenter.loadOrders(null, null, orderStatus, false);
                } else {
                    presenter.loadOrders(dateRange[0], dateRange[1], orderStatus, false);
                }
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (orderStatus == 2) {
                    presenter.loadMoreOrders(null, null, orderStatus);
                } else {
                    presenter.loadMoreOrders(dateRange[0], dateRange[1], orderStatus);
                }
            }
        });
    }

    @Override
    public void showOrders(OrderListResult orders) {
        // Five rows or fewer, or no list, counts as the last page. For example, a page of 5 turns
        // load-more off, while a page of 6 leaves it on.
        if (orders == null || orders.getList() == null || orders.getList().size() <= 5) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
        if (orders != null) {
            // Appends the page's rows after the rows already shown.
            adapter.addData(orders.getList());
        }
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_order_list;
    }

    @Override
    public void launchActivity(Intent intent) {
        MvpHelper.launchActivity(this, intent);
    }

    @Override
    public void onLoadingFinished() {
        // Both calls are made, so one callback stops whichever indicator is running, refresh or
        // load-more.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void showMoreOrders(OrderListResult orders) {
        // Replaces all rows with this page instead of appending. It then applies the same five-row
        // cutoff as showOrders and shows the empty view when the page has no rows.
        adapter.setNewData(orders.getList());
        if (orders.getList() == null || orders.getList().size() <= 5) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
        if (orders.getList() == null || orders.getList().size() == 0) {
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_date) {
            //弹出日期选择弹出框
            DateOrderListPopup dateOrderListPopup = new DateOrderListPopup(this);
            dateOrderListPopup.setListener(new DateOrderListPopup.OnOrderDateRangeListener() {
                @Override
                public void onDateRangeSelected(Date startDate, Date endDate) {

                    // If either end is missing, the filter is cleared back to all dates.
                    if (startDate == null || endDate == null) {
                        dateRange[0] = null;
                        dateRange[1] = null;
                        dateText.setText(R.string.order_date_all);
                    } else {
                        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
                        String startDateStr = sf.format(startDate);
                        String endDateStr = sf.format(endDate);

                        // The range covers whole days: from midnight of the start day to the last
                        // second of the end day.
                        dateRange[0] = startDateStr + " 00:00:00";
                        dateRange[1] = endDateStr + " 23:59:59";
                        // A one-day range shows a single date; otherwise both dates are shown,
                        // joined by the separator text.
                        if (startDateStr.equals(endDateStr)) {
                            dateText.setText(startDateStr);
                        } else {
                            dateText.setText(startDateStr + " \u81F3 " + endDateStr);
                        }
                    }
                    // A short page of the earlier range may have marked the list as having no
                    // more data.
                    refreshLayout.resetNoMoreData();
                    // Sends the current status with the new bounds. The adapter is not cleared
                    // here, and the status 2 null-date rule from reloadOrders is not applied.
                    presenter.loadOrders(dateRange[0], dateRange[1], orderStatus, true);
                }
            });
            // The popup is anchored to the layout_main view.
            dateOrderListPopup.show(findViewById(R.id.layout_main));
        }
    }

}
