/*
 * Shows the same thumbnail grid as FileListAdapter with an extra image-tap callback, but sets each
 * item's square size once when the holder is inflated instead of on every bind. An entry with no
 * path and type "占位" is view type 3 and shows the add item; any other entry is type 2, a file
 * loaded through Glide from its URL or local path. addData puts new files in front of the last
 * entry, and getItemCount shows a single entry for a leading video and otherwise at most maxItem
 * entries. Taps on a file's image, its remove button or the add item go out through three optional
 * listeners.
 */
package com.ixlevex.env.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.ixlevex.env.R;
import com.ixlevex.env.common.util.CommonUtil;
import com.ixlevex.env.model.FileInfo;
import com.ixlevex.env.ui.adapter.base.BaseAdapter;

import java.util.List;

public class FileListAdapter2 extends BaseAdapter<FileInfo> {

    /**
     * Default cap copied into maxItem by each new adapter.
     */
    private static int MAX_ITEM = 6;

    private OnAddFileListener onAddFileListener;

    private OnRemoveFileListener onRemoveFileListener;

    private OnImageClickListener onImageClickListener;

    private int maxItem = MAX_ITEM;

    /**
     * Read on each bind; setReadonly does not refresh the list, so remove buttons change on the
     * next rebind.
     */
    private boolean readonly = false;

    /** 图片项高度px */
    private int imageItemHeight;

    public FileListAdapter2(Context context, int imageItemHeight) {
        super(context);
        // The given size is passed through CommonUtil.dip2px once and used as both width and
        // height of every item.
        this.imageItemHeight = CommonUtil.dip2px(context, imageItemHeight);
    }

    public FileListAdapter2(Context context) {
        // Defaults the item size to 100 before conversion.
        this(context, 100);
    }

    /**
     * 设置添加文件监听
     * @param listener
     */
    public void setOnAddFileListener(OnAddFileListener listener) {
        this.onAddFileListener = listener;
    }

    public void setReadonly(boolean readonly) {
        this.readonly = readonly;
    }

    /**
     * 设置列表中最多文件数量
     * @param max
     */
    public void setMaxItem(int max) {
        // Zero or negative caps are refused; the adapter is not notified, so callers refresh the
        // list for a new cap to show.
        if(max <= 0) {
            throw new IllegalArgumentException("参数错误");
        }
        this.maxItem = max;
    }


    @Override
    public void addData(List<FileInfo> list) {

        // Same insertion rule as FileListAdapter with the cases in another order: one entry means
        // insert at 0, none means append, more means insert before the last, e.g. [a, add] plus
        // [b, c] becomes [a, b, c, add].
        if(mData.size() == 1) {
            mData.addAll(0, list);
        } else if (mData.isEmpty()) {
            mData.addAll(list);
        } else {
            mData.addAll(mData.size() - 1, list);
        }

        // A full refresh rebinds every row, which renews the positions captured by the click
        // listeners.
        notifyDataSetChanged();
    }

    public void setOnRemoveFileListener(OnRemoveFileListener l) {
        this.onRemoveFileListener = l;
    }

    public void remove(int position) {
        // Takes an index into mData, the same index onRemove and onClick report.
        mData.remove(position);
        notifyDataSetChanged();
    }

    public void setOnImageClickListener(OnImageClickListener l) {
        this.onImageClickListener = l;
    }

    @Override
    public int getItemViewType(int position) {
        // Only an entry with no path and type "占位" counts as the add item; one with that type but
        // a path still shows as a file.
        if (mData.get(position).getPath() == null && "占位".equals(mData.get(position).getType())) {
            return 3;
        }
        return 2;

    }

    @Override
    public int getItemCount() {

        // When the first entry's type contains "video", only that entry is shown, hiding the add
        // item and other files.
        if (!mData.isEmpty() && mData.get(0).getType() != null && mData.get(0).getType().contains("video")) {
            return 1;
        }
        // Otherwise the count is the smaller of the list size and maxItem; with maxItem 6, six
        // files plus a trailing add item are 7 entries, so only the six files show.
        if(mData.size() < maxItem) {
            return mData.size();
        }
        return maxItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {

        if(viewType == 2) {
            View view = inflater.inflate(R.layout.item_file, parent, false);
            // Size is set once at inflation; every file row shares it, so a recycled holder keeps
            // the right size without resetting it in onBind.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageItemHeight, imageItemHeight);
            view.setLayoutParams(params);
            return new FileVh(view);
        }

        // The add row comes from item_file_add2 and gets the same square size.
        View view = inflater.inflate(R.layout.item_file_add2, parent, false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageItemHeight, imageItemHeight);
        view.setLayoutParams(params);
        return new AddVh(view);
    }

    @Override
    public void onBind(final RecyclerView.ViewHolder h, final int realPosition, final FileInfo info) {

        if(getItemViewType(realPosition) == 2) {
            final FileVh holder = (FileVh) h;

            // A custom target changes the scale type only when the real image arrives:
            // onResourceReady switches to CENTER_CROP, while a cleared or failed load keeps the
            // layout's scale type.
            final Target<Drawable> target = new CustomViewTarget<ImageView, Drawable>(holder.ivThumbnail) {
                @Override
                protected void onResourceCleared(@Nullable Drawable placeholder) {
                    holder.ivThumbnail.setImageDrawable(placeholder);
                }

                // No error image is configured, so a failed load leaves the thumbnail empty rather
                // than showing the previous file's.
                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    holder.ivThumbnail.setImageDrawable(errorDrawable);
                }

                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    holder.ivThumbnail.setImageDrawable(resource);
                    holder.ivThumbnail.setAdjustViewBounds(true);
                    holder.ivThumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
            };
            String path;
            // A non-empty URL wins; the local path is used only when the URL is empty or null.
            if (TextUtils.isEmpty(info.getUrl())) {
                path = info.getPath();
            } else {
                path = info.getUrl();
            }
            // dontAnimate shows the result without a crossfade, so a recycled thumbnail switches
            // straight to the new image.
            Glide.with(context)
                    .load(path)
                    .dontAnimate()
                    .into(target);

            // Captures this bind's realPosition, kept current because addData and remove rebind
            // all rows; the listener field is read at click time.
            holder.ivRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onRemoveFileListener != null) {
                        onRemoveFileListener.onRemove(realPosition);
                    }
                }
            });

            // The remove button is hidden while readonly and shown again otherwise, also on a
            // recycled holder.
            if(readonly) {
                holder.ivRemove.setVisibility(View.INVISIBLE);
            } else {
                holder.ivRemove.setVisibility(View.VISIBLE);
            }

            // Tapping the thumbnail reports the same mData index as the remove button.
            holder.ivThumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onImageClickListener != null) {
                        onImageClickListener.onClick(realPosition);
                    }
                }
            });
        } else {
            final AddVh holder = (AddVh) h;
            // Here the whole add item is the tap area, unlike FileListAdapter where only its image
            // is.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onAddFileListener != null) {
                        onAddFileListener.onAdd();
                    }
                }
            });
        }
    }

    public interface OnAddFileListener {
        void onAdd();
    }

    public interface OnImageClickListener {
        /**
         * Receives the mData index of the tapped thumbnail.
         */
        void onClick(int position);
    }

    public interface OnRemoveFileListener {
        void onRemove(int realPosition);
    }

    private static class FileVh extends ViewHolder {
        AppCompatImageView ivThumbnail = findView(R.id.ivThumbnail);
        AppCompatImageView ivRemove = findView(R.id.ivRemove);
        public FileVh(View itemView) {
            super(itemView);
        }
    }

    private static class AddVh extends ViewHolder {
        AppCompatImageView ivAdd = findView(R.id.ivThumbnail);
        public AddVh(View itemView) {
            super(itemView);
        }
    }

}
