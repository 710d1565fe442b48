/*
 * Binds a plain list of Knowledge items to rows showing a cover, title, publish time and a row of
 * classify tags. Tags use the same styling as the collect list: flagRightMargin spaces tags, while
 * rightMargin and topMargin serve as horizontal and vertical padding inside each tag. No click
 * listeners are set in this class.
 */
package com.ixlevex.env.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixlevex.env.R;
import com.ixlevex.env.common.util.CommonUtil;
import com.ixlevex.env.model.Knowledge;
import com.ixlevex.env.ui.adapter.base.BaseAdapter;

public class KnowledgeListAdapter extends BaseAdapter<Knowledge> {

    private Drawable flagDrawable;
    private int rightMargin;
    private int topMargin;
    private int flagRightMargin;

    public KnowledgeListAdapter(Context context) {
        super(context);
        // The tag background is loaded once; each tag view gets its own copy of it.
        flagDrawable = context.getResources().getDrawable(R.drawable.item_flag_shape);
        rightMargin = CommonUtil.dip2px(context, 5);
        topMargin = CommonUtil.dip2px(context, 2);
        flagRightMargin = CommonUtil.dip2px(context, 10);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_knowledge, parent, false);
        return new Vh(itemView);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int realPosition, Knowledge knowledge) {
        Vh vh = (Vh) holder;
        // An empty cover skips loading and shows the placeholder, not a recycled row's image.
        if (!TextUtils.isEmpty(knowledge.getCover())) {
            Glide.with(context).load(knowledge.getCover()).dontAnimate().into(vh.ivItem);
        } else {
            Glide.with(context).clear(vh.ivItem);
            vh.ivItem.setImageResource(R.mipmap.icon_placeholder);
        }
        vh.tvTitle.setText(knowledge.getTitle());
        vh.tvPubTime.setText(knowledge.getCreate_time());
        // Tags are rebuilt from scratch on each bind; without the clear, a recycled row would show
        // its old tags plus the new ones. A null or empty classify list leaves the row empty.
        vh.llFlag.removeAllViews();
        if (knowledge.getClassify() != null && !knowledge.getClassify().isEmpty()) {
            for (String classify : knowledge.getClassify()) {
                TextView textView = new TextView(context);
                textView.setText(classify);
                textView.setBackground(flagDrawable.getConstantState().newDrawable());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Every tag, the last one included, gets the right margin.
                params.rightMargin = flagRightMargin;
                textView.setPadding(rightMargin, topMargin, rightMargin, topMargin);
                vh.llFlag.addView(textView, params);
            }
        }
    }

    /**
     * findView runs in field initializers, after super(itemView) returns, so the lookups happen
     * once when the holder is made.
     */
    private static class Vh extends ViewHolder {

        AppCompatImageView ivItem = findView(R.id.ivItem);
        AppCompatTextView tvTitle = findView(R.id.tvTitle);
        AppCompatTextView tvPubTime = findView(R.id.tvPubTime);
        LinearLayout llFlag = findView(R.id.llFlag);

        public Vh(View itemView) {
            super(itemView);
        }

    }

}
