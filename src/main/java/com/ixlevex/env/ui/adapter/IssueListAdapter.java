/*
 * Shows a list of issues in two row layouts, chosen by the issue's first attachment: a text row
 * that lays out every attachment image in a strip, and a video row that shows only the first
 * attachment's cover. getItemViewType picks the layout, onCreate inflates the matching holder, and
 * onBind recomputes the same type to know which holder it received, so all three must agree on the
 * type numbers 0 and 1. Both rows share status coloring and an optional classify tag. They rebuild
 * their added child views on each bind because holders are recycled.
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
import com.ixlevex.env.model.req.IssueListResp;
import com.ixlevex.env.ui.adapter.base.BaseAdapter;

public class IssueListAdapter extends BaseAdapter<IssueListResp.Issue> {

    /**
     * Pixel sizes are computed once in the constructor with CommonUtil.dip2px and reused on every
     * bind. picRightMargin also spaces the classify tag, and the two flag values are the tag's
     * horizontal and vertical padding.
     */
    private int picRadius;
    private int picHeight;
    private int picRightMargin;
    private int flagRightPadding;
    private int flagTopPadding;

    public IssueListAdapter(Context context) {
        super(context);
        picRadius = CommonUtil.dip2px(context, 6);
        picHeight = CommonUtil.dip2px(context, 75);
        picRightMargin = CommonUtil.dip2px(context, 9);
        flagRightPadding = CommonUtil.dip2px(context, 5);
        flagTopPadding = CommonUtil.dip2px(context, 2);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 only when the attachment list is non-null and non-empty and its first entry's
        // type equals "2". For example, types ["2","1"] give 1, ["1","2"] give 0, and a null or
        // empty list gives 0. A null type also gives 0 without throwing, and later attachments
        // never affect the type.
        IssueListResp.Issue issue = getData(position);
        if (issue.getPic() == null || issue.getPic().isEmpty() || !"2".equals(issue.getPic().get(0).getType())) {
            return 0;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {

        // Any type other than 0 gets the video layout, and these holder classes are the ones
        // onBind casts to.
        if (viewType == 0) {
            View itemView = inflater.inflate(R.layout.item_issue, parent, false);
            return new TextIssueViewHolder(itemView);
        } else {
            View itemView = inflater.inflate(R.layout.item_issue_video, parent, false);
            return new VhVideo(itemView);
        }
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int realPosition, IssueListResp.Issue issue) {

        // The type is recomputed from the issue rather than read from the holder; if it differed
        // from what onCreate saw, the cast below would throw ClassCastException.
        if (getItemViewType(realPosition) == 0) {
            TextIssueViewHolder vh = (TextIssueViewHolder) holder;
            vh.tvTitle.setText(issue.getContent());
            vh.tvCompanyName.setText(issue.getCompany_name());
            vh.tvPubTime.setText(issue.getCreate_time());
            // The reply count, not a read count, fills tvReadCount.
            vh.tvReadCount.setText(String.valueOf(issue.getReplyNum()));
            vh.tvStatus.setText(issue.getStatus());
            // Only a status equal to this literal gets red 0xffff5b57; any other value, including
            // null, gets grey 0xff666666. The color is set on every bind so a recycled row never
            // keeps the previous issue's color.
            if ("未解决".equals(issue.getStatus())) {
                vh.tvStatus.setTextColor(0xffff5b57);
            } else {
                vh.tvStatus.setTextColor(0xff666666);
            }
            vh.tvStatus.setText(issue.getStatus());
            // Both containers hold views created in this method, so they are emptied first;
            // without this a recycled holder would stack the previous issue's images and tag after
            // the new ones.
            vh.llImageContainer.removeAllViews();
            vh.llFlagContainer.removeAllViews();

            // Visibility is set on both branches so a row hidden for an issue without pictures
            // shows again when reused for one with pictures. A list whose paths are all empty
            // leaves the container visible but with no children.
            if (issue.getPic() == null || issue.getPic().isEmpty()) {
                vh.llImageContainer.setVisibility(View.GONE);
            } else {
                vh.llImageContainer.setVisibility(View.VISIBLE);
                // Attachments with an empty path are skipped; the margin test uses the full list
                // size, so the last image shown has its margin removed after the loop.
                for (int j = 0; j < issue.getPic().size(); j++) {
                    IssueListResp.Pic pic = issue.getPic().get(j);
                    if (!TextUtils.isEmpty(pic.getPath())) {
                        RoundedImageView imageView = new RoundedImageView(context);
                        imageView.setCornerRadius(picRadius);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        // Width 0 with weight 1 splits the strip evenly among the images actually
                        // added: three images each get a third of the width left after margins,
                        // all picHeight tall.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, picHeight);
                        if (j < issue.getPic().size() - 1) {
                            layoutParams.rightMargin = picRightMargin;
                        }
                        layoutParams.weight = 1;
                        vh.llImageContainer.addView(imageView, layoutParams);
                        // Each load targets a view created in this bind, and dontAnimate makes the
                        // image appear without Glide's transition.
                        Glide.with(context).load(pic.getPath()).dontAnimate().into(imageView);
                    }
                }
                // Worked case: paths [a, b, empty] add two views; b took a margin because j = 1 is
                // below size - 1 = 2, and this reset clears it so the strip ends flush.
                if (vh.llImageContainer.getChildCount() > 0) {
                    ((LinearLayout.LayoutParams) vh.llImageContainer.getChildAt(vh.llImageContainer.getChildCount() - 1).getLayoutParams()).rightMargin = 0;
                }
            }

            // A null or empty classify name adds no tag, leaving llFlagContainer empty after the
            // clear above. setTextSize(12) is in sp, the TextView default unit.
            if (!TextUtils.isEmpty(issue.getClassify_name())) {
                AppCompatTextView textView = new AppCompatTextView(context);
                textView.setTextColor(0xffff5b57);
                textView.setTextSize(12);
                textView.setText(issue.getClassify_name());
                textView.setBackgroundResource(R.drawable.item_steward_issue_flag);
                textView.setPadding(flagRightPadding, flagTopPadding, flagRightPadding, flagTopPadding);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.rightMargin = picRightMargin;
                layoutParams.gravity = Gravity.CENTER;
                vh.llFlagContainer.addView(textView, layoutParams);
            }
        } else {

            // The video row binds the same text fields as the text row but has no image strip.
            VhVideo vh = (VhVideo) holder;
            vh.tvTitle.setText(issue.getContent());
            vh.tvCompanyName.setText(issue.getCompany_name());
            vh.tvPubTime.setText(issue.getCreate_time());
            vh.tvReadCount.setText(String.valueOf(issue.getReplyNum()));
            vh.tvStatus.setText(issue.getStatus());
            if ("未解决".equals(issue.getStatus())) {
                vh.tvStatus.setTextColor(0xffff5b57);
            } else {
                vh.tvStatus.setTextColor(0xff666666);
            }
            vh.tvStatus.setText(issue.getStatus());
            // Only the tag container holds views added in this method, so it alone is cleared.
            vh.llFlagContainer.removeAllViews();

            if (issue.getPic() == null || issue.getPic().isEmpty()) {
                vh.flVideoContainer.setVisibility(View.GONE);
            } else {
                vh.flVideoContainer.setVisibility(View.VISIBLE);
                // getItemViewType returns 1 only when this first attachment has type "2", so its
                // cover is what the row shows; later attachments are ignored.
                IssueListResp.Pic pic = issue.getPic().get(0);
                // When the cover is empty the image view is cleared, so a recycled row's cover is
                // not shown.
                if (!TextUtils.isEmpty(pic.getCover())) {
                    vh.ivVideoCover.setScaleType(ImageView.ScaleType.FIT_XY);
                    Glide.with(context).load(pic.getCover()).dontAnimate().into(vh.ivVideoCover);
                } else {
                    Glide.with(context).clear(vh.ivVideoCover);
                }
            }

            if (!TextUtils.isEmpty(issue.getClassify_name())) {
                AppCompatTextView textView = new AppCompatTextView(context);
                textView.setTextColor(0xffff5b57);
                textView.setTextSize(12);
                textView.setText(issue.getClassify_name());
                textView.setBackgroundResource(R.drawable.item_steward_issue_flag);
                textView.setPadding(flagRightPadding, flagTopPadding, flagRightPadding, flagTopPadding);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.rightMargin = picRightMargin;
                layoutParams.gravity = Gravity.CENTER;
                vh.llFlagContainer.addView(textView, layoutParams);
            }
        }
    }

    /**
     * Field initializers run after super(itemView) returns, so each findView lookup happens once
     * per holder, not once per bind.
     */
    private static class TextIssueViewHolder extends ViewHolder {

        AppCompatTextView tvTitle = findView(R.id.tvTitle);
        AppCompatTextView tvStatus = findView(R.id.tvStatus);
        AppCompatTextView tvReadCount = findView(R.id.tvReadCount);
        AppCompatTextView tvCompanyName = findView(R.id.tvCompanyName);
        AppCompatTextView tvPubTime = findView(R.id.tvPubTime);
        LinearLayout llImageContainer = findView(R.id.llImageContainer);
        LinearLayout llFlagContainer = findView(R.id.llFlagContainer);

        public TextIssueViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * Same lookup timing as TextIssueViewHolder; ivVideoCover and flVideoContainer take the place
     * of the image strip.
     */
    private static class VhVideo extends ViewHolder {

        AppCompatTextView tvTitle = findView(R.id.tvTitle);
        AppCompatTextView tvStatus = findView(R.id.tvStatus);
        AppCompatTextView tvReadCount = findView(R.id.tvReadCount);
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
