/*
 * Lists problem statuses by name in item_problem_status rows. onCreate builds a holder whose
 * tvName is looked up through the base findView. onBind casts back to that holder and sets the
 * status name.
 */
package com.ixlevex.env.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlevex.env.R;
import com.ixlevex.env.model.ProblemStatus;
import com.ixlevex.env.ui.adapter.base.BaseAdapter;

public class ProblemStatusListAdapter extends BaseAdapter<ProblemStatus> {

    public ProblemStatusListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // This layout is also inflated by the classification list, so both lists must keep a
        // tvName view in it.
        View view = inflater.inflate(R.layout.item_problem_status, parent, false);
        return new Vh(view);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, ProblemStatus status) {
        Vh vh = (Vh) holder;
        vh.tvName.setText(status.getName());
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
