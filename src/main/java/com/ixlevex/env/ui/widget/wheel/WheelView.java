/*
 * Draws item views from a WheelViewAdapter straight onto its own canvas instead of adding them as
 * children. buildItems fetches views for the current item plus half+1 slots on each side,
 * layoutItems sizes them, and onDraw translates the canvas for each. Drags change scrollingOffset
 * through doScroll, which turns each full itemHeight into a change of currentItem; flings and the
 * final snap run through the Scroller and the animator runnable, which feed per-frame deltas back
 * into doScroll. itemHeight is set only by onMeasure, and scrolling does nothing while it is 0, as
 * it is after a data change until the next measure.
 */
package com.ixlevex.env.ui.widget.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import androidx.core.content.ContextCompat;

import com.ixlevex.env.ui.widget.wheel.adapters.WheelViewAdapter;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Vertical picker wheel. It shows visibleItems items of a WheelViewAdapter with the current item
 * in the middle, scrolls by drag and fling, and snaps to the nearest item when it stops. A cyclic
 * wheel wraps from the last item to the first; otherwise the ends show the adapter's empty item.
 * Every change of the current item (by setCurrentItem or by scrolling) is reported to the
 * changing listeners.
 */
public class WheelView extends View {
    private static final int DEF_VISIBLE_ITEMS = 5;
    private static final int DEF_ITEM_HEIGHT_DP = 40;
    /**
     * Milliseconds for the snap animation started by justify.
     */
    private static final int JUSTIFY_DURATION = 200;

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    private boolean isCyclic;

    /**
     * Height of one item in pixels: the tallest measured real item, or 40dp when there is none; 0
     * means not yet measured.
     */
    private int itemHeight;
    /** Pixels the items are shifted down from their rest position (negative: up). */
    private int scrollingOffset;
    /**
     * True while the snap animation runs, so when it ends the animator finishes instead of
     * starting another snap.
     */
    private boolean justifying;
    /**
     * Scroller position at the previous animator step; the Scroller reports absolute positions,
     * and each step scrolls by the difference.
     */
    private int lastScrollY;

    private Drawable centerDrawable;
    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;

    /** Only used as the parent argument when the adapter inflates items; nothing is added to it. */
    private final ViewGroup itemsParent;
    private final List<View> shownItems = new ArrayList<>();
    /**
     * Parallel to shownItems: true where the slot holds an empty item, so the view goes back into
     * the matching pool.
     */
    private final List<Boolean> shownEmpty = new ArrayList<>();
    /**
     * Views from the previous buildItems pass, handed back to the adapter as convertView.
     */
    private final Deque<View> recycledItems = new ArrayDeque<>();
    private final Deque<View> recycledEmptyItems = new ArrayDeque<>();

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    private final GestureDetector gestureDetector;
    private final Scroller scroller;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            onDataChanged();
        }

        @Override
        public void onInvalidated() {
            onDataChanged();
        }
    };

    /**
     * One animation frame: applies the Scroller's movement since the last frame, reposts itself
     * until the Scroller finishes, then snaps once if the wheel stopped between items and
     * otherwise ends scrolling.
     */
    private final Runnable animator = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                int y = scroller.getCurrY();
                int delta = y - lastScrollY;
                lastScrollY = y;
                if (delta != 0) {
                    doScroll(delta);
                }
                if (!scroller.isFinished()) {
                    postOnAnimation(this);
                    return;
                }
            }
            // After a fling this starts justify; after the snap itself justifying is true, so it
            // goes to finishScrolling rather than snapping again.
            if (!justifying && scrollingOffset != 0) {
                justify();
            } else {
                finishScrolling();
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsParent = new FrameLayout(context);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down is what lets the detector go on to report scroll and
                // fling events.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is old minus new position, so it is negated: dragging the finger down
                // gives a positive delta that shifts the items down.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                justifying = false;
                // Flings from 0 with bounds far out of reach so the Scroller never stops at a
                // limit; the animator uses only the change per frame.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                postOnAnimation(animator);
                return true;
            }
        });
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        // Recycled views came from the old adapter and are dropped so the new adapter never
        // receives them as convertView.
        recycledItems.clear();
        recycledEmptyItems.clear();
        shownItems.clear();
        shownEmpty.clear();
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // Clamps currentItem and forces a new measure for the new adapter.
        onDataChanged();
    }

    public void setVisibleItems(int count) {
        // At least one item is shown; the count also sets the measured height, itemHeight times
        // visibleItems.
        visibleItems = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    /**
     * Drawable drawn over the middle (current) item.
     */
    public void setWheelForeground(int resource) {
        centerDrawable = ContextCompat.getDrawable(getContext(), resource);
        invalidate();
    }

    /**
     * Gradient over the items above and below the middle one, from the outer edge (start) towards
     * the middle (end).
     */
    public void setShadowColor(int start, int middle, int end) {
        int[] colors = new int[]{start, middle, end};
        topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Out-of-range indexes wrap on a cyclic wheel and are ignored otherwise. A real change resets
     * any scroll offset and notifies the changing listeners.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            // Example: with count 10, index -1 wraps to 9 and index 12 to 2.
            index = wrap(index);
        }
        if (index != currentItem) {
            // Drops any partial scroll so the new item is drawn centered.
            scrollingOffset = 0;
            changeCurrentItem(index);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private int wrap(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return 0;
        }
        index %= count;
        // Java's % keeps the sign of the dividend, so -1 % 10 is -1 and needs count added back.
        return index < 0 ? index + count : index;
    }

    private boolean isValidItemIndex(int index) {
        int count = getItemsCount();
        // On a cyclic wheel every index is valid once there are items, because buildItems wraps it
        // into range.
        return count > 0 && (isCyclic || (index >= 0 && index < count));
    }

    private void changeCurrentItem(int index) {
        int old = currentItem;
        currentItem = index;
        // Iterates over a copy so a listener can add listeners during the callback.
        for (OnWheelChangedListener l : new ArrayList<>(changingListeners)) {
            l.onChanged(this, old, index);
        }
        invalidate();
    }

    /**
     * Keeps the current item inside a shorter list; this does not notify the listeners.
     */
    private void onDataChanged() {
        int count = getItemsCount();
        // Moves currentItem to the new last index, or to 0 for an empty list.
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        scrollingOffset = 0;
        // Zero stops doScroll and onDraw until onMeasure sets the height for the new data.
        itemHeight = 0;
        requestLayout();
        invalidate();
    }

    // ---------------------------------------------------------------- scrolling

    private void finishScrolling() {
        justifying = false;
        invalidate();
    }

    /**
     * Moves the items by delta pixels, turning every full item height into a change of the
     * current item.
     */
    private void doScroll(int delta) {
        int count = getItemsCount();
        if (count == 0 || itemHeight <= 0) {
            return;
        }
        scrollingOffset += delta;
        // Integer division truncates toward zero, so shift counts only whole items. Example:
        // itemHeight 40, currentItem 5, offset 95: shift 2, pos 3, and 15 px of offset remain.
        int shift = scrollingOffset / itemHeight;
        int pos = currentItem - shift;
        if (isCyclic) {
            pos = wrap(pos);
        } else if (pos < 0) {
            // Without wrapping, pos is clamped to the first or last item and shift is cut to the
            // number of items actually moved, so the remaining offset below is computed from that.
            shift = currentItem;
            pos = 0;
        } else if (pos >= count) {
            shift = currentItem - count + 1;
            pos = count - 1;
        }
        // What is left after the whole items moved; onDraw draws it as a partial shift of every
        // item.
        int offset = scrollingOffset - shift * itemHeight;
        if (!isCyclic) {
            // The ends do not scroll past the first or last item.
            if ((pos == 0 && offset > 0) || (pos == count - 1 && offset < 0)) {
                offset = 0;
            }
        }
        scrollingOffset = offset;
        if (pos != currentItem) {
            changeCurrentItem(pos);
        }
        invalidate();
    }

    /**
     * Snaps to the item nearest to the middle.
     */
    private void justify() {
        if (scrollingOffset == 0 || itemHeight <= 0) {
            scrollingOffset = 0;
            finishScrolling();
            return;
        }
        int delta;
        // Past half an item the snap finishes the move onto the neighbour; otherwise it slides
        // back. Example: itemHeight 40 and offset 25 give delta 15, which doScroll turns into one
        // item change with offset 0; offset -10 gives delta 10, back to 0.
        if (Math.abs(scrollingOffset) > itemHeight / 2) {
            delta = scrollingOffset > 0 ? itemHeight - scrollingOffset : -itemHeight - scrollingOffset;
        } else {
            delta = -scrollingOffset;
        }
        justifying = true;
        lastScrollY = 0;
        // Stops any fling still running so the snap starts from the current position.
        scroller.forceFinished(true);
        scroller.startScroll(0, 0, 0, delta, JUSTIFY_DURATION);
        postOnAnimation(animator);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (getParent() != null) {
                // Keeps a scrolling parent from taking over the gesture once the wheel is touched.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            // A new touch stops any fling or snap in progress so the finger takes over.
            scroller.forceFinished(true);
            removeCallbacks(animator);
            justifying = false;
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // Snaps when the finger lifts without a fling, since onFling starts its own animation and
        // makes handled true, or when the gesture is cancelled.
        if ((action == MotionEvent.ACTION_UP && !handled) || action == MotionEvent.ACTION_CANCEL) {
            justify();
        }
        // super.onTouchEvent is never called, so the view's own click handling does not run.
        return true;
    }

    // ---------------------------------------------------------------- measuring and drawing

    /**
     * Rebuilds the item views for the slots around the current item (one extra on each side for
     * partly visible items), reusing the views of the previous pass.
     */
    private void buildItems() {
        // Every shown view goes back to the pool for its kind before the new slots are built.
        for (int i = 0; i < shownItems.size(); i++) {
            (shownEmpty.get(i) ? recycledEmptyItems : recycledItems).push(shownItems.get(i));
        }
        shownItems.clear();
        shownEmpty.clear();
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        // Example: 5 visible items give half 3, so the slots run from currentItem-3 to
        // currentItem+3, seven views.
        int half = visibleItems / 2 + 1;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            View view = null;
            boolean empty = false;
            if (isValidItemIndex(i)) {
                // wrap maps a cyclic index back into range; on a wheel that is not cyclic, valid
                // indexes are already in range.
                view = viewAdapter.getItem(wrap(i), recycledItems.poll(), itemsParent);
            }
            if (view == null) {
                empty = true;
                view = viewAdapter.getEmptyItem(recycledEmptyItems.poll(), itemsParent);
                if (view == null) {
                    // A plain View keeps the slot count fixed when the adapter has no empty item.
                    view = new View(getContext());
                }
            }
            shownItems.add(view);
            shownEmpty.add(empty);
        }
    }

    private void layoutItems(int width) {
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY);
        for (View view : shownItems) {
            view.measure(widthSpec, heightSpec);
            view.layout(0, 0, width, itemHeight);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Items are built here too, because itemHeight comes from their measured heights.
        buildItems();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int contentWidthSpec = widthMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(Math.max(0, widthSize - getPaddingLeft() - getPaddingRight()), MeasureSpec.AT_MOST);
        int maxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < shownItems.size(); i++) {
            View view = shownItems.get(i);
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            int h = view.getLayoutParams().height;
            // A fixed height in the item's layout params is respected; otherwise the item picks
            // its own height.
            view.measure(contentWidthSpec, h > 0
                    ? MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            maxWidth = Math.max(maxWidth, view.getMeasuredWidth());
            // Empty items do not count toward itemHeight.
            if (!shownEmpty.get(i)) {
                maxHeight = Math.max(maxHeight, view.getMeasuredHeight());
            }
        }
        itemHeight = maxHeight > 0 ? maxHeight
                : (int) (DEF_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f);
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : resolveSize(maxWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        // Example: itemHeight 80 with 5 visible items asks for 400 px plus the vertical padding.
        int height = resolveSize(itemHeight * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getItemsCount() == 0 || itemHeight <= 0) {
            return;
        }
        // Rebuilt on every frame because currentItem may have changed since the last measure.
        buildItems();
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        layoutItems(Math.max(0, right - left));
        // The current item's slot, index half, is centered vertically; the other slots stack above
        // and below it, and all of them move by scrollingOffset.
        int centerTop = (getHeight() - itemHeight) / 2;
        int half = visibleItems / 2 + 1;

        canvas.save();
        canvas.clipRect(left, getPaddingTop(), right, getHeight() - getPaddingBottom());
        for (int i = 0; i < shownItems.size(); i++) {
            // Example: height 400, itemHeight 80, half 3: centerTop is 160 and slot 0 starts at
            // 160 - 240 = -80, outside the clip.
            int top = centerTop + (i - half) * itemHeight + scrollingOffset;
            canvas.save();
            canvas.translate(left, top);
            shownItems.get(i).draw(canvas);
            canvas.restore();
        }
        canvas.restore();

        if (centerDrawable != null) {
            // Foreground and shadows span the full width and are drawn over the items, ignoring
            // the padding.
            centerDrawable.setBounds(0, centerTop, getWidth(), centerTop + itemHeight);
            centerDrawable.draw(canvas);
        }
        if (topShadow != null) {
            topShadow.setBounds(0, 0, getWidth(), centerTop);
            topShadow.draw(canvas);
            bottomShadow.setBounds(0, centerTop + itemHeight, getWidth(), getHeight());
            bottomShadow.draw(canvas);
        }
    }
}
