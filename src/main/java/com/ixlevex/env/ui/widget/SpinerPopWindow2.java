/*
 * Builds a popup in code: a white frame with a ListView and a centered loading text stacked in the
 * same spot, and setLoadStatus makes exactly one of them visible. The loading text starts GONE, so
 * a new popup shows the list until setLoadStatus(false) is called. setAdapter hands one adapter to
 * both the ListView and the row-click handler, which looks the tapped item up through that
 * adapter.
 */
package com.ixlevex.env.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Drop-down list for CustomSpinner. With load status true it shows the adapter's rows; with false
 * it shows a loading hint instead. A row tap passes the adapter item and its position to the
 * listener.
 */
public class SpinerPopWindow2 extends PopupWindow {

    public interface OnItemClickListener {
        void onItemClick(Object item, int pos);
    }

    private final ListView listView;
    private final TextView loadingView;
    private BaseAdapter adapter;
    private OnItemClickListener onItemClickListener;

    public SpinerPopWindow2(Context context) {
        super(context);
        FrameLayout content = new FrameLayout(context);
        content.setBackgroundColor(Color.WHITE);
        listView = new ListView(context);
        content.addView(listView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        loadingView = new TextView(context);
        loadingView.setText("加载中...");
        loadingView.setGravity(Gravity.CENTER);
        // 12dp converted to pixels with rounding, e.g. 36 px at density 3.0.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density + 0.5f);
        loadingView.setPadding(pad, pad, pad, pad);
        loadingView.setVisibility(View.GONE);
        content.addView(loadingView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onItemClickListener != null) {
                    // Passes the adapter's own item object, so a listener casts it to whatever
                    // type the adapter holds.
                    onItemClickListener.onItemClick(adapter.getItem(position), position);
                }
            }
        });
        setContentView(content);
        // WRAP_CONTENT both ways makes the popup take the size its content measures to.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable with a non-null background drawable let a tap outside
        // the popup or the back key dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
    }

    public void setOnItemClick(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * True shows the list, false the loading hint.
     */
    public void setLoadStatus(boolean loaded) {
        listView.setVisibility(loaded ? View.VISIBLE : View.GONE);
        loadingView.setVisibility(loaded ? View.GONE : View.VISIBLE);
    }

    public int getItemCount() {
        // Zero before any adapter is set.
        return adapter == null ? 0 : adapter.getCount();
    }
}
