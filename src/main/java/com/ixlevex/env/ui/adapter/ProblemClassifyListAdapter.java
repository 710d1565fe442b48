/*
 * Lists problem classifications, showing only each one's name. It reuses the item_problem_status
 * row layout. onCreate builds a holder that finds tvName through the base findView. onBind casts
 * back to that holder and sets the name.
 */
package com.ixlevex.env.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlevex.env.R;
import com.ixlevex.env.model.ProblemClassify;
import com.ixlevex.env.ui.adapter.base.BaseAdapter;

public class ProblemClassifyListAdapter extends BaseAdapter<ProblemClassify> {

    public ProblemClassifyListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // Shares item_problem_status with the status list, so a change to that layout affects both
        // lists.
        View view = inflater.inflate(R.layout.item_problem_status, parent, false);
        return new Vh(view);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, ProblemClassify classify) {
        Vh vh = (Vh) holder;
        vh.tvName.setText(classify.getName());
    }

    private static class Vh extends ViewHolder {
        /**
         * This initializer runs after super(view), so the lookup happens once per inflated row.
         */
        AppCompatTextView tvName = findView(R.id.tvName);

        public Vh(View view) {
            super(view);
        }
    }
}
