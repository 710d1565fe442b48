/*
 * Shows CompanyStatus entries as a plain list: every row is inflated from item_label and bound by
 * setting the status name into tv_name. There is one view type, so onBind casts every holder to Vh
 * without checking.
 */
package com.ixlevex.env.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlevex.env.R;
import com.ixlevex.env.model.CompanyStatus;
import com.ixlevex.env.ui.adapter.base.BaseAdapter;

public class CompanyStatusListAdapter extends BaseAdapter<CompanyStatus> {
    public CompanyStatusListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_label, parent, false);
        return new Vh(view);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder h, int position, CompanyStatus bean) {
        Vh holder = (Vh) h;
        holder.tvName.setText(bean.getName());
    }

    private static class Vh extends BaseAdapter.ViewHolder {
        /**
         * Looked up once when the holder is built, after super(itemView) has run.
         */
        AppCompatTextView tvName = findView(R.id.tv_name);
        public Vh(View itemView) {
            super(itemView);
        }
    }
}
