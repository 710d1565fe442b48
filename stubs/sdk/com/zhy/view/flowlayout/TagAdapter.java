// Stand-in for zhy FlowLayout's TagAdapter (the library is not served by any Maven registry).
// Own minimal code: supplies one view per item to a TagFlowLayout and holds the preset selection.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class TagAdapter<T> {
    private final List<T> data;
    private final Set<Integer> presetSelection = new HashSet<>();
    private TagFlowLayout host;

    public TagAdapter(List<T> data) {
        this.data = data;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public int getCount() {
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    /**
     * Replaces the selection with the given positions (positions outside the data are ignored)
     * and redraws the tags.
     */
    public void setSelectedList(int... positions) {
        presetSelection.clear();
        for (int position : positions) presetSelection.add(position);
        notifyDataChanged();
    }

    Set<Integer> getPresetSelection() {
        return presetSelection;
    }

    /**
     * Rebuilds the tag views from the current data; the selection goes back to the last
     * setSelectedList.
     */
    public void notifyDataChanged() {
        if (host != null) host.rebuild();
    }

    void attach(TagFlowLayout host) {
        this.host = host;
    }
}
