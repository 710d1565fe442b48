// Stand-in for zhy FlowLayout's TagFlowLayout (the library is not served by any Maven registry).
// Own minimal code: shows the adapter's tags in wrapping rows; a tap toggles a tag's selection
// (shown through View.setSelected, so tag backgrounds use state_selected). With a max select
// count of 1 a tap moves the selection; with a larger count further taps are ignored once full.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedHashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {
    private TagAdapter<?> adapter;
    private int maxSelectCount = -1;
    private final Set<Integer> selected = new LinkedHashSet<>();

    public TagFlowLayout(Context context) {
        super(context);
    }

    /**
     * XML attributes such as max_select are not read here, so the limit comes only from
     * setMaxSelectCount; the library also takes it from the layout.
     */
    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TagAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.attach(this);
        rebuild();
    }

    /**
     * A negative count means no limit. Applies to later taps and selection presets.
     */
    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
    }

    public Set<Integer> getSelectedList() {
        return new LinkedHashSet<>(selected);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    void rebuild() {
        removeAllViews();
        selected.clear();
        TagAdapter a = adapter;
        for (int i = 0; i < a.getCount(); i++) {
            View tag = a.getView(this, i, a.getItem(i));
            final int position = i;
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagTapped(position);
                }
            });
            addView(tag);
        }
        for (Object position : a.getPresetSelection()) {
            int p = (Integer) position;
            if (p >= 0 && p < getChildCount() && (maxSelectCount < 0 || selected.size() < maxSelectCount)) {
                select(p, true);
            }
        }
    }

    private void onTagTapped(int position) {
        if (selected.contains(position)) {
            select(position, false);
        } else if (maxSelectCount == 1 && selected.size() == 1) {
            select(selected.iterator().next(), false);
            select(position, true);
        } else if (maxSelectCount < 0 || selected.size() < maxSelectCount) {
            select(position, true);
        }
    }

    private void select(int position, boolean on) {
        if (on) selected.add(position);
        else selected.remove(position);
        getChildAt(position).setSelected(on);
    }
}
