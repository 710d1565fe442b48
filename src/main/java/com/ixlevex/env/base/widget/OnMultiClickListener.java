/*
 * Forwards a click to onMultiClick only when 1500 ms of wall-clock time have passed since the last
 * accepted click; for clicks at 0, 1000 and 1600 ms, the first and third pass.
 */
package com.ixlevex.env.base.widget;

import android.view.View;

public abstract class OnMultiClickListener implements View.OnClickListener {
    // 两次点击按钮之间的点击间隔不能少于1500毫秒
    private static final int MIN_CLICK_DELAY_TIME = 1500;
    private long lastClickTime;

    public abstract void onMultiClick(View v);

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onMultiClick(v);
        }
    }

}
