/*
 * Binds CheckOverview records into a RecyclerView list, choosing one of two row layouts per item.
 * getItemViewType looks at the first file in the item's pic list: when its type is "2" the row
 * uses item_check_video and VhVideo, otherwise item_check and VhPicture. onCreate builds the
 * holder for that view type, and onBind repeats the same test to know which holder cast is valid.
 * Both binds fill the same four text fields and rebuild the flag row on every bind; the picture
 * bind also rebuilds its image row, and pictures load through Glide. Pixel sizes for corners,
 * heights, margins and flag padding are computed once in the constructor and shared by every bind.
 */
package com.ixlevex.env.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ixlevex.env.R;
import com.ixlevex.env.common.util.CommonUtil;
import com.ixlevex.env.model.CheckOverview;
import com.ixlevex.env.model.FileInfo;
import com.ixlevex.env.ui.adapter.base.BaseAdapter;

public class CheckListAdapter extends BaseAdapter<CheckOverview> {

    /**
     * Corner radius, height and right margin of each picture thumbnail added in onBind;
     * picRightMargin is also reused as the right margin of the problem-type flag.
     */
    private int picRadius;
    private int picHeight;
    private int picRightMargin;

    /**
     * Padding of the problem-type flag label: flagRightPadding goes on both left and right,
     * flagTopPadding on both top and bottom.
     */
    private int flagRightPadding;
    private int flagTopPadding;

    public CheckListAdapter(Context context) {
        super(context);

        // Each size goes through CommonUtil.dip2px once here, with the adapter's context, so
        // binding a row does no conversion.
        picRadius = CommonUtil.dip2px(context, 6f);
        picHeight = CommonUtil.dip2px(context, 75f);
        picRightMargin = CommonUtil.dip2px(context, 9f);

        flagRightPadding = CommonUtil.dip2px(context, 5f);
        flagTopPadding = CommonUtil.dip2px(context, 2f);

    }

    @Override
    public int getItemViewType(int position) {
        CheckOverview bean = getData(position);
        // A missing or empty pic list falls through to type 0, so items without files use the
        // picture layout with its image row hidden. Only the first file's type is checked, so a
        // list whose first entry has type "2" is shown as a video row whatever the later entries
        // are.
        if (bean.getPic() != null && !bean.getPic().isEmpty() && "2".equals(bean.getPic().get(0).getType())) {
            return 1;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // Any view type other than 0 gets the video layout; getItemViewType only returns 0 or 1.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.item_check, parent, false);
            return new VhPicture(view);
        } else {
            View view = inflater.inflate(R.layout.item_check_video, parent, false);
            return new VhVideo(view);
        }
    }

    @Override
    public void onBind(RecyclerView.ViewHolder h, int position, CheckOverview bean) {
        // The view type is recomputed from the position, so the cast below relies on
        // getItemViewType returning the same value it gave when RecyclerView picked this holder.
        if (getItemViewType(position) == 0) {
            // 图片类型
            VhPicture holder = (VhPicture) h;
            holder.tvTitle.setText(bean.getContent());
            holder.tvCompanyName.setText(bean.getCompanyName());
            holder.tvPubTime.setText(bean.getCreateTime());
            holder.tvCreate.setText(bean.getCreator());
            // Both containers are cleared first because holders are recycled; without this,
            // thumbnails and flags from an earlier item would stay and new ones would be appended
            // after them.
            holder.llImageContainer.removeAllViews();
            holder.llFlagContainer.removeAllViews();
            if (bean.getPic() != null && !bean.getPic().isEmpty()) {
                holder.llImageContainer.setVisibility(View.VISIBLE);
                for (int i = 0; i < bean.getPic().size(); i++) {
                    FileInfo file = bean.getPic().get(i);
                    // A file with an empty URL is skipped and takes no space in the row.
                    if (TextUtils.isEmpty(file.getUrl())) {
                        continue;
                    }
                    RoundedImageView imageView = new RoundedImageView(context);
                    imageView.setCornerRadius(picRadius);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Width 0 with weight 1 splits the row's width evenly among the added
                    // thumbnails, e.g. three pictures each take about one third of the width minus
                    // margins, all picHeight tall.
                    LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(0, picHeight);
                    // The margin is left off only for the last index of the pic list, so the final
                    // picture sits flush with the container's right edge.
                    if (i < bean.getPic().size() -1) {
                        ivParams.rightMargin = picRightMargin;
                    }
                    ivParams.weight = 1;
                    holder.llImageContainer.addView(imageView, ivParams);
                    // dontAnimate shows the loaded image without a crossfade, so a recycled view
                    // switches straight to the new picture.
                    Glide.with(context)
                            .load(file.getUrl())
                            .dontAnimate()
                            .into(imageView);
                }
            } else {
                holder.llImageContainer.setVisibility(View.GONE);
            }
            // At most one flag is added per row, and only for a non-empty problem type; otherwise
            // the flag container stays empty after the reset above.
            if (!TextUtils.isEmpty(bean.getProblemType())) {
                AppCompatTextView textView = new AppCompatTextView(context);
                textView.setTextColor(0xFFFF5B57);
                // setTextSize with no unit sets the size in sp.
                textView.setTextSize(12);
                textView.setText(bean.getProblemType());
                textView.setBackgroundResource(R.drawable.item_steward_issue_flag);
                textView.setPadding(flagRightPadding, flagTopPadding, flagRightPadding, flagTopPadding);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                params.rightMargin = picRightMargin;
                params.gravity = Gravity.CENTER;
                holder.llFlagContainer.addView(textView, params);
            }
        } else {
            // 视频类型
            VhVideo holder = (VhVideo) h;
            holder.tvTitle.setText(bean.getContent());
            holder.tvCompanyName.setText(bean.getCompanyName());
            holder.tvPubTime.setText(bean.getCreateTime());
            holder.tvCreate.setText(bean.getCreator());
            // The video holder has no image container, so only the flag container is reset. The
            // cover image is cleared when the URL is empty.
            holder.llFlagContainer.removeAllViews();
            if (bean.getPic() != null && !bean.getPic().isEmpty()) {
                holder.flVideoContainer.setVisibility(View.VISIBLE);
                // Only the first file is used as the video cover; further files in the list are
                // not shown.
                FileInfo file = bean.getPic().get(0);
                if (!TextUtils.isEmpty(file.getUrl())) {
                    holder.ivVideoCover.setScaleType(ImageView.ScaleType.FIT_XY);
                    Glide.with(context)
                            .load(file.getUrl())
                            .dontAnimate()
                            .into(holder.ivVideoCover);
                } else {
                    Glide.with(context).clear(holder.ivVideoCover);
                }
            } else {
                holder.flVideoContainer.setVisibility(View.GONE);
            }
            // The flag is built the same way as in the picture branch, so a change to its look has
            // to be made in both places.
            if (!TextUtils.isEmpty(bean.getProblemType())) {
                AppCompatTextView textView = new AppCompatTextView(context);
                textView.setTextColor(0xFFFF5B57);
                textView.setTextSize(12);
                textView.setText(bean.getProblemType());
                textView.setBackgroundResource(R.drawable.item_steward_issue_flag);
                textView.setPadding(flagRightPadding, flagTopPadding, flagRightPadding, flagTopPadding);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                params.rightMargin = picRightMargin;
                params.gravity = Gravity.CENTER;
                holder.llFlagContainer.addView(textView, params);
            }
        }
    }

    /**
     * The field initializers run after super(itemView) has returned, so each findView lookup
     * happens once per holder, when the row is inflated.
     */
    private static class VhPicture extends BaseAdapter.ViewHolder {
        AppCompatTextView tvTitle = findView(R.id.tvTitle);
        AppCompatTextView tvCreate = findView(R.id.tvCreate);
        AppCompatTextView tvReadCount = findView(R.id.tvReadCount);
        AppCompatTextView tvCompanyName = findView(R.id.tvCompanyName);
        AppCompatTextView tvPubTime = findView(R.id.tvPubTime);
        LinearLayout llImageContainer = findView(R.id.llImageContainer);
        LinearLayout llFlagContainer = findView(R.id.llFlagContainer);

        public VhPicture(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for the video layout: one cover image inside flVideoContainer in place of a row of
     * thumbnails.
     */
    private static class VhVideo extends BaseAdapter.ViewHolder {
        AppCompatTextView tvTitle = findView(R.id.tvTitle);
        AppCompatTextView tvCreate = findView(R.id.tvCreate);
        AppCompatTextView tvCompanyName = findView(R.id.tvCompanyName);
        AppCompatTextView tvPubTime = findView(R.id.tvPubTime);
        RoundedImageView ivVideoCover = findView(R.id.ivVideoCover);
        LinearLayout llFlagContainer = findView(R.id.llFlagContainer);
        FrameLayout flVideoContainer = findView(R.id.flVideoContainer);

        public VhVideo(View itemView) {
            super(itemView);
        }
    }
}
