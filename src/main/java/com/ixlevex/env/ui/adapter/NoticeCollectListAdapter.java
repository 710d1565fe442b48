/*
 * Binds collected notices to item_collect_notice rows. For each entry it unwraps the Notice
 * through getData and shows only its title and publish time. Each bind attaches two click
 * handlers. The cancel label calls the listener supplied through setCancelCollectListener with the
 * position and the Notice. The content area forwards the position to the item click listener held
 * by BaseAdapter. Both listeners are checked for null only when a click fires.
 */
package com.ixlevex.env.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlevex.env.R;
import com.ixlevex.env.model.Notice;
import com.ixlevex.env.model.resp.GetNoticeCollectListResp;
import com.ixlevex.env.ui.adapter.base.BaseAdapter;

public class NoticeCollectListAdapter extends BaseAdapter<GetNoticeCollectListResp.NoticeCollect> {
    /**
     * Stays null until setCancelCollectListener is called; while it is null, taps on the cancel
     * label have no effect.
     */
    private OnCancelCollectListener cancelCollectListener;

    public void setCancelCollectListener(OnCancelCollectListener cancelCollectListener) {
        this.cancelCollectListener = cancelCollectListener;
    }

    public NoticeCollectListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_collect_notice, parent, false);
        return new NoticeVh(view);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, final int realPosition, final GetNoticeCollectListResp.NoticeCollect noticeCollect) {
        NoticeVh vh = (NoticeVh) holder;
        // Only the wrapped Notice is displayed; the collect wrapper contributes nothing but
        // getData.
        Notice notice = noticeCollect.getData();
        vh.tvNotice.setText(notice.getTitle());
        vh.tvPubTime.setText(notice.getCreate_time());

        // Listeners are replaced on every bind, so a recycled row always reports the position and
        // entry from its latest bind.
        vh.tvCancelCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelCollectListener != null) {
                    // getData is called again at click time on the captured entry, and the Notice
                    // it returns goes to the caller.
                    cancelCollectListener.onClick(realPosition, noticeCollect.getData());
                }
            }
        });
        vh.llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, realPosition);
                }
            }
        });
    }

    private static class NoticeVh extends ViewHolder {
        AppCompatTextView tvNotice, tvPubTime, tvCancelCollect;
        View llContent;

        public NoticeVh(View view) {
            super(view);
            tvNotice = view.findViewById(R.id.tvNotice);
            tvPubTime = view.findViewById(R.id.tvPubTime);
            tvCancelCollect = view.findViewById(R.id.tvCancelCollect);
            llContent = view.findViewById(R.id.llContent);
        }
    }

    /**
     * Callback for the cancel label, given the bound position and the unwrapped Notice.
     */
    public interface OnCancelCollectListener {
        void onClick(int position, Notice item);
    }
}
