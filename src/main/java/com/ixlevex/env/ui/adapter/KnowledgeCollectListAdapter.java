/*
 * Shows the user's collected knowledge items, where each list entry wraps a Knowledge object read
 * through getData. onBind fills in the cover, title, time and one tag per classify string, then
 * wires two clicks. The cancel button reports the row's position and Knowledge to the listener set
 * with setCancelCollectListener, and the content area reports to the base adapter's
 * onItemClickListener. Both listeners are read when a click happens, so they can be set before or
 * after rows are bound.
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
import com.ixlevex.env.model.resp.GetKnowledgeCollectListResp;
import com.ixlevex.env.ui.adapter.base.BaseAdapter;

public class KnowledgeCollectListAdapter extends BaseAdapter<GetKnowledgeCollectListResp.KnowledgeCollect> {


    /**
     * flagRightMargin spaces tags apart, while rightMargin and topMargin are used as each tag's
     * horizontal and vertical padding, not as margins.
     */
    private int flagRightMargin;
    private int rightMargin;
    private int topMargin;
    private Drawable flagDrawable;

    /**
     * Passing null makes cancel clicks do nothing, since the click handler checks for null at
     * click time.
     */
    public void setCancelCollectListener(OnCancelCollectListener cancelCollectListener) {
        this.cancelCollectListener = cancelCollectListener;
    }

    private OnCancelCollectListener cancelCollectListener;

    public KnowledgeCollectListAdapter(Context context) {
        super(context);
        // The tag background is loaded once; each tag view gets its own copy of it.
        flagDrawable = context.getResources().getDrawable(R.drawable.item_flag_shape);
        rightMargin = CommonUtil.dip2px(context, 5);
        topMargin = CommonUtil.dip2px(context, 2);
        flagRightMargin = CommonUtil.dip2px(context, 10);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_collect_knowledge, parent, false);
        return new Vh(itemView);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int realPosition, GetKnowledgeCollectListResp.KnowledgeCollect knowledgeCollect) {
        Vh vh = (Vh) holder;
        // The wrapped Knowledge is read for cover, title and time without a null check.
        Knowledge knowledge = knowledgeCollect.getData();
        // An empty cover shows the placeholder, not the previous image of a recycled row.
        if (!TextUtils.isEmpty(knowledge.getCover())) {
            Glide.with(context).load(knowledge.getCover()).dontAnimate().into(vh.ivItem);
        } else {
            Glide.with(context).clear(vh.ivItem);
            vh.ivItem.setImageResource(R.mipmap.icon_placeholder);
        }
        vh.tvTitle.setText(knowledge.getTitle());
        vh.tvPubTime.setText(knowledge.getCreate_time());
        // The tag row is rebuilt on every bind; clearing it first stops a recycled holder from
        // keeping the previous item's tags. A null or empty classify list leaves no tags.
        vh.llFlag.removeAllViews();
        if (knowledge.getClassify() != null && !knowledge.getClassify().isEmpty()) {
            for (String classify : knowledge.getClassify()) {
                TextView textView = new TextView(context);
                textView.setText(classify);
                textView.setBackground(flagDrawable.getConstantState().newDrawable());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.rightMargin = flagRightMargin;
                textView.setPadding(rightMargin, topMargin, rightMargin, topMargin);
                vh.llFlag.addView(textView, params);
            }
        }

        // Listeners are replaced on every bind, so a recycled holder reports the position and item
        // it was last bound to, captured here as realPosition and knowledgeCollect.
        vh.tvCancelCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cancelCollectListener!=null){
                    cancelCollectListener.onClick(realPosition, knowledgeCollect.getData());
                }
            }
        });

        // Item clicks are wired to llContent only, passing the clicked view and the bound
        // position.
        vh.llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener!=null){
                    onItemClickListener.onItemClick(v, realPosition);
                }
            }
        });
    }

    /**
     * Four views are found with findView in field initializers, which run after super(itemView).
     * The other two are looked up in the constructor body; either way each lookup happens once per
     * holder.
     */
    private static class Vh extends ViewHolder {

        AppCompatImageView ivItem = findView(R.id.ivItem);
        AppCompatTextView tvTitle = findView(R.id.tvTitle);
        AppCompatTextView tvPubTime = findView(R.id.tvPubTime);
        LinearLayout llFlag = findView(R.id.llFlag);
        AppCompatTextView tvCancelCollect;
        View llContent;

        public Vh(View itemView) {
            super(itemView);
            tvCancelCollect = itemView.findViewById(R.id.tvCancelCollect);
            llContent = itemView.findViewById(R.id.llContent);
        }

    }

    /**
     * Receives the bound position and the Knowledge inside the collect entry, not the entry
     * itself.
     */
    public interface OnCancelCollectListener{
        public void onClick(int position, Knowledge knowledge);
    }
}
