/*
 * Grid layout manager that sets its span count to the available width (or height when horizontal)
 * divided by a fixed column width, recomputing only after the column width changes.
 */
package com.ixlevex.env.ui.widget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

//此类的功能是根据view大小自动调整gridlayout的span数量
public class AutoFitGridLayoutManager extends GridLayoutManager {
    private int columnWidth;
    private boolean columnWidthChanged = true;

    public AutoFitGridLayoutManager(Context context, int columnWidth) {
        super(context, 1);
        setColumnWidth(columnWidth);
    }

    /**
     * Non-positive widths and the current width are ignored, so only a real change marks the span
     * count for recalculation.
     */
    public void setColumnWidth(int newColumnWidth) {
        if (newColumnWidth > 0 && newColumnWidth != columnWidth) {
            columnWidth = newColumnWidth;
            columnWidthChanged = true;
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // E.g. width 1080 with 20 padding on each side leaves 1040, and 1040 / 300 = 3 columns;
        // less than one column still yields 1. The flag is then cleared, so a later size change
        // alone does not recompute.
        if (columnWidthChanged && columnWidth > 0) {
            int totalSpace;
            if (getOrientation() == RecyclerView.VERTICAL) {
                totalSpace = getWidth() - getPaddingRight() - getPaddingLeft();
            } else {
                totalSpace = getHeight() - getPaddingBottom() - getPaddingTop();
            }

            setSpanCount(Math.max(1, totalSpace / columnWidth));
            columnWidthChanged = false;
        }
        super.onLayoutChildren(recycler, state);
    }
}
