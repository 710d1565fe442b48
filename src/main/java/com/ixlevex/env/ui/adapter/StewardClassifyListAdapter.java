/*
 * Lists classifications from the StewardClassifyListResp response by name, in
 * item_steward_classify rows. onCreate builds a holder that finds tvName through the base
 * findView. onBind casts back to that holder and sets the name.
 */
package com.ixlevex.env.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlevex.env.R;
import com.ixlevex.env.model.resp.StewardClassifyListResp;
import com.ixlevex.env.ui.adapter.base.BaseAdapter;

public class StewardClassifyListAdapter extends BaseAdapter<StewardClassifyListResp.StewardClassify> {

    public StewardClassifyListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_steward_classify, parent, false);
        return new Vh(view);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, StewardClassifyListResp.StewardClassify classify) {
        Vh vh = (Vh) holder;
        // Only the name is displayed; no click handling is set in this adapter.
        vh.tvName.setText(classify.getName());
    }

    /**
     * Public, unlike the holders in the other adapters here, so code outside this class can refer
     * to this holder type.
     */
    public static class Vh extends ViewHolder {
        AppCompatTextView tvName = findView(R.id.tvName);

        public Vh(View view) {
            super(view);
        }
    }
}
