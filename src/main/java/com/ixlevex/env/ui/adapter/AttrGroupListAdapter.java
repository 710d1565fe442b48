/*
 * Shows AttributeGroup items: each row is inflated from item_attr_group and held in Vh, and
 * binding sets the group's name on the one text view, which is found once per holder.
 */
package com.ixlevex.env.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlevex.env.R;
import com.ixlevex.env.model.AttributeGroup;
import com.ixlevex.env.ui.adapter.base.BaseAdapter;

public class AttrGroupListAdapter extends BaseAdapter<AttributeGroup> {

  public AttrGroupListAdapter(Context context) {
    super(context);
  }

  @Override
  public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.item_attr_group, parent, false);
    return new Vh(view);
  }

  @Override
  public void onBind(RecyclerView.ViewHolder holder, int realPosition, AttributeGroup data) {
    Vh vh = (Vh) holder;
    vh.tvName.setText(data.getName());
  }

  private static class Vh extends BaseAdapter.ViewHolder {
    /**
     * Looked up by the id tv_name when the holder is created, after the super constructor has run.
     */
    AppCompatTextView tvName = findView(R.id.tv_name);

    public Vh(View itemView) {
      super(itemView);
    }
  }
}
