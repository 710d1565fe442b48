/*
 * Shows color levels with one highlighted row, which can come from two sources: a tapped position
 * in selectedPosition, or an id given to setSelectedColor. toggleSelect clears the id, so a tap
 * replaces any preset choice. onBind highlights a row when either source matches it. Each row's
 * background is parsed from the level's color string.
 */
package com.ixlevex.env.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlevex.env.R;
import com.ixlevex.env.model.Level;
import com.ixlevex.env.ui.adapter.base.BaseAdapter;

public class LevelAdapter extends BaseAdapter<Level> {

    /**
     * -1 means no row is selected by position.
     */
    private int selectedPosition = -1;
    /**
     * The empty string matches no id in equalsIgnoreCase.
     */
    private String selectedId = "";

    public LevelAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_level, parent, false);
        return new VH(itemView);
    }

    /**
     * Presets the selection by id and returns the adapter so calls can be chained;
     * selectedPosition is left unchanged.
     */
    public LevelAdapter setSelectedColor(String id) {
        this.selectedId = id;
        notifyDataSetChanged();
        return this;
    }

    /**
     * Returns the color of the first level whose id equals the argument exactly, so case matters
     * here, unlike in onBind. Returns an empty string when no level matches.
     */
    public String getSelectedColor(String id) {
        for (Level level : mData) {
            if (level.getId().equals(id)) {
                return level.getColor();
            }
        }
        return "";
    }

    /**
     * Tapping the selected row again clears it. For example, toggleSelect(3) twice leaves -1, and
     * a later toggleSelect(5) selects 5.
     */
    public void toggleSelect(int position) {
        selectedId = "";
        if (selectedPosition == position) {
            selectedPosition = -1;
        } else {
            selectedPosition = position;
        }
        notifyDataSetChanged();
    }

    /**
     * Checks the position only, so a row highlighted through selectedId reports false.
     */
    public boolean isSelected(int position) {
        return position == selectedPosition;
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, Level data) {
        VH vh = (VH) holder;
        // The id match ignores case, so ids "A1" and "a1" both highlight the row.
        if (selectedPosition == position || selectedId.equalsIgnoreCase(data.getId())) {
            vh.flSelected.setVisibility(View.VISIBLE);
        } else {
            vh.flSelected.setVisibility(View.GONE);
        }

        // An invalid or null color string gives the layout's default grey background.
        try {
            vh.tvLevel.setBackgroundColor(Color.parseColor(data.getColor()));
        } catch (Exception e) {
            vh.tvLevel.setBackgroundColor(0xFFE0E0E0);
        }
    }

    private static class VH extends ViewHolder {

        private FrameLayout flSelected = findView(R.id.fl_select);
        private AppCompatTextView tvLevel = findView(R.id.tv_level);

        public VH(View itemView) {
            super(itemView);
        }

    }

}
