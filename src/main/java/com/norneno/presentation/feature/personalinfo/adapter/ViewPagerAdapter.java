/*
 * Hands each view of the list to a ViewPager as its page. The view itself is the page key; it is
 * added to the container when the pager asks for it and removed when the pager drops it.
 */
package com.norneno.presentation.feature.personalinfo.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager over ready-made views, one page per view in list order.
 */
public class ViewPagerAdapter<T extends View> extends PagerAdapter {

    private List<T> views;

    public ViewPagerAdapter(List<T> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the key, so identity comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        T view = views.get(position);
        // A view can have only one parent, so adding one that is still inside another container
        // throws IllegalStateException.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
