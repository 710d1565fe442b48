/*
 * Frame wrapper that keeps an ancestor from taking over touch gestures while a finger is down
 * inside it.
 */
package com.ixlevex.env.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * @desc : map在scoll里面如果滑动会卡顿，加上此类解决
 */
public class MapViewWrapLayout extends FrameLayout {

    public MapViewWrapLayout(@NonNull Context context) {
        super(context);
    }

    public MapViewWrapLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MapViewWrapLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_DOWN, ancestors are asked not to intercept, so a scrolling parent does not
        // take over the drag. ACTION_UP lifts that request so that later gestures outside behave
        // normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        return super.dispatchTouchEvent(ev);
    }
}
