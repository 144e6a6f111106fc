/*
 * Pages through a fixed list of prebuilt views, using each view itself as the page key.
 */
package com.lantavo.driver.mvp.view.adapter;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class ViewListPagerAdapter extends PagerAdapter {

    /**
     * Views are reused, not inflated: instantiateItem attaches the one at a position and
     * destroyItem detaches it.
     */
    private ArrayList<View> views;
    private String[] titles;


    public ViewListPagerAdapter(ArrayList<View> views) {
        this.views = views;
    }


    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Null when no titles are present.
        return titles == null ? null : titles[position];
    }


    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(views.get(position));
        // Each page view's id is set to its index, so the third page gets id 2.
        views.get(position).setId(position);
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the view itself as the page object.
        return view == object;
    }

}
