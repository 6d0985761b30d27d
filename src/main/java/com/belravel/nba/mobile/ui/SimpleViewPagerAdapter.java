/*
 * Keeps a fixed list of views and lends each one to the pager's container on demand, with the view
 * itself serving as the page's key object.
 */
package com.belravel.nba.mobile.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/** A pager adapter whose pages are the views added to it, in order. */
public class SimpleViewPagerAdapter extends PagerAdapter {

    private final ArrayList<View> views = new ArrayList<>();

    public void addView(View view) {
        // This does not call notifyDataSetChanged, so views are best added before the adapter is
        // set on a pager.
        views.add(view);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // A view can have only one parent, so each stored view must be out of any other container
        // when the pager asks for it.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
