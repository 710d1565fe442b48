/*
 * Lists notices in item_notice rows that show only the title and publish time. No click handling
 * is set here. onCreate builds a holder that caches both text views, and onBind casts back to it
 * and fills them.
 */
package com.ixlevex.env.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlevex.env.R;
import com.ixlevex.env.model.Notice;
import com.ixlevex.env.ui.adapter.base.BaseAdapter;

public class NoticeListAdapter extends BaseAdapter<Notice> {

    public NoticeListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_notice, parent, false);
        return new NoticeVh(view);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int position, Notice notice) {
        NoticeVh vh = (NoticeVh) holder;
        vh.tvNotice.setText(notice.getTitle());
        // The creation time string is shown exactly as the model supplies it, with no formatting.
        vh.tvPubTime.setText(notice.getCreate_time());
    }

    private static class NoticeVh extends ViewHolder {
        AppCompatTextView tvNotice, tvPubTime;

        public NoticeVh(View view) {
            super(view);
            tvNotice = view.findViewById(R.id.tvNotice);
            tvPubTime = view.findViewById(R.id.tvPubTime);
        }
    }
}
