/*
 * Lists the replies under an issue. Each IssueReplyDataWrap holds either a String, shown as a
 * reply count row, or a reply, shown with avatar, name, text, time and a three-column grid of
 * pictures and video covers. getItemViewType and onBind both choose the row kind by testing
 * whether the payload is a String, and onCreate builds the matching holder. Each reply holder owns
 * a nested ImageListAdapter. Taps in that grid are passed on, with the grid's current list and the
 * tapped index, to the listener set through setOnPicVideoClickListener.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.ixlevex.env.R;
import com.ixlevex.env.common.util.CommonUtil;
import com.ixlevex.env.model.IssueReplyDataWrap;
import com.ixlevex.env.model.resp.IssueReplyResp;
import com.ixlevex.env.ui.adapter.base.BaseAdapter;
import com.ixlevex.env.ui.widget.CircleImageView;
import com.zhihu.matisse.internal.ui.widget.MediaGridInset;

import java.util.List;

/**
 * 描述：问题详情适配器.
 *
 */
public class IssueDetailAdapter extends BaseAdapter<IssueReplyDataWrap> {

    /**
     * 回复数类型
     */
    private static final int REPLY_COUNT_TYPE = 2;

    public IssueDetailAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // Only the count type gets the count layout; every other view type is built as a reply
        // row.
        if (viewType == REPLY_COUNT_TYPE) {
            View replyCountView = inflater.inflate(R.layout.item_issue_detail_reply_count, parent, false);
            return new Vh(replyCountView);
        } else {
            View replyView = inflater.inflate(R.layout.item_issue_detail_reply, parent, false);
            return new VhContent(replyView);
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Slot 0 is the header when one is set, and data is read one slot back, so position 1
        // reads mData index 0.
        if (position == 0 && headerView != null) {
            return TYPE_HEADER;
        } else {
            IssueReplyDataWrap issueReplyDataWrap = mData.get(position - 1);
            Object replyData = issueReplyDataWrap.getData();
            // The payload's runtime class picks the row kind, not a separate tag: a String is the
            // count text and anything else is a reply.
            if (replyData instanceof String) {
                return REPLY_COUNT_TYPE;
            } else {
                return TYPE_NORMAL;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Adds nothing to the inherited binding.
        super.onBindViewHolder(holder, position);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int realPosition, IssueReplyDataWrap data) {
        Object replyData = data.getData();
        if (replyData instanceof String) {
            Vh vh = (Vh) holder;
            // A count of "5" shows as "回复(5)".
            vh.tvReplyCount.setText(String.format("回复(%s)", replyData.toString()));
        } else {
            // Non-String payloads are taken as replies, matching getItemViewType, which gave them
            // the reply holder.
            IssueReplyResp.Data.Reply reply = (IssueReplyResp.Data.Reply) replyData;
            VhContent vhContent = (VhContent) holder;
            vhContent.tvUserName.setText(reply.getNickname());
            vhContent.tvContent.setText(reply.getContent());
            vhContent.tvPubTime.setText(reply.getCreate_time());
            if (!TextUtils.isEmpty(reply.getAvatar())) {
                Glide.with(context)
                        .load(reply.getAvatar())
                        .dontAnimate()
                        .into(vhContent.ivAvatar);
            } else {
                // Clearing the Glide request first stops a load started for an earlier row in this
                // recycled holder from replacing the default avatar.
                Glide.with(context).clear(vhContent.ivAvatar);
                vhContent.ivAvatar.setImageResource(R.mipmap.icon_avatar);
            }

            // The listener is set again on each bind and reads the grid's list when tapped, so the
            // index it passes on refers to the pictures this holder shows at that moment.
            vhContent.adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    if (onPicVideoClickListener != null) {
                        List<IssueReplyResp.Data.Reply.Pic> pics = vhContent.adapter.getData();
                        onPicVideoClickListener.onClick(pics, position);
                    }
                }
            });

            // Gives the nested grid this reply's pictures; the click listener above is already in
            // place.
            vhContent.adapter.setData(reply.getPic());
        }
    }

    /**
     * 回复内容.
     */
    private static class VhContent extends ViewHolder {


        /**
         * 头像.
         */
        private CircleImageView ivAvatar;
        /**
         * 昵称.
         */
        private AppCompatTextView tvUserName;
        /**
         * 内容.
         */
        private AppCompatTextView tvContent;
        /**
         * 发布时间.
         */
        private AppCompatTextView tvPubTime;
        /**
         * 图片.
         */
        private RecyclerView rvPic;

        /**
         * 图片适配器
         */
        private ImageListAdapter adapter;

        public VhContent(View itemView) {
            super(itemView);
            // Each reply holder owns its grid adapter, so a recycled holder keeps it and onBind
            // only swaps its data.
            adapter = new ImageListAdapter(itemView.getContext());
            ivAvatar = findView(R.id.ivAvatar);
            tvUserName = findView(R.id.tvUserName);
            tvPubTime = findView(R.id.tvPubTime);
            tvContent = findView(R.id.tvContent);
            rvPic = findView(R.id.rvPic);
            rvPic.setHasFixedSize(true);
            // Three columns and the 10 dp inset match the nested adapter's spanCount and spacing,
            // so the computed cell width lines up with the grid.
            rvPic.setLayoutManager(new GridLayoutManager(itemView.getContext(), 3));
            rvPic.addItemDecoration(new MediaGridInset(3,
                    CommonUtil.dip2px(itemView.getContext(), 10), false));
            rvPic.setAdapter(adapter);
        }
    }

    /**
     * 回复个数
     */
    private static class Vh extends ViewHolder {

        /**
         * 回复个数
         */
        private AppCompatTextView tvReplyCount;

        public Vh(View itemView) {
            super(itemView);
            tvReplyCount = findView(R.id.tvReplyCount);
        }
    }


    /**
     * 描述：图片列表、视频列表
     *
     */
    private static class ImageListAdapter extends BaseAdapter<IssueReplyResp.Data.Reply.Pic> {

        /**
         * 图片的大小
         */
        private int imageResize = 0;
        /**
         * 每行数量.
         */
        private int spanCount = 3;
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

        /**
         * spacing is set before getImageResize so the gap width enters the cell size. Height is
         * 0.5625 of the width, so a 340 px cell is (int) 191.25 = 191 px tall.
         */
        public ImageListAdapter(Context context) {
            super(context);
            spacing = CommonUtil.dip2px(context, 10);
            imageLayoutWidth = getImageResize(context);
            imageLayoutHeight = (int) (imageLayoutWidth * 0.5625f);

        }

        @Override
        public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_issue_reply_image, parent, false);
            return new Vh(view);
        }

        @Override
        public void onBind(RecyclerView.ViewHolder holder, int realPosition, IssueReplyResp.Data.Reply.Pic item) {
            Vh vh = (Vh) holder;
            String type = item.getType();
            String path;
            // Items of type "1" load their own path; any other type, null included, loads the
            // cover image instead.
            if ("1".equals(type)) {
                path = item.getPath();
            } else {
                path = item.getCover();
            }

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout
                    .LayoutParams(imageLayoutWidth, imageLayoutHeight);
            vh.ivItem.setLayoutParams(layoutParams);

            if (!TextUtils.isEmpty(path)) {
                // The target sets the drawable itself so CENTER_CROP applies only after a
                // successful load. A failure leaves the view as it was, and a clear shows the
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
                        .load(path)
                        .dontAnimate()
                        .into(target);
            } else {
                // With no path, this cancels any request still attached to this view from an
                // earlier item.
                Glide.with(context).clear(vh.ivItem);
            }
        }

        /**
         * Separate from the outer reply count Vh despite the shared name; it holds the single grid
         * image.
         */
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
         * An imageResize of 0 marks the size as not computed. With a 1080 px screen, 30 px spacing
         * and 3 per row: (1080 - 30 * 2) / 3 = 340 px.
         */
        private int getImageResize(Context context) {
            if (imageResize == 0) {
                int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                imageResize = (screenWidth - spacing * (spanCount - 1)) / spanCount;
            }
            return imageResize;
        }
    }

    /**
     * 图片视频点击事件.
     */
    public interface OnPicVideoClickListener {

        /**
         * 图片视频点击事件.
         *
         * @param pics   图片或视频列表
         * @param index  点击的位置
         */
        void onClick(List<IssueReplyResp.Data.Reply.Pic> pics, int index);
    }

    /**
     * 图片视频点击事件.
     */
    private OnPicVideoClickListener onPicVideoClickListener;

    /**
     * With no listener set, taps on reply pictures are ignored.
     */
    public void setOnPicVideoClickListener(OnPicVideoClickListener listener) {
        this.onPicVideoClickListener = listener;
    }
}
