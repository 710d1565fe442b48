/*
 * Contract for a page indicator that is bound to a ViewPager, listens to its page changes itself,
 * and can refresh, jump to a page or pass events on to another listener.
 */
package com.ixlevex.env.ui.widget;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager view);
    void setViewPager(ViewPager view, int initialPosition);
    void notifyDataSetChanged();
    void setCurrentItem(int item);
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
