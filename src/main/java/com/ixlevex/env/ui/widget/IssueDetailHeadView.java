/*
 * Header view for an issue detail screen. It shows the status, publish time, content text and a
 * single flag label, plus a vertical list of 16:9 images or video covers and an optional list of
 * file names. Each setter rebuilds its own container from the data passed in. Clicks on media and
 * files are forwarded to listeners that are read at click time, so they may be set before or after
 * the data.
 */
package com.ixlevex.env.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.ixlevex.env.R;
import com.ixlevex.env.common.util.CommonUtil;
import com.ixlevex.env.model.resp.IssueDetailResp;

import java.util.List;

public class IssueDetailHeadView extends RelativeLayout {
    private AppCompatTextView tvStatus;
    private AppCompatTextView tvPubTime;
    private AppCompatTextView tvContent;
    //图片或视频
    private LinearLayout llPicVideoContainer;
    private LinearLayout llFlagContainer;
    private LinearLayout llFileContainer;
    private LinearLayout llFileContainerTips;
    /**
     * Computed once in init from the screen width, and used as the fixed height of every picture
     * or video cover.
     */
    private int picHeight;
    private int picRightMargin;
    private int flagRightPadding;
    private int flagTopPadding;
    private OnPicVideoClick onPicVideoClick;

    public IssueDetailHeadView(Context context) {
        super(context);
        init(context);
    }

    public IssueDetailHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IssueDetailHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        int screenWidth = CommonUtil.getScreenWidth(context);
        //图片高度，16：9来的.
        picHeight = (int) ((screenWidth - CommonUtil.dip2px(context, 32)) * (9.0f / 16.0f));
        // The same 9dp value serves as the flag's right margin and as the top margin above each
        // picture.
        picRightMargin = CommonUtil.dip2px(context, 9);
        flagRightPadding = CommonUtil.dip2px(context, 5);
        flagTopPadding = CommonUtil.dip2px(context, 2);
        LayoutInflater.from(context).inflate(R.layout.item_issue_detail_head_view, this, true);

        tvStatus = findViewById(R.id.tvStatus);
        tvPubTime = findViewById(R.id.tvPubTime);
        tvContent = findViewById(R.id.tvContent);
        llPicVideoContainer = findViewById(R.id.llPicVideoContainer);
        llFlagContainer = findViewById(R.id.llFlagContainer);
        llFileContainerTips = findViewById(R.id.llFileContainerTips);
        llFileContainer = findViewById(R.id.llFileContainer);
    }

    public void setStatus(String status) {
        // The unresolved status text shows in red, and any other value, null included, shows in
        // gray.
        if ("未解决".equals(status)) {
            tvStatus.setTextColor(0xFFFF5B57);
        } else {
            tvStatus.setTextColor(0xFF666666);
        }
        tvStatus.setText(status);
    }

    public void setPubTime(String time) {
        tvPubTime.setText(time);
    }

    public void setContent(String content) {
        tvContent.setText(content);
    }

    public void setFlag(String flag) {
        // Clears the container first, so each call leaves exactly one flag, even for empty text.
        llFlagContainer.removeAllViews();
        AppCompatTextView tvFlag = new AppCompatTextView(getContext());
        tvFlag.setTextColor(0xFFFF5B57);
        tvFlag.setTextSize(12);
        tvFlag.setText(flag);
        tvFlag.setBackgroundResource(R.drawable.item_steward_issue_flag);
        tvFlag.setPadding(flagRightPadding, flagTopPadding, flagRightPadding, flagTopPadding);
        LinearLayout.LayoutParams tvFlaglp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvFlaglp.rightMargin = picRightMargin;
        tvFlaglp.gravity = Gravity.CENTER;
        llFlagContainer.addView(tvFlag, tvFlaglp);
    }

    public void setPic(List<IssueDetailResp.Data.Pic> pics) {
        // A null list returns before clearing and leaves the earlier pictures on screen, while an
        // empty list clears them.
        if (pics == null) {
            return;
        }
        llPicVideoContainer.removeAllViews();
        for (IssueDetailResp.Data.Pic pic : pics) {
            View videoLayout = null;
            AppCompatImageView ivPic = null;
            // Type "1" gets a bare image loaded from its path. Any other type gets the inflated
            // video layout, whose cover image loads from the cover URL.
            if ("1".equals(pic.getType())) {
                ivPic = new AppCompatImageView(getContext());
            } else {
                // Inflating with this as root but not attaching gives the layout params that
                // addView below then replaces.
                videoLayout = LayoutInflater.from(getContext()).inflate(R.layout.item_issue_detail_video, this, false);
                ivPic = videoLayout.findViewById(R.id.ivVideoCover);
            }
            ivPic.setScaleType(ImageView.ScaleType.FIT_XY);
            LinearLayout.LayoutParams ivPicLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, picHeight);
            ivPicLp.topMargin = picRightMargin;
            // The fixed-height params go on the outer view: the image itself, or the whole video
            // layout.
            llPicVideoContainer.addView(videoLayout == null ? ivPic : videoLayout, ivPicLp);
            if ("1".equals(pic.getType())) {
                if (!TextUtils.isEmpty(pic.getPath())) {
                    Glide.with(getContext()).load(pic.getPath()).dontAnimate().into(ivPic);
                }
            } else {
                if (!TextUtils.isEmpty(pic.getCover())) {
                    Glide.with(getContext()).load(pic.getCover()).dontAnimate().into(ivPic);
                }
            }
            // The listener sits on the image, which is the cover inside the video layout for
            // videos. Each listener keeps its own pic from this iteration.
            ivPic.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onPicVideoClick != null) {
                        onPicVideoClick.onClick(pic);
                    }
                }
            });
        }
    }

    public void setOnPicVideoClick(OnPicVideoClick onPicVideoClick) {
        this.onPicVideoClick = onPicVideoClick;
    }

    public void setFiles(List<IssueDetailResp.Data.FileInfo> files) {
        // With no files, both the tips row and the file list are hidden, and old entries are
        // removed.
        if (files == null || files.isEmpty()) {
            llFileContainerTips.setVisibility(GONE);
            llFileContainer.removeAllViews();
            llFileContainer.setVisibility(GONE);
        } else {
            llFileContainerTips.setVisibility(VISIBLE);
            llFileContainer.removeAllViews();
            llFileContainer.setVisibility(VISIBLE);
            int index = 0;
            int textMargin = CommonUtil.dip2px(getContext(), 8);
            for (IssueDetailResp.Data.FileInfo info : files) {
                AppCompatTextView textView = new AppCompatTextView(getContext());
                textView.setTextColor(0xFF7B91F8);
                textView.setTextSize(14);
                textView.setText(info.getName());
                LinearLayout.LayoutParams textViewLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                textViewLp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                textViewLp.topMargin = textMargin;
                // Only the last entry of a list of two or more files gets a bottom margin. For 3
                // files, index 2 gets it, while a single file at index 0 gets only a top margin.
                if (index > 0 && index == files.size() - 1) {
                    textViewLp.bottomMargin = textMargin;
                }
                llFileContainer.addView(textView, textViewLp);
                index++;
                // index was already incremented above, but the lambda keeps info from this
                // iteration, so each name reports its own file.
                textView.setOnClickListener(v -> {
                    if (onFileClick != null) {
                        onFileClick.onClick(info);
                    }
                });
            }
        }
    }

    private OnFileClick onFileClick;

    public void setOnFileClick(OnFileClick onFileClick) {
        this.onFileClick = onFileClick;
    }

    public interface OnFileClick {
        void onClick(IssueDetailResp.Data.FileInfo fileInfo);
    }

    public interface OnPicVideoClick {
        void onClick(IssueDetailResp.Data.Pic pic);
    }
}
