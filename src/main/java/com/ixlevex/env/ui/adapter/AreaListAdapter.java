/*
 * Shows Area items: each row is inflated from item_area and wrapped in Vh, whose single text view
 * is found once per holder, and binding only writes the area's name into it.
 */
package com.ixlevex.env.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlevex.env.R;
import com.ixlevex.env.model.Area;
import com.ixlevex.env.ui.adapter.base.BaseAdapter;

public class AreaListAdapter extends BaseAdapter<Area> {

  public AreaListAdapter(Context context) {
    super(context);
  }

  @Override
  public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.item_area, parent, false);
    return new Vh(view);
  }

  @Override
  public void onBind(RecyclerView.ViewHolder holder, int realPosition, Area data) {
    Vh vh = (Vh) holder;
    vh.tvAreaName.setText(data.getName());
  }

  private static class Vh extends BaseAdapter.ViewHolder {
    /**
     * Resolved once when the holder is built, then reused on every bind.
     */
    AppCompatTextView tvAreaName = findView(R.id.tvAreaName);

    public Vh(View itemView) {
      super(itemView);
    }
  }
}
