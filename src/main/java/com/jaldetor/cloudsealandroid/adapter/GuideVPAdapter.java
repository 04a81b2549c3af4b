/*
 * Pages a fixed list of prebuilt views. Each page adds its view to the pager and removes it on
 * destroy, and the view itself serves as the page key. A null list yields zero pages.
 */
package com.jaldetor.cloudsealandroid.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter over ready-made views, one page per view.
 */
public class GuideVPAdapter extends PagerAdapter {

    private List<? extends View> mViews;

    public GuideVPAdapter(List<? extends View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same View object serves its page every time, so it must have no parent when added;
        // addView throws for a view that already has one.
        View view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
