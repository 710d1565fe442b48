/*
 * Shows a grid of file thumbnails with an optional add item for picking more files. Entries whose
 * path is null and type is "占位" become add rows (view type 3); all others are file rows (type 2)
 * that load their URL, or their local path when the URL is empty, through Glide. addData inserts
 * new files before the last entry so an add item kept at the end stays last, and getItemCount caps
 * what is shown at maxItem, or at 1 when the first entry is a video. Taps are reported through
 * OnAddFileListener and OnRemoveFileListener, and readonly hides the remove buttons.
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

public class FileListAdapter extends BaseAdapter<FileInfo> {

    /**
     * Default cap copied into maxItem by each new adapter.
     */
    private static int MAX_ITEM = 6;

    private OnAddFileListener onAddFileListener;

    private OnRemoveFileListener onRemoveFileListener;

    private int maxItem = MAX_ITEM;

    /**
     * Image shown in the add item; it is applied on every bind, so a change appears once the list
     * rebinds.
     */
    private int addHolderResourceId = R.mipmap.icon_add_file;

    private boolean readonly = false;

    /**
     * 图片项高度px
     */
    private int imageItemHeight;

    public FileListAdapter(Context context, int imageItemHeight) {
        super(context);
        // The given size is passed through CommonUtil.dip2px once and used as both width and
        // height of every item, so items are square.
        this.imageItemHeight = CommonUtil.dip2px(context, imageItemHeight);
    }

    public FileListAdapter(Context context) {
        // Defaults the item size to 100 before conversion.
        this(context, 100);
    }

    /**
     * 设置添加文件监听
     *
     * @param listener
     */
    public void setOnAddFileListener(OnAddFileListener listener) {
        this.onAddFileListener = listener;
    }

    /**
     * 设置列表中最多文件数量
     *
     * @param max
     */
    public void setMaxItem(int max) {
        // Zero or negative caps are refused. The adapter is not notified here, so callers refresh
        // the list for a new cap to show.
        if (max <= 0) {
            throw new IllegalArgumentException("参数错误");
        }
        this.maxItem = max;
    }

    /**
     * 设置添加框资源
     *
     * @param resourceId
     */
    public void setAddHolderResourceId(int resourceId) {
        this.addHolderResourceId = resourceId;
    }

    public void setReadonly(boolean readonly) {
        this.readonly = readonly;
    }

    @Override
    public void addData(List<FileInfo> list) {
        // New files go in front of the last entry: with one entry they go at index 0, with more
        // they go before the final one, e.g. [a, b, add] plus [c] becomes [a, b, c, add]; an empty
        // list simply takes them all.
        if (mData.size() == 1) {
            mData.addAll(0, list);
        } else if (mData.size() >= 1) {
            mData.addAll(mData.size() - 1, list);
        } else {
            mData.addAll(list);
        }

        // A full refresh rebinds every row, which also renews the positions captured by the click
        // listeners.
        notifyDataSetChanged();
    }

    public void setOnRemoveFileListener(OnRemoveFileListener l) {
        this.onRemoveFileListener = l;
    }

    public void remove(int position) {
        // The index onRemove reports is an index into mData, as onBind's getItemViewType call
        // shows, so it can be passed straight here.
        mData.remove(position);
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        // Only an entry with no path and type "占位" counts as the add item; an entry with that type
        // but a path still shows as a file.
        if (mData.get(position).getPath() == null && "占位".equals(mData.get(position).getType())) {
            return 3;
        }
        return 2;

    }

    @Override
    public int getItemCount() {

        // When the first entry's type contains "video", only that entry is shown, hiding the add
        // item and any other files.
        if(!mData.isEmpty() && mData.get(0).getType() != null && mData.get(0).getType().contains("video")) {
            return 1;
        }
        // Otherwise the count is the smaller of the list size and maxItem. With maxItem 6, five
        // files plus the add item give 6 rows; six files plus the add item are 7 entries, but only
        // the six files show, so the add item drops out once the cap is reached.
        if (mData.size() < maxItem) {
            return mData.size();
        }
        return maxItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {

        // Type 2 gets a file row; any other type, in practice 3, gets the add row.
        if (viewType == 2) {
            View view = inflater.inflate(R.layout.item_file, parent, false);
            return new FileVh(view);
        }

        View view = inflater.inflate(R.layout.item_file_add, parent, false);
        return new AddVh(view);
    }

    @Override
    public void onBind(final RecyclerView.ViewHolder h, final int realPosition, final FileInfo info) {

        if (getItemViewType(realPosition) == 2) {
            final FileVh holder = (FileVh) h;
            // The size is set again on every bind, giving each file cell the square
            // imageItemHeight size.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageItemHeight, imageItemHeight);
            holder.itemView.setLayoutParams(params);

            // A custom target lets the scale type change only when the real image arrives:
            // onResourceReady switches to CENTER_CROP, while placeholder and error drawables keep
            // the layout's own scale type.
            final Target<Drawable> target = new CustomViewTarget<ImageView, Drawable>(holder.ivThumbnail) {
                @Override
                protected void onResourceCleared(@Nullable Drawable placeholder) {
                    holder.ivThumbnail.setImageDrawable(placeholder);
                }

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
            // icon_placeholder shows while loading and icon_load_error_144 if the load fails; both
            // reach the view through the target above.
            Glide.with(context)
                    .load(path)
                    .placeholder(R.mipmap.icon_placeholder)
                    .error(R.mipmap.icon_load_error_144)
                    .dontAnimate().into(target);

            // The listener captures this bind's realPosition, which stays current because addData
            // and remove rebind all rows. The listener field is read at click time, so one set
            // after binding is still called.
            holder.ivRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRemoveFileListener != null) {
                        onRemoveFileListener.onRemove(realPosition);
                    }
                }
            });

            // The remove button is hidden while readonly and shown again otherwise, also on a
            // recycled holder.
            if (readonly) {
                holder.ivRemove.setVisibility(View.INVISIBLE);
            } else {
                holder.ivRemove.setVisibility(View.VISIBLE);
            }
        } else {
            final AddVh holder = (AddVh) h;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageItemHeight, imageItemHeight);
            holder.itemView.setLayoutParams(params);
            // Set on every bind so a recycled add item picks up the current addHolderResourceId.
            holder.ivAdd.setImageResource(addHolderResourceId);
            // The add tap is tied to the image view, not to the whole item.
            holder.ivAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAddFileListener != null) {
                        onAddFileListener.onAdd();
                    }
                }
            });
        }
    }

    public interface OnAddFileListener {
        void onAdd();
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
        /**
         * Looked up by the ivThumbnail id, so item_file_add must hold a view with that id.
         */
        AppCompatImageView ivAdd = findView(R.id.ivThumbnail);

        public AddVh(View itemView) {
            super(itemView);
        }
    }

}
