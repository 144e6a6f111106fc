/*
 * Builds a tab strip over a ViewPager and fills it once the tab list reaches showTabs. showTabs
 * keeps pages, adapters and one MessageListPresenter per tab in parallel lists indexed by tab
 * position, and each presenter reports through a TabMessages bound to that position. loadMessages
 * always acts on the ViewPager's current item. Selecting a page, pulling to refresh and refresh()
 * reload that item, while pulling up fetches more. Marking a message read re-requests the unread
 * counts for the tab badges.
 */
package com.lantavo.driver.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lantavo.arms.base.BaseFragment;
import com.lantavo.arms.di.component.AppComponent;
import com.lantavo.arms.utils.DensityUtil;
import com.lantavo.arms.widget.refresh.SmartRefreshLayout;
import com.lantavo.driver.api.ApiRequests;
import com.lantavo.driver.mvp.contract.MessageView;
import com.lantavo.driver.mvp.contract.TabListView;
import com.lantavo.driver.mvp.model.bean.TabListBean;
import com.lantavo.driver.mvp.model.result.MessageListResult;
import com.lantavo.driver.mvp.model.result.NewMsgResult;
import com.lantavo.driver.mvp.presenter.MessageListPresenter;
import com.lantavo.driver.mvp.presenter.MessagePresenter;
import com.lantavo.driver.mvp.view.activity.OrderDetailActivity;
import com.lantavo.driver.mvp.view.activity.WebActivity;
import com.lantavo.driver.mvp.view.adapter.MessageListAdapter;
import com.lantavo.driver.widget.MyTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息：每种消息一个 tab，tab 上显示未读数；列表只加载当前 tab
 */
public class MessageFragment extends BaseFragment<MessagePresenter> implements TabListView {

    MyTabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Entry i of listPresenters, pages and adapters serves tabs.get(i); showTabs rebuilds all
     * three lists together.
     */
    List<MessageListPresenter> listPresenters = new ArrayList<>();
    List<TabListBean> tabs = new ArrayList<>();
    List<SmartRefreshLayout> pages = new ArrayList<>();
    List<MessageListAdapter> adapters = new ArrayList<>();

    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        tabLayout = new MyTabLayout(context, null);
        // The strip has a fixed 44dp height; the ViewPager gets height 0 with weight 1, so it
        // takes all the remaining height.
        root.addView(tabLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(context, 44)));
        viewPager = new ViewPager(context);
        root.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Registered before any tabs exist; loadMessages ignores calls while tabs is empty.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                loadMessages(true);
            }
        });
        // The pager gets no adapter until showTabs runs.
        mPresenter.loadTabList();
    }

    @Override
    public void showTabs(List<TabListBean> tabList) {
        // The list is kept by reference, and the clears below drop every page built for an earlier
        // tab list.
        tabs = tabList;
        pages.clear();
        adapters.clear();
        listPresenters.clear();
        for (TabListBean tab : tabs) {
            SmartRefreshLayout page = HomeFragment.newRefreshList(getHostActivity());
            MessageListAdapter adapter = new MessageListAdapter(getHostActivity());
            // pages.size() equals this tab's position because the page is added only at the end of
            // the iteration; the third tab gets index 2.
            MessageListPresenter listPresenter = new MessageListPresenter(new TabMessages(pages.size()));
            adapter.setOnItemClickListener((quickAdapter, view, position) -> {
                MessageListResult.ListBean item = adapter.getData().get(position);
                // Only unread rows send a request, and true is passed as the new read state.
                if (!item.isAlreadyRead()) {
                    listPresenter.markMessageRead(item.getMessageId(), tab.getTabId(), true);
                }
            });
            // 查看详情：打开消息指向的订单或页面
            adapter.setOnItemChildClickListener((quickAdapter, view, position) -> {
                MessageListResult.ListBean item = adapter.getData().get(position);
                // Page type 1 opens the order by orderId. Any other type opens the HTML URL when
                // it is non-empty; otherwise the click does nothing.
                if (item.getGotoPageType() == 1) {
                    startActivity(new Intent(getHostActivity(), OrderDetailActivity.class).putExtra("orderId", item.getOrderId()));
                } else if (!TextUtils.isEmpty(item.getHtmlUrl())) {
                    startActivity(new Intent(getHostActivity(), WebActivity.class).putExtra("url", item.getHtmlUrl()));
                }
            });
            ((RecyclerView) page.getChildAt(0)).setAdapter(adapter);
            page.setOnRefreshListener(layout -> loadMessages(true));
            // Both listeners act on the current item, which is the page being pulled.
            page.setOnLoadMoreListener(layout -> loadMessages(false));
            pages.add(page);
            adapters.add(adapter);
            listPresenters.add(listPresenter);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page view is its own key object, because instantiateItem returns the page
                // it adds.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // The same page instance is re-added when the pager recreates an item, so the item
                // keeps its adapter and rows.
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabs.get(position).getTabName();
            }
        });
        tabLayout.setViewPager(viewPager);
        // 未读数经 com.lantavo.driver.msgnum 广播回到 updateUnreadCounts
        ApiRequests.getNewMessagesCount(null);
        // Loads the current item as soon as the pages exist; other pages load when they are
        // selected.
        loadMessages(true);
    }

    private void loadMessages(boolean refresh) {
        // Nothing loads before the tabs arrive or when the tab list is empty.
        if (!tabs.isEmpty()) {
            if (refresh) {
                // Only a refresh clears the no-more-data state; load-more keeps it.
                getRefreshLayout().resetNoMoreData();
            }
            // The same current index picks both the presenter and the tab id, so the request and
            // its reply stay on one tab.
            listPresenters.get(viewPager.getCurrentItem()).loadMessages(tabs.get(viewPager.getCurrentItem()).getTabId(), refresh);
        }
    }

    private SmartRefreshLayout getRefreshLayout() {
        return pages.get(viewPager.getCurrentItem());
    }

    /**
     * 各 tab 的未读数，tab 加载后才显示
     */
    public void updateUnreadCounts(NewMsgResult result) {
        // result must be non-null. Counts whose tab id matches no tab are skipped, and each tab
        // checked needs a non-null tabId because equals is called on it.
        if (tabs.isEmpty() || result.getUnreadTabMessageCountList() == null) {
            return;
        }
        for (NewMsgResult.UnreadTabMessageCountListBean count : result.getUnreadTabMessageCountList()) {
            for (int i = 0; i < tabs.size(); i++) {
                // A count for the second tab's id sets the badge at position 1; a tab with no
                // matching count is not touched.
                if (tabs.get(i).getTabId().equals(count.getTabId())) {
                    tabLayout.setTabNumber(i, count.getUnreadCount());
                }
            }
        }
    }

    /**
     * 收到新消息时刷新当前 tab 的列表
     */
    public void refresh() {
        loadMessages(true);
    }

    /**
     * 一个 tab 的列表：回复写进请求它的 tab，无论此时显示哪个
     */
    private class TabMessages implements MessageView {

        /**
         * Position in the parallel lists; nothing in this class reads viewPager.getCurrentItem().
         */
        final int index;

        TabMessages(int index) {
            this.index = index;
        }

        @Override
        public Activity getActivity() {
            // Delegates to the fragment's host activity and context.
            return getHostActivity();
        }

        @Override
        public Context getContext() {
            return MessageFragment.this.getContext();
        }

        @Override
        public void showMessages(MessageListResult result, boolean refresh) {
            MessageListAdapter adapter = adapters.get(index);
            // result itself must be non-null, while a null list becomes empty. A refresh replaces
            // the rows and a load-more appends them, so an empty load-more page adds nothing and
            // ends paging.
            List<MessageListResult.ListBean> list = result.getList() == null ? new ArrayList<>() : result.getList();
            if (refresh) {
                adapter.setNewData(list);
            } else {
                adapter.addData(list);
            }
            // 空页之后没有更多消息
            if (list.isEmpty()) {
                pages.get(index).finishLoadMoreWithNoMoreData();
            }
        }

        @Override
        public void dismissLoader() {
            // Ends both spinners because this single callback closes either kind of load.
            pages.get(index).finishRefresh();
            pages.get(index).finishLoadMore();
        }

        @Override
        public void showMessageRead(String messageId, boolean isRead) {
            MessageListAdapter adapter = adapters.get(index);
            // Every row with this id is updated, not just the first, and each gets its own
            // notifyItemChanged.
            for (int i = 0; i < adapter.getData().size(); i++) {
                if (messageId.equals(adapter.getData().get(i).getMessageId())) {
                    adapter.getData().get(i).setAlreadyRead(isRead);
                    adapter.notifyItemChanged(i);
                }
            }
            // Re-requests the unread counts so the tab badges catch up with the new read state.
            ApiRequests.getNewMessagesCount(null);
        }
    }

    @Override
    public void setupComponent(@NonNull AppComponent appComponent) {
    }

    @Override
    public MessagePresenter createPresenter() {
        return new MessagePresenter(this);
    }
}
