package com.ixlevex.env.ui.widget.wheel.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel adapter whose items are text. Each item is inflated from itemResourceId (a plain
 * TextView built in code when it is 0) and getItemText is written into the TextView with id
 * itemTextResourceId (or into the item itself when that id is 0 and the item is a TextView).
 * Subclasses call notifyDataChangedEvent after changing their data.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResourceId;
    protected int itemTextResourceId;
    private final List<DataSetObserver> observers = new ArrayList<>();

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        this.inflater = LayoutInflater.from(context);
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // Out-of-range indexes return null, and WheelView then shows an empty item there.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // Only the text is rewritten on a reused view, so any other state set on it carries over.
        if (convertView == null) {
            convertView = newItemView(parent);
        }
        TextView textView = findTextView(convertView);
        if (textView != null) {
            CharSequence text = getItemText(index);
            // A null text becomes "" so a reused view does not keep its old text.
            textView.setText(text == null ? "" : text);
        }
        return convertView;
    }

    /**
     * A blank item of the same layout, used for the slots before the first and after the last
     * item of a wheel that is not cyclic.
     */
    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = newItemView(parent);
        }
        TextView textView = findTextView(convertView);
        if (textView != null) {
            // The text is cleared whether the view is new or reused.
            textView.setText("");
        }
        return convertView;
    }

    private View newItemView(ViewGroup parent) {
        if (itemResourceId == 0) {
            TextView view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            // Without a unit, the size is in sp.
            view.setTextSize(18);
            view.setLines(1);
            return view;
        }
        // The view is returned unattached; the parent only supplies its layout params.
        return inflater.inflate(itemResourceId, parent, false);
    }

    private TextView findTextView(View view) {
        if (itemTextResourceId == 0) {
            return view instanceof TextView ? (TextView) view : null;
        }
        // If the layout has no view with this id, the result is null and no text is written.
        return view.findViewById(itemTextResourceId);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Duplicates are kept, so an observer registered twice is notified twice.
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    protected void notifyDataChangedEvent() {
        // A copy is iterated so an observer may unregister during the callback.
        for (DataSetObserver observer : new ArrayList<>(observers)) {
            observer.onChanged();
        }
    }
}
