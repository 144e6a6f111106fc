/*
 * Drives a MagicIndicator tab strip from a ViewPager. setViewPager stores the pager, builds a
 * CommonNavigator whose adapter reads the tab count and titles from the pager's adapter, then
 * binds the strip to the pager's scrolling. Each tab is a layout_tablayout_title view wrapped in a
 * CommonPagerTitleView that recolors its title on selection and switches page on click. A 3 dp by
 * 30 dp rounded red line marks the current tab. getTabView and setTabNumber reach into the built
 * tabs, so they need setViewPager to have run first.
 */
package com.lantavo.driver.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lantavo.driver.R;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class MyTabLayout extends MagicIndicator {
    Context context;
    /**
     * True when the layout width is MATCH_PARENT. In that case the tabs share the width and no
     * spacer dividers are added.
     */
    boolean adjustMode;
    int normalTextSize=14;
    int selectedTextSize=14;
    ViewPager viewPager;

    public MyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }

    private void initNavigator(){
        CommonNavigator navigator=new CommonNavigator(context);

        // This reads the layout params, so it needs the view to have them already, as views
        // inflated from XML do.
        adjustMode=getLayoutParams().width==ViewGroup.LayoutParams.MATCH_PARENT;
        navigator.setAdjustMode(adjustMode);
        navigator.setScrollPivotX(0.65f);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Both the count and the titles come from the pager's adapter, so the pager needs
                // an adapter before setViewPager is called.
                return viewPager.getAdapter().getCount();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 30 dp width rather than at the title's
                // width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 30));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1.5));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(0xFFC0111D);
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                // The title TextView is captured here so the selection callbacks below can recolor
                // it. Only the color changes, never the text size.
                final ViewGroup title = (ViewGroup) View.inflate(MyTabLayout.this.context, R.layout.layout_tablayout_title, null);
                final TextView tv = title.findViewById(R.id.tv_tab_title);
                tv.setText(viewPager.getAdapter().getPageTitle(position));

                CommonPagerTitleView commonPager = new CommonPagerTitleView(context) {
                    @Override
                    public void onDeselected(int index, int totalCount) {
                        super.onDeselected(index, totalCount);
                        tv.setTextColor(0xFF999999);
                    }


                    @Override
                    public void onSelected(int index, int totalCount) {
                        super.onSelected(index, totalCount);
                        tv.setTextColor(0xFF333333);
                    }
                };

                commonPager.setContentView(title);
                commonPager.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click only moves the pager. The highlight follows through the binding
                        // that setViewPager makes.
                        viewPager.setCurrentItem(position);
                    }
                });
                return commonPager;
            }
        });
        setNavigator(navigator);

        // The title container is read only after setNavigator has attached the navigator.
        LinearLayout titleContainer = navigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        if (!adjustMode) {
            // In non-adjust mode, a ColorDrawable with no color set reports a 20 dp width, so it
            // adds 20 dp of space between tabs without drawing anything visible.
            titleContainer.setDividerDrawable(new ColorDrawable() {
                @Override
                public int getIntrinsicWidth() {
                    return UIUtil.dip2px(context, 20);
                }
            });
        }
    }

    public void setViewPager(ViewPager pager) {
        viewPager=pager;
        // The navigator is built before bind so that it exists when the pager's scroll events are
        // forwarded.
        initNavigator();
        ViewPagerHelper.bind(this, pager);
    }

    public View getTabView(int position){
        CommonNavigator navigator = (CommonNavigator) getNavigator();
        return (View) navigator.getPagerTitleView(position);
    }

    public void setTabNumber(int position, int number){
        View tabView=getTabView(position);
        // tv_tab_number is the badge inside the layout_tablayout_title view that getTitleView
        // inflated for this tab.
        TextView tv=tabView.findViewById(R.id.tv_tab_number);
        // Counts above 99 show as 99. Zero or a negative count hides the badge but still sets its
        // text. For example, 150 shows "99" and 0 hides the badge.
        if(number>99){
            number=99;
        }
        tv.setText(""+number);

        tv.setVisibility(number>0 ? View.VISIBLE : View.GONE);
    }
}
