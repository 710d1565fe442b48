package com.ixlevex.env.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * PagerAdapter that works like a list adapter: pages come from getView, and the views of pages
 * the pager drops are handed back to getView as convertView for later pages.
 * getRealSize is the number of distinct items behind a possibly larger (e.g. endless) getCount.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {
    /**
     * Holds the views of destroyed pages. poll returns null when this is empty.
     */
    private final Deque<View> recycledViews = new ArrayDeque<>();

    /**
     * convertView is null or a view from any earlier position, so every field of it must be
     * rebound.
     */
    public abstract View getView(int position, View convertView, ViewGroup container);

    public abstract int getRealSize();

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // push and poll both work at the head, so the most recently dropped view is reused first.
        View view = getView(position, recycledViews.poll(), container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        container.removeView(view);
        // The view is kept for reuse instead of being discarded.
        recycledViews.push(view);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page object is the view itself, as returned by instantiateItem.
        return view == object;
    }

    /**
     * Pages are rebuilt on notifyDataSetChanged, so changed data shows at once.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
