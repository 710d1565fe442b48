/*
 * Forwards a click to onMultiClick only when at least 1000 ms of uptime have passed since the last
 * accepted click. Uptime is not affected by wall-clock changes, and dropped clicks do not restart
 * the interval.
 */
package com.ixlevex.env.common;

import android.os.SystemClock;
import android.view.View;

/**
 * 多次点击监听
 * <p>
 * 使用方法：
 * <pre> new OnMultiClickListener() {
 *      public void onMultiClick(View v) {
 *
 *      }
 *  }
 * </pre>
 */
public abstract class OnMultiClickListener implements View.OnClickListener {
    // 两次点击按钮之间的点击间隔不能少于1000毫秒
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime;

    public abstract void onMultiClick(View v);

    @Override
    public void onClick(View v) {
        long currentTime = SystemClock.uptimeMillis();
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onMultiClick(v);
        }
    }

}
