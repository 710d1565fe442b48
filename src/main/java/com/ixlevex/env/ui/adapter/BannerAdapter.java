/*
 * Supplies home-page adverts to an image banner that pages without end. getCount reports
 * Integer.MAX_VALUE, getView maps each page position onto the advert list by modulo, and
 * getRealSize gives the true count. setData swaps in a new list and setHost sets the prefix added
 * to each cover path. Pages are recycled through a ViewHolder kept in the view's tag, and each
 * bound page loads its cover with Glide and passes clicks to the registered OnItemClickListener.
 */
package com.ixlevex.env.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.ixlevex.env.R;
import com.ixlevex.env.common.util.CommonUtil;
import com.ixlevex.env.model.resp.HomePageResp;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends RecyclingPagerAdapter {
  private Activity activity;
  private LayoutInflater inflater;
  private Fragment fragment;
  private String host = "";
  private List<HomePageResp.Data.Advert> mLists = new ArrayList<>();

  /**
   * The fragment must be attached when this runs, because its activity is used at once to get the
   * inflater.
   */
  public BannerAdapter(Fragment fragment) {
    this.activity = fragment.getActivity();
    this.inflater = LayoutInflater.from(activity.getApplication());
    this.fragment = fragment;
  }

  public void setHost(String host){
    this.host = host;
  }

  /**
   * A null list is ignored and the current adverts stay in place; otherwise the list is replaced,
   * not appended to.
   */
  public void setData(List<HomePageResp.Data.Advert> res){
    if(res != null) {
      mLists.clear();
      mLists.addAll(res);
      notifyDataSetChanged();
    }
  }

  @Override
  public View getView(final int position, View view, ViewGroup container) {
    ViewHolder holder;
    if (view == null) {
      holder = new ViewHolder();
      view = inflater.inflate(R.layout.banner_image, container, false);
      holder.image = view.findViewById(R.id.ivBanner);
      view.setTag(holder);
    } else {
      holder = (ViewHolder) view.getTag();
    }

    // Every bind sets the image to the full screen width and 177dp of height, stretched to fit
    // with FIT_XY.
    int width = CommonUtil.getScreenWidth(activity.getApplication());
    int height = CommonUtil.dip2px(activity.getApplication(),177.0f);
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width,height);
    holder.image.setLayoutParams(layoutParams);
    holder.image.setMaxWidth(width);
    holder.image.setMaxHeight(height);
    holder.image.setScaleType(ImageView.ScaleType.FIT_XY);

    HomePageResp.Data.Advert advert = null;
    // With no adverts, the view is returned with its image and click listener cleared.
    if (mLists != null && !mLists.isEmpty()) {
      // Wraps the page position: with 3 adverts, position 7 maps to 7 % 3 = 1, the second advert.
      advert = mLists.get(position % mLists.size());
    }

    if(advert  != null ){
      // host starts as an empty string, so cover paths are used unchanged until setHost is called.
      String url = host + advert.getCover();
      Glide.with(fragment)
              .asBitmap()
              .load(url)
              .dontAnimate()
              .into(new BitmapImageViewTarget(holder.image));
      holder.image.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if(mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(mLists.get(position % mLists.size()));
          }
        }
      });
    } else {
      // Clearing stops a pending load on the recycled view and removes any listener left from an
      // earlier page.
      Glide.with(fragment).clear(holder.image);
      holder.image.setOnClickListener(null);
    }

    return view;
  }

  @Override
  public int getRealSize() {
    return mLists.size();
  }

  /**
   * Indexes the list directly, so position must lie between 0 and getRealSize() - 1, unlike the
   * wrapped positions that getView receives.
   */
  public Object getItem(int position) {
    return mLists.get(position);
  }

  @Override
  public int getCount() {
    return Integer.MAX_VALUE;
  }

  private static class ViewHolder {
    AppCompatImageView image;
  }

  public void setmOnItemClickListener(OnItemClickListener listener){
        this.mOnItemClickListener = listener;
  }

  private OnItemClickListener mOnItemClickListener;

  public interface OnItemClickListener {
    void onItemClick(HomePageResp.Data.Advert advert);
  }
}
