/*
 * Binds a list of collected news entries to cards inflated from item_collect_news. onBind unwraps
 * each entry's News through getData and fills the cover, title, intro, time and read count. Each
 * bind wires two click paths. The cancel label calls the listener supplied through
 * setCancelCollectListener with the position and the News. The content area forwards to the item
 * click listener held by BaseAdapter. Both listeners are checked for null only when a click fires,
 * so one set after binding still receives clicks.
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
import com.ixlevex.env.model.resp.GetNewsCollectListResp;
import com.ixlevex.env.ui.adapter.base.BaseAdapter;

public class NewsCollectListAdapter extends BaseAdapter<GetNewsCollectListResp.NewsCollect> {
    /**
     * Stays null until setCancelCollectListener is called; taps on the cancel label do nothing
     * while it is null.
     */
    private OnCancelCollectListener cancelCollectListener;

    public void setCancelCollectListener(OnCancelCollectListener cancelCollectListener) {
        this.cancelCollectListener = cancelCollectListener;
    }

    public NewsCollectListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_collect_news, parent, false);
        return new NewsVh(view);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, final int realPosition, final GetNewsCollectListResp.NewsCollect newsCollect) {
        NewsVh vh = (NewsVh) holder;
        News news = newsCollect.getData();

        // dontAnimate makes Glide put the image in without a fade, so a recycled card does not
        // crossfade from the previous cover.
        Glide.with(context).load(news.getCover()).dontAnimate().into(vh.ivNewsCover);
        vh.tvTitle.setText(news.getTitle());
        vh.tvContent.setText(news.getIntro());
        vh.tvPubTime.setText(news.getCreate_time());
        // The count is inserted with %s, so a read count of 120 is shown as "120次阅读".
        vh.tvReadCount.setText(String.format("%s次阅读", news.getRead_num()));

        // New listeners replace the old ones on every bind. A recycled holder therefore reports
        // the position and entry captured by its latest bind, not an earlier one.
        vh.tvCancelCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelCollectListener != null) {
                    // The caller gets the unwrapped News, not the collect wrapper, along with the
                    // position that onBind received.
                    cancelCollectListener.onClick(realPosition, newsCollect.getData());
                }
            }
        });
        vh.llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The view passed on is the tapped content area, not the whole item view.
                    onItemClickListener.onItemClick(v, realPosition);
                }
            }
        });
    }

    private static class NewsVh extends ViewHolder {
        AppCompatTextView tvTitle, tvContent, tvPubTime, tvReadCount, tvCancelCollect;
        RoundedImageView ivNewsCover;
        View llContent;

        public NewsVh(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvContent = view.findViewById(R.id.tvContent);
            tvPubTime = view.findViewById(R.id.tvPubTime);
            tvReadCount = view.findViewById(R.id.tvReadCount);
            ivNewsCover = view.findViewById(R.id.ivNewsCover);
            tvCancelCollect = view.findViewById(R.id.tvCancelCollect);
            llContent = view.findViewById(R.id.llContent);
        }
    }

    /**
     * Callback for the cancel label. It receives the bound position and the News taken out of the
     * collect entry.
     */
    public interface OnCancelCollectListener {
        void onClick(int position, News item);
    }
}
