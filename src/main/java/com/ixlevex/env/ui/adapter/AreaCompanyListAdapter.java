/*
 * Shows CompanyInfo items, one row per company built from the item_area_comany layout. onCreate
 * inflates the row through the base adapter's inflater and wraps it in Vh, which looks up the logo
 * and name views once per holder. onBind fills those views, loading the logo with Glide and
 * setting the company name.
 */
package com.ixlevex.env.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixlevex.env.R;
import com.ixlevex.env.model.CompanyInfo;
import com.ixlevex.env.ui.adapter.base.BaseAdapter;
import com.ixlevex.env.ui.widget.CircleImageView;

public class AreaCompanyListAdapter extends BaseAdapter<CompanyInfo> {

  public AreaCompanyListAdapter(Context context) {
    super(context);
  }

  @Override
  public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.item_area_comany, parent, false);
    return new Vh(view);
  }

  @Override
  public void onBind(RecyclerView.ViewHolder holder, int realPosition, CompanyInfo data) {
    Vh vh = (Vh) holder;
    // Glide is called only for a non-empty logo URL; an empty one shows the placeholder. The
    // placeholder shows while loading and the error icon if loading fails.
    if (!TextUtils.isEmpty(data.getLogo())) {
      Glide.with(context).load(data.getLogo())
              .placeholder(R.mipmap.icon_placeholder)
              .error(R.mipmap.icon_load_error_255)
              .dontAnimate()
              .into(vh.civLogo);
    } else {
      // Clearing first cancels any Glide request still pending for this recycled view, so a logo
      // from an earlier row cannot arrive later and replace the placeholder.
      Glide.with(context).clear(vh.civLogo);
      vh.civLogo.setImageResource(R.mipmap.icon_placeholder);
    }
    vh.tvCompanyName.setText(data.getName());
  }

  private static class Vh extends BaseAdapter.ViewHolder {
    /**
     * Field initializers run after the super constructor returns, so these lookups run against the
     * inflated row.
     */
    CircleImageView civLogo = findView(R.id.civLogo);
    AppCompatTextView tvCompanyName = findView(R.id.tvCompanyName);

    public Vh(View itemView) {
      super(itemView);
    }
  }
}
