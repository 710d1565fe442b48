/*
 * Builds a vertical panel in code: a header row with a title and a clear control, then a
 * TagFlowLayout that holds one rounded TextView per history string. setData copies the caller's
 * list into data, discards the old tag views and creates new ones, so the tags mirror the last
 * list passed. The clear control and each tag read the onClickListener field at tap time, so a
 * listener set after setData still receives the clicks. TagFlowLayout measures its children into
 * rows, and onLayout repeats the same wrapping walk to place them.
 */
package com.ixlevex.env.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Search history panel: a "搜索历史" header with a "清空" control, and below it one tag (a TextView
 * whose text is the history string) per entry, wrapped into rows. Tapping a tag calls onTagClick
 * with its text; tapping "清空" calls onDelClick. The view does not remove the tags itself.
 */
public class SearchHistoryView extends LinearLayout {

    /**
     * Nested here, this interface hides the inherited View.OnClickListener inside the class, which
     * is why the anonymous listeners below spell out View.OnClickListener in full.
     */
    public interface OnClickListener {
        void onTagClick(String tag);

        void onDelClick();
    }

    private final TagFlowLayout tagLayout;
    /**
     * Own copy of the last list given to setData; getDataCount reads its size, not the number of
     * tag views.
     */
    private final List<String> data = new ArrayList<>();
    private OnClickListener onClickListener;

    public SearchHistoryView(Context context) {
        this(context, null);
    }

    public SearchHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Padding of 12dp on every side; dp rounds to the nearest pixel, so at density 2.0 this is
        // 24 px.
        int pad = dp(12);
        setPadding(pad, pad, pad, pad);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(context);
        title.setText("搜索历史");
        title.setTextColor(0xFF212121);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Width 0 with weight 1 lets the title take all the space the clear control leaves, which
        // pushes the clear control to the right end.
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView clear = new TextView(context);
        clear.setText("清空");
        clear.setTextColor(0xFF707070);
        clear.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time, so a tap with no listener set does nothing, and a later
                // setOnClickListener call takes effect.
                if (onClickListener != null) {
                    onClickListener.onDelClick();
                }
            }
        });
        header.addView(clear, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // The same 8dp gap is used between tags in a row and between rows.
        tagLayout = new TagFlowLayout(context, dp(8));
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = dp(10);
        addView(tagLayout, lp);
    }

    /**
     * Overload taking the panel's own listener type; the inherited
     * setOnClickListener(View.OnClickListener) still exists and sets a click on the whole panel.
     */
    public void setOnClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }

    /**
     * Replaces all tags; the list is copied.
     */
    public void setData(List<String> list) {
        data.clear();
        // A null list leaves the panel with no tags.
        if (list != null) {
            data.addAll(list);
        }
        // Old tag views are thrown away rather than reused, so each call builds fresh views for
        // every entry.
        tagLayout.removeAllViews();
        // Duplicate strings each get their own tag.
        for (final String tag : data) {
            TextView tv = new TextView(getContext());
            tv.setText(tag);
            tv.setTextColor(0xFF333333);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            // Single line keeps every tag one row tall; TagFlowLayout allows a child at most the
            // row width, so a long entry is held to that width rather than wrapped.
            tv.setSingleLine(true);
            tv.setPadding(dp(12), dp(5), dp(12), dp(5));
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.parseColor("#F2F2F2"));
            bg.setCornerRadius(dp(14));
            tv.setBackground(bg);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        // Passes the captured string from data, not the TextView's current text.
                        onClickListener.onTagClick(tag);
                    }
                }
            });
            tagLayout.addView(tv);
        }
    }

    public int getDataCount() {
        return data.size();
    }

    private int dp(int value) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 5dp at density 1.5 is 7.5,
        // plus 0.5 gives 8.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Lays its children out left to right and starts a new row when one does not fit.
     */
    private static class TagFlowLayout extends ViewGroup {
        private final int spacing;

        TagFlowLayout(Context context, int spacing) {
            super(context);
            this.spacing = spacing;
        }

        @Override
        protected LayoutParams generateDefaultLayoutParams() {
            // Children added without params, as setData adds them, get WRAP_CONTENT; onMeasure
            // ignores these params and bounds each child by the row width anyway.
            return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // With no width limit every child fits on one row.
            int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                    ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
            int x = 0;
            int y = 0;
            int rowHeight = 0;
            int usedWidth = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                // A child may be as wide as the whole row but no wider; its height is unbounded.
                child.measure(MeasureSpec.makeMeasureSpec(maxWidth == Integer.MAX_VALUE ? 0 : maxWidth,
                                maxWidth == Integer.MAX_VALUE ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int w = child.getMeasuredWidth();
                // Wraps only when the row already holds a child, so a child wider than maxWidth
                // still gets a row of its own. Example: maxWidth 300, spacing 16, widths 120, 120,
                // 80: x goes 0, 136, 272, and 272 + 80 > 300 starts row two.
                if (x > 0 && x + w > maxWidth) {
                    x = 0;
                    y += rowHeight + spacing;
                    rowHeight = 0;
                }
                x += w + spacing;
                // x already includes the trailing spacing, so subtracting it gives the real right
                // edge of the row.
                usedWidth = Math.max(usedWidth, x - spacing);
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            }
            // Outside EXACTLY mode the width shrinks to the widest row; the height is the top of
            // the last row plus that row's height, 0 when there are no visible children.
            int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                    ? MeasureSpec.getSize(widthMeasureSpec) : usedWidth;
            setMeasuredDimension(width, resolveSize(y + rowHeight, heightMeasureSpec));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // Rows are rebuilt with the same rule as onMeasure, so they match as long as the final
            // width equals the width that was measured against.
            int maxWidth = r - l;
            int x = 0;
            int y = 0;
            int rowHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                if (x > 0 && x + w > maxWidth) {
                    x = 0;
                    y += rowHeight + spacing;
                    rowHeight = 0;
                }
                // Positions are relative to this layout, and no padding is applied.
                child.layout(x, y, x + w, y + h);
                x += w + spacing;
                rowHeight = Math.max(rowHeight, h);
            }
        }
    }
}
