/*
 * Lists EnterpriseInfo entries in item_enterprise_info rows. onCreate inflates each row and onBind
 * writes the entry's name into tvName; no other field of the entry is read.
 */
package com.ixlevex.env.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.ixlevex.env.R;
import com.ixlevex.env.model.EnterpriseInfo;
import com.ixlevex.env.ui.adapter.base.BaseAdapter;

public class EnterpriseListAdapter extends BaseAdapter<EnterpriseInfo> {

    public EnterpriseListAdapter(Context context) {
        super(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the returned view itself; the parent
        // is only used for the row's layout parameters.
        View view = inflater.inflate(R.layout.item_enterprise_info, parent, false);
        return new Vh(view);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder h, int position, EnterpriseInfo bean) {
        Vh holder = (Vh) h;
        holder.tvName.setText(bean.getName());
    }

    private static class Vh extends BaseAdapter.ViewHolder {
        RoundedImageView ivItem = findView(R.id.ivItem);
        /**
         * Looked up once per holder, after super(itemView) has run.
         */
        AppCompatTextView tvName = findView(R.id.tvName);
        public Vh(View itemView) {
            super(itemView);
        }
    }
}
