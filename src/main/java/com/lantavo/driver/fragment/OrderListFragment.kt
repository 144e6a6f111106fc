/*
 * Builds a two-tab order screen: a row of TextView tabs created in code, an indicator view that
 * slides beneath them, and a NoScrollViewPager holding two HomeFragment pages. initView must run
 * findViews, then initTabs, then initViewPager, because initTabs fills the parallel fragments,
 * titles and tabViews lists that the pager adapter and every indicator or scroll helper index
 * into. Tab clicks and page changes both end up in setTabSelected, the indicator positioning and
 * scrollToTab. The second page reports its order count back through onOrderCountChanged, and the
 * date popup passes a chosen range to both pages.
 */
package com.lantavo.driver.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.lantavo.arms.base.BaseFragment
import com.lantavo.arms.di.component.AppComponent
import com.lantavo.arms.utils.StatusBarUtil
import com.lantavo.driver.R
import com.lantavo.driver.mvp.contract.SimpleView
import com.lantavo.driver.mvp.presenter.OrderListFragmentPresenter
import com.lantavo.driver.mvp.view.adapter.TabPagerAdapter
import com.lantavo.driver.popup.DateHomePopup
import com.lantavo.driver.widget.NoScrollViewPager

/**
 * 订单列表：顶部两个订单 Tab 与 ViewPager 联动
 */
@Suppress("UNCHECKED_CAST")
class OrderListFragment : BaseFragment<OrderListFragmentPresenter>(), SimpleView,
    HomeFragment.OrderCountListener {

    private lateinit var tabScrollView: HorizontalScrollView
    private lateinit var tabContainer: LinearLayout
    private lateinit var indicator: View
    private lateinit var viewPager: NoScrollViewPager
    /**
     * Created on the first tv_date tap and reused afterwards, so the same listener and popup
     * instance serve every later tap.
     */
    var picker: DateHomePopup? = null

    /**
     * fragments, titles and tabViews are parallel: index i in each refers to the same tab and
     * page.
     */
    private val fragments = arrayListOf<Fragment>()
    private val titles = arrayListOf<String>()
    private val tabViews = arrayListOf<TextView>()

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_order_list, container, false)
    }

    /**
     * initView styles the status bar only once, so it is applied again here each time the fragment
     * is shown after being hidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            initStatusBar()
        }
    }

    private fun initStatusBar() {
        StatusBarUtil.setTranslucentForView(getHostActivity(), view)
        // White, applied with alpha 0.
        StatusBarUtil.setColor(getHostActivity(), Color.WHITE, 0)
        StatusBarUtil.setLightMode(getHostActivity())
    }

    @SuppressLint("SetTextI18n")
    private fun initTabs() {
        titles.add("待服务订单")
        titles.add("待联系订单(0)")

        val fragmentCommon = HomeFragment.newInstance()
        val fragmentOffer = HomeFragment.newInstance()
        fragments.add(fragmentCommon)
        fragments.add(fragmentOffer)

        titles.forEachIndexed { index, title ->
            val textView = TextView(getHostActivity())
            textView.text = title
            textView.textSize = 14f
            textView.setPadding(60, 0, 60, 0)
            textView.gravity = Gravity.CENTER
            textView.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )

            // Only the initial highlight uses color3; every later selection goes through
            // setTabSelected, which uses black.
            val color = if (index == 0) {
                requireActivity().resources.getColor(R.color.color3)
            } else {
                Color.GRAY
            }
            textView.setTextColor(color)
            // The listener keeps the tab's index so a tap can move the pager to the matching page.
            textView.setOnClickListener(TabClickListener(title, index, this))
            tabContainer.addView(textView)
            tabViews.add(textView)
        }

        // 动态计算指示器位置，初始化在第一个 Tab 下
        indicator.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener is removed on its first call so the indicator is positioned once,
                // after layout has given the tabs real widths; before layout, left and width are
                // zero.
                indicator.viewTreeObserver.removeOnGlobalLayoutListener(this)
                positionIndicator(0)
                scrollToTab(0) // 初始滚动到第一个 Tab
            }
        })

        // Only the second page gets this listener, so only its counts can hide or relabel the
        // second tab.
        fragmentOffer.setListener(this)
    }

    private fun positionIndicator(position: Int) {
        // 获取目标 TextView 位置并设置 indicator 定位居中
        val target = tabViews[position]
        val indicatorWidth = indicator.width
        val targetWidth = target.width
        // Centers the indicator under the tab, e.g. left 200, tab width 160 and indicator width 40
        // give 200 + 80 - 20 = 260.
        val offset = target.left + targetWidth / 2 - indicatorWidth / 2
        indicator.translationX = offset.toFloat()
    }

    private fun initViewPager() {
        viewPager.adapter = TabPagerAdapter(childFragmentManager, fragments, titles)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // Runs for every drag frame, so the indicator follows the finger between tabs
                // instead of jumping on selection.
                offsetIndicator(position, positionOffset)
            }

            override fun onPageSelected(position: Int) {
                // 设置 TabView 文字颜色
                setTabSelected(position)
                positionIndicator(position)
                scrollToTab(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    private fun setTabSelected(position: Int) {
        for (i in tabViews.indices) {
            tabViews[i].setTextColor(if (i == position) Color.BLACK else Color.GRAY)
            tabViews[i].isSelected = (i == position)
        }
    }

    private fun offsetIndicator(position: Int, offset: Float) {
        // On the last page there is no next tab to interpolate toward, so the indicator stays
        // where onPageSelected put it.
        if (position + 1 >= tabViews.size) return
        val current = tabViews[position]
        val next = tabViews[position + 1]

        val indicatorWidth = indicator.width
        val currentCenter = current.left + current.width / 2 - indicatorWidth / 2
        val nextCenter = next.left + next.width / 2 - indicatorWidth / 2
        // Linear blend of the two centered positions, e.g. 60 and 260 at offset 0.25 give 60 + 200
        // × 0.25 = 110.
        val targetX = currentCenter + (nextCenter - currentCenter) * offset
        indicator.translationX = targetX
    }

    override fun initView(savedInstanceState: Bundle?) {
        initStatusBar()
        findViews()
        initTabs()
        initViewPager()
    }

    private fun findViews() {
        // Resolved through the host activity's view hierarchy rather than this fragment's root, so
        // these ids must be findable there when initView runs.
        tabScrollView = requireActivity().findViewById(R.id.tab_scroll_view)
        tabContainer = requireActivity().findViewById(R.id.tab_container)
        indicator = requireActivity().findViewById(R.id.indicator)
        viewPager = requireActivity().findViewById(R.id.viewpager)
    }

    private fun scrollToTab(position: Int) {
        val tab = tabViews[position]
        // Posted so the tab's left and width are read after pending layout, not while they may
        // still be zero.
        tab.post {
            // Scrolls so the tab is centered, e.g. left 300, width 200 and scroll view width 600
            // give 300 + 100 - 300 = 100; negative results are clamped to 0.
            val scrollX = tab.left + tab.width / 2 - tabScrollView.width / 2
            tabScrollView.smoothScrollTo(scrollX.coerceAtLeast(0), 0)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.iv_customer_service).setOnClickListener(ServiceClickListener())
        view.findViewById<View>(R.id.tv_date).setOnClickListener {
            if (picker == null) {
                picker = DateHomePopup(getHostActivity())
                picker!!.setListener(object : DateHomePopup.OnDateSelectedListener {
                    override fun onDateSelected(range: Array<String>, label: String) {
                        // Every HomeFragment page receives the same range and label, so both tabs
                        // filter by one date selection.
                        fragments.filterIsInstance<HomeFragment>()
                            .forEach { fragment ->
                                fragment.onDateRangeSelected(range, label)
                            }
                    }
                })
            }
            picker!!.show(this.view)
        }
    }

    override fun onOrderCountChanged(hasOffer: Boolean, count: Int) {
        if (!hasOffer) {
            // Switches to the first tab before hiding the second, so the pager is not left showing
            // a page whose tab is gone.
            tabViews[0].performClick()
            tabViews[1].visibility = View.GONE
        } else {
            tabViews[1].visibility = View.VISIBLE
            // Only the tab view's text changes; the title passed to the pager adapter keeps its
            // initial "(0)".
            tabViews[1].text = "待联系订单($count)"
        }
    }

    private class TabClickListener internal constructor(
        private val title: String,
        private val position: Int,
        private val outer: OrderListFragment
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // Changing currentItem fires onPageSelected when the page actually changes, which also
            // moves the indicator; tapping the current tab only reapplies colors and scroll.
            outer.viewPager.currentItem = position
            outer.setTabSelected(position)
            outer.scrollToTab(position)
        }
    }

    private class ServiceClickListener internal constructor() : View.OnClickListener {
        override fun onClick(v: View) {
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): OrderListFragment = OrderListFragment()
    }

    override fun setupComponent(appComponent: AppComponent) {

    }

    override fun createPresenter(): OrderListFragmentPresenter = OrderListFragmentPresenter(this)

    fun openPendingTab() {
        // The size check skips the click when initTabs has not yet built both tabs.
        if (tabViews.size == 2) tabViews[1].performClick()
    }
}
