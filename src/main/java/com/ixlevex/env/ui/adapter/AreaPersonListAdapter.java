/*
 * Shows PersonInfo items as rows of item_area_person. onCreate inflates a row and wraps it in Vh,
 * which looks up the avatar, name and role views once. onBind loads the avatar through Glide and
 * writes the person's name and type into the two text views.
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
import com.ixlevex.env.model.PersonInfo;
import com.ixlevex.env.ui.adapter.base.BaseAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

public class AreaPersonListAdapter extends BaseAdapter<PersonInfo> {

  public AreaPersonListAdapter(Context context) {
    super(context);
  }

  @Override
  public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
    View view = inflater.inflate(R.layout.item_area_person, parent, false);
    return new Vh(view);
  }

  @Override
  public void onBind(RecyclerView.ViewHolder holder, int realPosition, PersonInfo data) {
    Vh vh = (Vh) holder;
    // The avatar is requested only for a non-empty URL; an empty one shows icon_avatar, as does a
    // load in progress. The error icon shows on failure.
    if (!TextUtils.isEmpty(data.getAvatar())) {
      Glide.with(context).load(data.getAvatar())
              .placeholder(R.mipmap.icon_avatar)
              .error(R.mipmap.icon_load_error_255)
              .dontAnimate()
              .into(vh.civAvatar);
    } else {
      // Cancels any pending avatar request on this recycled view before the default icon is set,
      // so an earlier row's image cannot overwrite it.
      Glide.with(context).clear(vh.civAvatar);
      vh.civAvatar.setImageResource(R.mipmap.icon_avatar);
    }
    vh.tvPersonName.setText(data.getName());
    // The role line shows the value returned by getType.
    vh.tvPersonRole.setText(data.getType());
  }

  private static class Vh extends BaseAdapter.ViewHolder {
    /**
     * This avatar view is the hdodenhof CircleImageView, a different class from the one used for
     * company logos.
     */
    CircleImageView civAvatar = findView(R.id.civAvatar);
    AppCompatTextView tvPersonName = findView(R.id.tvPersonName);
    AppCompatTextView tvPersonRole = findView(R.id.tvPersonRole);

    public Vh(View itemView) {
      super(itemView);
    }
  }
}
