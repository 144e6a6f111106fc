/*
 * Shows one list of orders in a pull-to-refresh RecyclerView and drives HomePresenter with the
 * date range and a type code. Refresh and resume go through loadOrders, which clears the
 * no-more-data state before calling refreshOrders; load-more calls loadMoreOrders with the same
 * arguments. The presenter answers through showOrders, showMoreOrders and showNewOrders, which
 * update currentOrders or orders. showRows then rebuilds the adapter from both lists, toggles the
 * empty view and reports the row count to the listener.
 */
package com.lantavo.driver.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantavo.arms.base.BaseFragment;
import com.lantavo.arms.di.component.AppComponent;
import com.lantavo.arms.widget.refresh.SmartRefreshLayout;
import com.lantavo.driver.R;
import com.lantavo.driver.dialog.LoadingDialog;
import com.lantavo.driver.mvp.contract.OrderView;
import com.lantavo.driver.mvp.model.result.OrderListResult;
import com.lantavo.driver.mvp.presenter.HomePresenter;
import com.lantavo.driver.mvp.view.adapter.OrderAdapter;
import com.lantavo.driver.widget.EmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页订单列表的一页：待服务订单（进行中的订单排在最前），或设置了 OrderCountListener 的待联系订单
 */
public class HomeFragment extends BaseFragment<HomePresenter> implements OrderView {

    /**
     * When set, this listener switches the fragment to type 5, becomes the adapter's order-action
     * listener, receives row counts from showRows, and stops showNewOrders from filling
     * currentOrders. Set it before initView, because the adapter is given it only there.
     */
    OrderCountListener listener;
    OrderAdapter adapter;
    SmartRefreshLayout refreshLayout;
    EmptyView emptyView;
    LoadingDialog loadingDialog;
    /**
     * 日期筛选的起止时间，两端为空时不筛选
     */
    String[] dateRange = new String[2];
    /**
     * Rows from showNewOrders, always placed above orders; it stays empty while a listener is set.
     */
    List<OrderListResult.ListBean> currentOrders = new ArrayList<>();
    /**
     * Paged rows, always held in a list the fragment created, so appending never writes into a
     * result's list.
     */
    List<OrderListResult.ListBean> orders = new ArrayList<>();

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    public void setListener(OrderCountListener listener) {
        this.listener = listener;
    }

    /**
     * 1 待服务订单，5 乘客还未联系的待服务订单
     */
    private int getType() {
        return listener == null ? 1 : 5;
    }

    /**
     * 下拉刷新、上拉加载的列表，首页订单与消息共用
     */
    static SmartRefreshLayout newRefreshList(Context context) {
        // The RecyclerView is added as child 0, and both fragments reach it with getChildAt(0), so
        // nothing may be added before it.
        SmartRefreshLayout refreshLayout = new SmartRefreshLayout(context);
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        refreshLayout.addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return refreshLayout;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        refreshLayout = newRefreshList(inflater.getContext());
        return refreshLayout;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        adapter = new OrderAdapter(getHostActivity(), new ArrayList<>());
        adapter.setOnOrderActionListener(listener);
        emptyView = new EmptyView(getHostActivity());
        adapter.setEmptyView(emptyView);
        // Stays hidden until the first showRows, so no empty message appears while the first load
        // runs.
        emptyView.setVisibility(View.GONE);
        ((RecyclerView) refreshLayout.getChildAt(0)).setAdapter(adapter);
        refreshLayout.setOnRefreshListener(layout -> loadOrders(false));
        // Load-more passes no loader flag and keeps the no-more-data state, unlike loadOrders.
        refreshLayout.setOnLoadMoreListener(layout -> mPresenter.loadMoreOrders(dateRange[0], dateRange[1], getType()));
    }

    @Override
    public void onResume() {
        // The loader flag is true only while the adapter has no rows, as on the first visit.
        super.onResume();
        // 从订单详情返回时订单可能已变化，每次回到前台都重新加载
        loadOrders(adapter.getData().isEmpty());
    }

    private void loadOrders(boolean loader) {
        // Reset first, so a short page from an earlier load no longer blocks load-more.
        refreshLayout.resetNoMoreData();
        mPresenter.refreshOrders(dateRange[0], dateRange[1], getType(), loader);
    }

    public void onDateRangeSelected(String[] range, String label) {
        // The array is kept by reference, and its first two entries are read as start and end. The
        // parent fragment's view must contain R.id.tv_date, because the lookup has no null check.
        dateRange = range;
        ((TextView) getParentFragment().getView().findViewById(R.id.tv_date)).setText(label);
        loadOrders(true);
    }

    private void showRows() {
        // currentOrders come first: two current and three paged orders give five rows with the
        // current ones on top, reported as (true, 5).
        List<OrderListResult.ListBean> rows = new ArrayList<>(currentOrders);
        rows.addAll(orders);
        adapter.setNewData(rows);
        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        if (listener != null) {
            listener.onOrderCountChanged(!rows.isEmpty(), rows.size());
        }
    }

    /**
     * 五条及以下为最后一页
     */
    private List<OrderListResult.ListBean> readPage(OrderListResult result) {
        // A null result or null list counts as an empty page, which also ends load-more. A page of
        // 5 rows ends load-more; a page of 6 leaves it open.
        List<OrderListResult.ListBean> list = result == null || result.getList() == null ? new ArrayList<>() : result.getList();
        if (list.size() <= 5) {
            refreshLayout.finishLoadMoreWithNoMoreData();
        }
        return list;
    }

    @Override
    public void showMoreOrders(OrderListResult result) {
        // Replaces the paged rows with a copy of this page.
        orders = new ArrayList<>(readPage(result));
        showRows();
    }

    @Override
    public void showOrders(OrderListResult result) {
        // Appends this page to the paged rows.
        orders.addAll(readPage(result));
        showRows();
    }

    @Override
    public void showNewOrders(OrderListResult result) {
        if (listener == null) {
            // Only the type-1 list uses these rows. The result's list is kept as is, and showRows
            // copies it before adding rows.
            currentOrders = result == null || result.getList() == null ? new ArrayList<>() : result.getList();
            showRows();
        }
    }

    @Override
    public void finishRefresh() {
        // Both are ended because this single callback closes either a refresh or a load-more.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public LoadingDialog getDialog() {
        // Created on first request and reused afterwards.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getHostActivity());
        }
        return loadingDialog;
    }

    @Override
    public void setupComponent(@NonNull AppComponent appComponent) {
    }

    @Override
    public HomePresenter createPresenter() {
        return new HomePresenter(this);
    }

    /**
     * Called after every showRows: hasOffer is true when any row is shown, and count is the total
     * number of rows.
     */
    public interface OrderCountListener {
        void onOrderCountChanged(boolean hasOffer, int count);
    }
}
