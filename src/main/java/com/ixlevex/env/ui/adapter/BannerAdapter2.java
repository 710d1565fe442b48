/*
 * Supplies advert pages to the banner library's BannerAdapter base class, which receives the list
 * from the constructor. For each page the library asks onCreateHolder for a holder built from
 * banner_image and then calls onBindView with that page's advert. onBindView loads the cover with
 * Glide without a host prefix and passes clicks on the image to the registered
 * OnItemClickListener.
 */
package com.ixlevex.env.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.ixlevex.env.R;
import com.ixlevex.env.model.resp.HomePageResp;

import java.util.List;

public class BannerAdapter2 extends com.youth.banner.adapter.BannerAdapter<HomePageResp.Data.Advert, BannerAdapter2.BannerViewHolder> {
    private Fragment fragment;

    private LayoutInflater layoutInflater;

    public BannerAdapter2(Fragment fragment, List<HomePageResp.Data.Advert> mDatas) {
        super(mDatas);
        // The inflater comes from the fragment's context, so the fragment must be attached when
        // the adapter is created.
        this.layoutInflater = LayoutInflater.from(fragment.getContext());
        this.fragment = fragment;
    }

    public void setmOnItemClickListener(OnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(HomePageResp.Data.Advert carouselBean);
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.banner_image, parent, false);
        return new BannerViewHolder(view);
    }

    @Override
    public void onBindView(BannerViewHolder holder, final HomePageResp.Data.Advert data, int position, int size) {
        if (data != null) {
            // Concatenating with an empty string turns the cover into a String; no host prefix is
            // added, unlike in BannerAdapter.
            String url = "" + data.getCover();
            Glide.with(fragment)
                    .asBitmap()
                    .load(url)
                    .dontAnimate()
                    .into(new BitmapImageViewTarget(holder.image));
            // The lambda captures the bound advert itself, so a click reports that object without
            // working out a position again.
            holder.image.setOnClickListener(view -> {
                if(mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick(data);
                }
            });
        }
    }


    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView image;
        public BannerViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.ivBanner);
            // The scale type is set once per holder here, cropping the cover to fill the view.
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }
}
