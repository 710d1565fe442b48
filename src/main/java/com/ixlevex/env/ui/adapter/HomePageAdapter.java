/*
 * Feeds a home page RecyclerView from HomePageDataWrap items, each holding a type tag and a
 * payload: a String section title, a News, a Notice or a Knowledge. getItemViewType maps the tag
 * to one of four view types, onCreate inflates the matching layout and holder, and onBind casts
 * both holder and payload by the same tag. Section title rows have a "more" area. Clicking it
 * opens the news or notice list screen or, for the knowledge title, calls the listener given to
 * setOnMoreClick.
 */
package com.ixlevex.env.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ixlevex.env.R;
import com.ixlevex.env.model.HomePageDataWrap;
import com.ixlevex.env.model.Knowledge;
import com.ixlevex.env.model.News;
import com.ixlevex.env.model.Notice;
import com.ixlevex.env.ui.adapter.base.BaseAdapter;
import com.ixlevex.env.ui.main.NewsListActivity;
import com.ixlevex.env.ui.main.NoticeListActivity;

/**
 * 描述：首页适配器.
 *
 */
public class HomePageAdapter extends BaseAdapter<HomePageDataWrap> {

    /**
     * 分类标题视图
     */
    public static final int TYPE_VIEW = 1;
    /**
     * 通知视图
     */
    public static final int NOTICE_VIEW = 2;
    /**
     * 新闻视图
     */
    public static final int NEWS_VIEW = 3;
    /**
     * 知识库视图
     */
    public static final int KNOWLEDGE_VIEW = 4;

    public HomePageAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Slot 0 is the header when one is set, and data is read one slot back, so adapter
        // position 3 reads mData index 2.
        if (position == 0 && headerView != null) {
            return TYPE_HEADER;
        } else {
            HomePageDataWrap item = mData.get(position - 1);
            if (item.getType() == HomePageDataWrap.Type.TYPE_DATA) {
                return TYPE_VIEW;
            } else if (item.getType() == HomePageDataWrap.Type.NOTICE_DATA) {
                return NOTICE_VIEW;
            } else if (item.getType() == HomePageDataWrap.Type.NEWS_DATA) {
                return NEWS_VIEW;
            } else {
                // Any tag other than the three tested above falls through to the knowledge view.
                return KNOWLEDGE_VIEW;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // Each view type gets its own layout and holder class, and onBind relies on this pairing
        // when it casts the holder.
        switch (viewType) {
            case TYPE_VIEW:
                View typeView = inflater.inflate(R.layout.item_home_page_type, parent, false);
                return new TypeVh(typeView);
            case NEWS_VIEW:
                View newsView = inflater.inflate(R.layout.item_home_page_news, parent, false);
                return new NewsVh(newsView);
            case NOTICE_VIEW:
                View noticeView = inflater.inflate(R.layout.item_home_page_notice, parent, false);
                return new NoticeVh(noticeView);
            case KNOWLEDGE_VIEW:
                View knowledgeView = inflater.inflate(R.layout.item_home_page_knowledge, parent, false);
                return new KnowledgeVH(knowledgeView);
            default:
                // A type outside the four constants fails at once instead of returning a holder
                // that onBind could not cast.
                throw new RuntimeException("不支持的视图类型");
        }
    }

    @Override
    public void onBind(RecyclerView.ViewHolder holder, int realPosition, HomePageDataWrap data) {
        HomePageDataWrap.Type type = data.getType();
        Object object = data.getData();
        // Switching on the same tag as getItemViewType keeps the holder cast and the payload cast
        // in step with what onCreate built. A tag with no case here binds nothing.
        switch (type) {
            case TYPE_DATA:
                TypeVh vh = (TypeVh) holder;
                String typeName = (String) object;
                vh.tvTypeName.setText(typeName);

                // The listener is replaced on every bind and reads the title back from the
                // TextView at click time, so a recycled holder acts on the title it currently
                // shows. Titles other than the four matched below make the click do nothing.
                vh.llMore.setOnClickListener(v -> {
                    if ("要闻".equals(vh.tvTypeName.getText().toString()) || "新闻".equals(vh.tvTypeName.getText().toString())) {
                        Intent intent = new Intent(context, NewsListActivity.class);
                        context.startActivity(intent);
                    } else if ("通知公告".equals(vh.tvTypeName.getText().toString())) {
                        Intent intent = new Intent(context, NoticeListActivity.class);
                        context.startActivity(intent);
                    } else if ("知识库".equals(vh.tvTypeName.getText().toString())) {
                        // Without a registered OnMoreClick, the knowledge title's click is
                        // ignored.
                        if (onMoreClick != null) {
                            onMoreClick.onClick("知识库");
                        }
                    }
                });
                break;
            case NEWS_DATA:
                NewsVh newsVh = (NewsVh) holder;
                News news = (News) object;
                // dontAnimate makes Glide show the loaded cover without a fade.
                Glide.with(context).load(news.getCover()).dontAnimate().into(newsVh.ivNewsCover);
                newsVh.tvTitle.setText(news.getTitle());
                newsVh.tvContent.setText(news.getIntro());
                newsVh.tvPubTime.setText(news.getCreate_time());
                // A read_num of 12 shows as "12次阅读".
                newsVh.tvReadCount.setText(String.format("%s次阅读", news.getRead_num()));
                break;
            case NOTICE_DATA:
                NoticeVh noticeVh = (NoticeVh) holder;
                Notice notice = (Notice) object;
                noticeVh.tvNotice.setText(notice.getTitle());
                break;
            case KNOWLEDGE_DATA:
                KnowledgeVH knowledgeVh = (KnowledgeVH) holder;
                Knowledge knowledge = (Knowledge) object;
                Glide.with(context).load(knowledge.getCover()).dontAnimate().into(knowledgeVh.ivCover);
                knowledgeVh.tvTitle.setText(knowledge.getTitle());
                knowledgeVh.tvContent.setText(knowledge.getIntro());
                break;
        }
    }

    /**
     * 知识库视图
     */
    private static class KnowledgeVH extends ViewHolder {

        AppCompatImageView ivCover;
        AppCompatTextView tvTitle;
        AppCompatTextView tvContent;

        /**
         * Views are looked up once when the holder is created, so each later bind of a recycled
         * row only sets their content.
         */
        public KnowledgeVH(View itemView) {
            super(itemView);
            ivCover = itemView.findViewById(R.id.ivCover);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvContent = itemView.findViewById(R.id.tvContent);
        }
    }

    /**
     * 新闻视图
     */
    private static class NewsVh extends ViewHolder {
        AppCompatTextView tvTitle;
        AppCompatTextView tvContent;
        AppCompatTextView tvPubTime;
        AppCompatTextView tvReadCount;
        RoundedImageView ivNewsCover;

        public NewsVh(View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvContent = itemView.findViewById(R.id.tvContent);
            tvPubTime = itemView.findViewById(R.id.tvPubTime);
            tvReadCount = itemView.findViewById(R.id.tvReadCount);
            ivNewsCover = itemView.findViewById(R.id.ivNewsCover);
        }
    }

    /**
     * 通知公告视图
     */
    private static class NoticeVh extends ViewHolder {

        AppCompatTextView tvNotice;

        public NoticeVh(View itemView) {
            super(itemView);
            tvNotice = itemView.findViewById(R.id.tvNotice);
        }
    }

    /**
     * 分类标题视图
     */
    private static class TypeVh extends ViewHolder {

        AppCompatTextView tvTypeName;
        LinearLayout llMore;

        /**
         * llMore is the clickable area whose listener onBind sets on each bind.
         */
        public TypeVh(View itemView) {
            super(itemView);
            tvTypeName = itemView.findViewById(R.id.tvTypeName);
            llMore = itemView.findViewById(R.id.llMore);
        }
    }

    /**
     * 知识库更多数据点击实现.
     */
    public interface OnMoreClick {

        /**
         * 更多数据点击事件.
         *
         * @param type 类型
         */
        void onClick(String type);

    }

    /**
     * 知识库更多数据点击事件.
     */
    private OnMoreClick onMoreClick;

    /**
     * Only the "知识库" section title calls this listener, and it passes that title as the type.
     * Passing null switches that click off.
     */
    public void setOnMoreClick(OnMoreClick onMoreClick) {
        this.onMoreClick = onMoreClick;
    }
}
