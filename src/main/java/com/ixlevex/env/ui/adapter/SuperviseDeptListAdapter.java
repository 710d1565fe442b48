/*
 * Lists supervising departments by name using the generic item_label row. onCreate builds a holder
 * whose tv_name is looked up through the base findView. onBind casts back to that holder and sets
 * the department name.
 */
package com.ixlevex.env.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlevex.env.R;
import com.ixlevex.env.model.SuperviseDept;
import com.ixlevex.env.ui.adapter.base.BaseAdapter;

public class SuperviseDeptListAdapter extends BaseAdapter<SuperviseDept> {

    public SuperviseDeptListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // The shared label layout uses the id tv_name, not tvName as in the problem layouts.
        View view = inflater.inflate(R.layout.item_label, parent, false);
        return new Vh(view);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, SuperviseDept dept) {
        Vh vh = (Vh) holder;
        vh.tvName.setText(dept.getName());
    }

    private static class Vh extends ViewHolder {
        /**
         * This initializer runs after super(view), so the lookup happens once per inflated row.
         */
        AppCompatTextView tvName = findView(R.id.tv_name);

        public Vh(View view) {
            super(view);
        }
    }
}
