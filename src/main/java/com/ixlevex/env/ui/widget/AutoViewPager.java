/*
 * Inflates a banner and four ItemView entries from one layout and exposes them through getters for
 * the host to fill. setAdapter gives the banner its adapter and styles its circle indicator. While
 * a finger is down, dispatchTouchEvent asks the parent not to intercept and disables it, then
 * re-enables it when the gesture ends, so a scrolling parent does not take swipes meant for the
 * banner.
 */
package com.ixlevex.env.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import com.ixlevex.env.R;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.util.BannerUtils;

public class AutoViewPager extends RelativeLayout {
    private final static String TAG = "AutoViewPager";
    private ItemView itNotice;
    private ItemView itNews;
    private ItemView itSteward;
    private ItemView itKnowledge;
    private Banner banner;
    /**
     * The one- and two-argument constructors chain to the three-argument one, so init runs once
     * per instance.
     */
    public AutoViewPager(Context context) {
        this(context, null);
    }

    public AutoViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.auto_viewpager, this, true);

        itNotice = findViewById(R.id.itNotice);
        itNews = findViewById(R.id.itNews);
        itSteward = findViewById(R.id.itSteward);
        itKnowledge = findViewById(R.id.itKnowledge);
        banner = findViewById(R.id.banner);
    }

    /**
     * The indicator is white when selected and gray otherwise, centred, 70dp above the bottom edge
     * and spaced 15dp apart; it is set up again on every call.
     */
    public void setAdapter(BannerAdapter adapter) {
        this.banner.setAdapter(adapter);
        this.banner.setIndicator(new CircleIndicator(getContext()));
        this.banner.setIndicatorSelectedColorRes(R.color.white);
        this.banner.setIndicatorNormalColorRes(R.color.gray);
        this.banner.setIndicatorGravity(IndicatorConfig.Direction.CENTER);
        this.banner.setIndicatorMargins(new IndicatorConfig.Margins(0, 0, 0, (int) BannerUtils.dp2px(70)));
        this.banner.setIndicatorSpace(BannerUtils.dp2px(15));
        this.banner.setIndicatorWidth(15, 20);
    }

    public ItemView getItNotice() {
        return itNotice;
    }

    public ItemView getItNews() {
        return itNews;
    }

    public ItemView getItSteward() {
        return itSteward;
    }

    public ItemView getItKnowledge() {
        return itKnowledge;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Masking drops the pointer-index bits, so multi-touch actions still match ACTION_DOWN and
        // the others.
        int maskedEvent = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (maskedEvent) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // 查找父容器  设置不允许父拦截Touch事件
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true); // 申请不允许
                    Log.d(TAG, "设父组件不响应touch");
                    ((ViewGroup) parent).setEnabled(false); // 将父布局禁用
                }
                break;
            // On release or cancel the parent is enabled again, undoing the disable from the down
            // and move branch.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                ViewParent parent1 = getParent();
                if (parent1 != null) {
                    parent1.requestDisallowInterceptTouchEvent(true);
                    Log.d(TAG, "设父组件响应touch");
                    ((ViewGroup) parent1).setEnabled(true); // 将父布局激活
                }
                break;
        }
        // The event is always passed on afterwards, so the banner and items still receive every
        // touch.
        return super.dispatchTouchEvent(ev);
    }
}
