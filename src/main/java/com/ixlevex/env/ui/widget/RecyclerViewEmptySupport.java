/*
 * Wraps a RecyclerView and a centred grey text in one FrameLayout, and keeps the text's visibility
 * in step with the adapter's item count. The inner view moves one shared observer to each adapter
 * it is given. That observer rechecks the count after each change it hears about.
 */
package com.ixlevex.env.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView with an empty hint. Callers set the layout manager and adapter on
 * getRecyclerView(); the hint shows while the adapter has no items and hides once it has some.
 */
public class RecyclerViewEmptySupport extends FrameLayout {
    private final RecyclerView recyclerView;
    private final TextView emptyView;

    /**
     * Only the changes that can alter the count are handled; range updates keep the count the
     * same.
     */
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    public RecyclerViewEmptySupport(Context context) {
        this(context, null);
    }

    public RecyclerViewEmptySupport(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new InnerRecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        emptyView = new TextView(context);
        emptyView.setText("暂无数据");
        emptyView.setTextColor(Color.GRAY);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(View.GONE);
        // Added after the list so it draws on top of it. It starts hidden until an adapter reports
        // zero items.
        addView(emptyView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    private void checkIfEmpty() {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        // With no adapter the hint stays hidden. It shows only for an adapter that reports 0
        // items.
        boolean empty = adapter != null && adapter.getItemCount() == 0;
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /**
     * Follows adapter swaps so the hint always watches the current adapter.
     */
    private class InnerRecyclerView extends RecyclerView {
        InnerRecyclerView(Context context) {
            super(context);
        }

        @Override
        public void setAdapter(@Nullable Adapter adapter) {
            Adapter<?> old = getAdapter();
            if (old != null) {
                // The old adapter is released first so its later changes cannot flip the hint.
                old.unregisterAdapterDataObserver(observer);
            }
            super.setAdapter(adapter);
            if (adapter != null) {
                adapter.registerAdapterDataObserver(observer);
            }
            // Registering fires no callback, so the count is checked right away, for the new
            // adapter or for none.
            checkIfEmpty();
        }
    }
}
