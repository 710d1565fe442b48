package com.ixlevex.env.base.widget.swipyrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * Pull-to-refresh container for one content child. Pulling down while the content is at its top
 * (direction TOP or BOTH) or up while it is at its bottom (BOTTOM or BOTH) and releasing past a
 * threshold shows a spinner and calls the listener with TOP or BOTTOM. setRefreshing only shows or
 * hides the spinner; it never calls the listener. setDisable(true) turns the pull gestures off.
 */
public class SwipyRefreshLayout extends ViewGroup {

    public interface OnRefreshListener {
        void onRefresh(SwipyRefreshLayoutDirection direction);
    }

    /** Pull distance (dp) that starts a refresh on release. */
    private static final int TRIGGER_DP = 64;
    /**
     * Spinner width and height, in dp.
     */
    private static final int INDICATOR_DP = 36;
    /** Finger movement is halved, so the spinner trails the finger. */
    private static final float DRAG_RATE = 0.5f;

    private final ProgressBar indicator;
    private final int indicatorSize;
    private final int triggerDistance;
    private final int touchSlop;

    private OnRefreshListener listener;
    private SwipyRefreshLayoutDirection direction = SwipyRefreshLayoutDirection.TOP;
    private boolean disabled;
    private boolean refreshing;

    /** Side the spinner is shown at: TOP or BOTTOM. */
    private SwipyRefreshLayoutDirection indicatorSide = SwipyRefreshLayoutDirection.TOP;
    /** How far the spinner is pulled in from its edge, in px. */
    private int indicatorOffset;

    private float initialY;
    private int activePointerId = -1;
    private boolean beingDragged;

    public SwipyRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5f rounds to the nearest pixel: 36 dp at density 1.33 is 47.88, which becomes
        // 48.
        indicatorSize = (int) (INDICATOR_DP * density + 0.5f);
        triggerDistance = (int) (TRIGGER_DP * density + 0.5f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        indicator = new ProgressBar(context);
        indicator.setIndeterminate(true);
        indicator.setVisibility(View.GONE);
        addView(indicator, new LayoutParams(indicatorSize, indicatorSize));
        // The spinner is child 0 but must draw above the content.
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Draws the spinner last and shifts the others down. With the spinner at index 0 and two
        // children, slot 0 draws child 1 and slot 1 draws child 0.
        int index = indexOfChild(indicator);
        if (index < 0) {
            return i;
        }
        if (i == childCount - 1) {
            return index;
        }
        return i >= index ? i + 1 : i;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setDirection(SwipyRefreshLayoutDirection direction) {
        this.direction = direction;
    }

    /**
     * True turns the pull gestures off; programmatic setRefreshing still works.
     */
    public void setDisable(boolean disable) {
        this.disabled = disable;
        // While a refresh runs the spinner stays; only an idle pull is cleared.
        if (disable && !refreshing) {
            resetDrag();
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        // The same state is a no-op, so a repeated call does not move the spinner.
        if (this.refreshing == refreshing) {
            return;
        }
        this.refreshing = refreshing;
        beingDragged = false;
        if (refreshing) {
            // A refresh started in code shows the spinner at the top.
            indicatorSide = SwipyRefreshLayoutDirection.TOP;
            showIndicator(triggerDistance);
        } else {
            resetDrag();
        }
    }

    /**
     * The first child that is not the spinner. Any further children are neither measured nor laid
     * out.
     */
    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != indicator) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        View content = getContent();
        if (content != null) {
            // The content fills the padded area exactly. max(0, ...) keeps the size non-negative
            // when the padding is larger than the view.
            content.measure(
                    MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, height - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY));
        }
        indicator.measure(MeasureSpec.makeMeasureSpec(indicatorSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(indicatorSize, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = getContent();
        if (content != null) {
            content.layout(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + content.getMeasuredWidth(), getPaddingTop() + content.getMeasuredHeight());
        }
        int left = (getWidth() - indicatorSize) / 2;
        int top;
        if (indicatorSide == SwipyRefreshLayoutDirection.BOTTOM) {
            // At offset 0 the spinner sits just below the bottom edge, out of sight. It moves up
            // by indicatorOffset.
            top = getHeight() - indicatorOffset;
        } else {
            // At offset 0 the spinner sits just above the top edge. At offset indicatorSize it
            // lies flush inside the top.
            top = indicatorOffset - indicatorSize;
        }
        indicator.layout(left, top, left + indicatorSize, top + indicatorSize);
    }

    private void showIndicator(int offset) {
        // Capped at trigger plus spinner size: at density 1 that is 64 + 36 = 100 px, however far
        // the finger goes.
        indicatorOffset = Math.min(offset, triggerDistance + indicatorSize);
        indicator.setVisibility(View.VISIBLE);
        requestLayout();
    }

    private void resetDrag() {
        beingDragged = false;
        indicatorOffset = 0;
        indicator.setVisibility(View.GONE);
        requestLayout();
    }

    private boolean canPull(SwipyRefreshLayoutDirection side) {
        return direction == side || direction == SwipyRefreshLayoutDirection.BOTH;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = getContent();
        // No interception while refreshing or disabled, so the content keeps its own scrolling.
        if (!isEnabled() || disabled || refreshing || content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                initialY = ev.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(activePointerId);
                // The tracked pointer is not in this event.
                if (index < 0) {
                    return false;
                }
                checkStartDrag(ev.getY(index) - initialY);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                activePointerId = -1;
                break;
        }
        // Returning true takes the gesture from the child; the later events arrive in
        // onTouchEvent.
        return beingDragged;
    }

    /**
     * Starts a pull once the finger has moved past the touch slop towards a side that is allowed
     * and at which the content cannot scroll any further.
     */
    private void checkStartDrag(float dy) {
        if (beingDragged) {
            return;
        }
        View content = getContent();
        if (dy > touchSlop && canPull(SwipyRefreshLayoutDirection.TOP)
                && (content == null || !canScroll(content, -1))) {
            beingDragged = true;
            indicatorSide = SwipyRefreshLayoutDirection.TOP;
            // Shifting the start by the slop makes the pull distance begin at zero instead of
            // jumping by the slop.
            initialY += touchSlop;
        } else if (dy < -touchSlop && canPull(SwipyRefreshLayoutDirection.BOTTOM)
                && (content == null || !canScroll(content, 1))) {
            beingDragged = true;
            indicatorSide = SwipyRefreshLayoutDirection.BOTTOM;
            initialY -= touchSlop;
        }
    }

    /**
     * True when the view or any shown view inside it can still scroll that way (-1 up, 1 down),
     * so a list wrapped in other layouts is found too.
     */
    private static boolean canScroll(View view, int direction) {
        // Hidden and gone views never count as scrollable.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || disabled || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                initialY = ev.getY();
                beingDragged = false;
                // Returning true on DOWN keeps the rest of this gesture coming here.
                return true;
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(activePointerId);
                if (index < 0) {
                    return true;
                }
                // Events come here directly when no child took the touch, so a pull can also
                // start here.
                checkStartDrag(ev.getY(index) - initialY);
                if (beingDragged) {
                    showIndicator(pullDistance(ev.getY(index)));
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                int index = ev.findPointerIndex(activePointerId);
                // Release must come at or past triggerDistance. At DRAG_RATE 0.5, 64 dp of spinner
                // travel needs 128 dp of finger movement.
                boolean trigger = beingDragged && index >= 0 && pullDistance(ev.getY(index)) >= triggerDistance;
                activePointerId = -1;
                if (trigger) {
                    // Set before the listener runs, so setRefreshing(true) inside it is a no-op
                    // and setRefreshing(false) hides the spinner.
                    refreshing = true;
                    beingDragged = false;
                    showIndicator(triggerDistance);
                    if (listener != null) {
                        // The listener only ever gets TOP or BOTTOM, never BOTH.
                        listener.onRefresh(indicatorSide);
                    }
                } else {
                    resetDrag();
                }
                return false;
            }
            case MotionEvent.ACTION_CANCEL:
                activePointerId = -1;
                resetDrag();
                return false;
        }
        return true;
    }

    private int pullDistance(float y) {
        float dy = indicatorSide == SwipyRefreshLayoutDirection.TOP ? y - initialY : initialY - y;
        // Movement away from the pull side clamps to 0. A finger 200 px past the start gives 100
        // px.
        return (int) Math.max(0, dy * DRAG_RATE);
    }
}
