/*
 * Shows a grid of images from a list of URL strings and sizes every cell from the screen width, so
 * four cells and their gaps fill one row. The constructor computes the cell size once, and onBind
 * applies it to each holder. Glide then loads the image into a custom target that switches the
 * scale type to center crop.
 */
package com.ixlevex.env.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.ixlevex.env.R;
import com.ixlevex.env.common.util.CommonUtil;
import com.ixlevex.env.ui.adapter.base.BaseAdapter;

/**
 * 图片列表
 *
 */
public class ImageListAdapter extends BaseAdapter<String> {

    /**
     * 图片重设大小
     */
    private int imageResize = 0;
    /**
     * 每行数量.
     */
    private int spanCount = 4;
    /**
     * 间距.
     */
    private int spacing = 0;
    /**
     * 图片布局的宽
     */
    private int imageLayoutWidth;
    /**
     * 图片的高
     */
    private int imageLayoutHeight;

    public ImageListAdapter(Context context) {
        super(context);
        // spacing must be set before getImageResize runs, because the width formula subtracts the
        // gaps.
        spacing = CommonUtil.dip2px(context, 10);
        imageLayoutWidth = getImageResize(context);
        // Height keeps a fixed ratio to width: a 247 px width gives (int) 281.8 = 281 px.
        imageLayoutHeight = (int) (imageLayoutWidth * 1.141f);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_issue_reply_image, parent, false);
        return new Vh(view);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int realPosition, final String url) {
        Vh vh = (Vh) holder;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout
                .LayoutParams(imageLayoutWidth, imageLayoutHeight);
        vh.ivItem.setLayoutParams(layoutParams);

        // An empty URL starts no load.
        if (!TextUtils.isEmpty(url)) {
            // The target sets the drawable itself so it can switch to CENTER_CROP only once a load
            // succeeds. A failed load leaves the view unchanged, and a cleared request shows the
            // placeholder.
            Target<Drawable> target = new CustomViewTarget<ImageView, Drawable>(vh.ivItem) {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    vh.ivItem.setImageDrawable(resource);
                    vh.ivItem.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {

                }

                @Override
                protected void onResourceCleared(@Nullable Drawable placeholder) {
                    vh.ivItem.setImageDrawable(placeholder);
                }
            };

            Glide.with(context)
                    .load(url)
                    .dontAnimate()
                    .into(target);
        }
    }

    private static class Vh extends ViewHolder {

        /**
         * 图标.
         */
        AppCompatImageView ivItem;

        public Vh(View itemView) {
            super(itemView);

            ivItem = findView(R.id.ivItem);
        }
    }

    /**
     * An imageResize of 0 marks the size as not yet computed, so the screen is measured once per
     * adapter. With a 1080 px screen, 30 px spacing and 4 per row: (1080 - 30 * 3) / 4 = 247 px,
     * with the remainder dropped by integer division.
     */
    private int getImageResize(Context context) {
        if (imageResize == 0) {
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            imageResize = (screenWidth - spacing * (spanCount - 1)) / spanCount;
        }
        return imageResize;
    }
}
