/*
 * Shows plain News items in item_home_page_news rows with cover, title, intro, publish time and
 * read count. These are the same fields as the collect list, but this adapter has no cancel action
 * and sets no click listeners of its own. onCreate builds a holder that looks up its five views
 * once. onBind casts back to that holder and fills it from the given item.
 */
package com.ixlevex.env.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ixlevex.env.R;
import com.ixlevex.env.model.News;
import com.ixlevex.env.ui.adapter.base.BaseAdapter;

public class NewsListAdapter extends BaseAdapter<News> {

    public NewsListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_home_page_news, parent, false);
        return new NewsVh(view);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, News news) {
        NewsVh vh = (NewsVh) holder;
        // The cover loads through Glide without animation, so a recycled row's old image is
        // swapped out without a fade.
        Glide.with(context).load(news.getCover()).dontAnimate().into(vh.ivNewsCover);
        vh.tvTitle.setText(news.getTitle());
        vh.tvContent.setText(news.getIntro());
        vh.tvPubTime.setText(news.getCreate_time());
        // With %s formatting, a read count of 5 is shown as "5次阅读".
        vh.tvReadCount.setText(String.format("%s次阅读",news.getRead_num()));
    }

    /**
     * Caches the view lookups once per inflated row, so binding does no findViewById calls.
     */
    private static class NewsVh extends ViewHolder {
        AppCompatTextView tvTitle, tvContent, tvPubTime, tvReadCount;
        RoundedImageView ivNewsCover;

        public NewsVh(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvContent = view.findViewById(R.id.tvContent);
            tvPubTime = view.findViewById(R.id.tvPubTime);
            tvReadCount = view.findViewById(R.id.tvReadCount);
            ivNewsCover = view.findViewById(R.id.ivNewsCover);
        }
    }
}
