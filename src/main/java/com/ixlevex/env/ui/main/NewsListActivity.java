package com.ixlevex.env.ui.main;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlevex.env.Api;
import com.ixlevex.env.App;
import com.ixlevex.env.R;
import com.ixlevex.env.base.BaseActivity;
import com.ixlevex.env.base.widget.swipyrefreshlayout.SwipyRefreshLayout;
import com.ixlevex.env.base.widget.swipyrefreshlayout.SwipyRefreshLayoutDirection;
import com.ixlevex.env.common.BusinessCallback;
import com.ixlevex.env.common.CallbackAdapter;
import com.ixlevex.env.common.http.RetrofitUtil;
import com.ixlevex.env.model.News;
import com.ixlevex.env.model.req.NewsListReq;
import com.ixlevex.env.model.resp.NewsListResp;
import com.ixlevex.env.ui.adapter.NewsListAdapter;
import com.ixlevex.env.ui.adapter.base.BaseAdapter;
import com.ixlevex.env.ui.other.CommonWebActivity;
import com.ixlevex.env.ui.widget.RecyclerViewEmptySupport;

/**
 * 要闻列表
 */
public class NewsListActivity extends BaseActivity {

    private AppCompatImageView ivBack;
    private AppCompatImageView ivSearch;

    private SwipyRefreshLayout refreshLayout;
    private RecyclerViewEmptySupport rlvAndEmView;
    private NewsListAdapter newsListAdapter;

    private int pageNum = 1;
    private int pageTotal = 1;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_news_list;
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void initUIComponent() {
        ivBack = findView(R.id.ivBack);
        ivSearch = findView(R.id.ivSearch);

        refreshLayout = findView(R.id.swipe_refresh_layout);
        rlvAndEmView = findView(R.id.rv);
        newsListAdapter = new NewsListAdapter(this);
        RecyclerView recyclerView = rlvAndEmView.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(newsListAdapter);
    }

    @Override
    protected void processLogic() {
        setRefreshTarget(refreshLayout, true);
        getData(false);
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回前一页
                finish();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    getData(false);
                } else {
                    getData(true);
                }
            }
        });
        newsListAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                News news = newsListAdapter.getData(position);
                if(news == null){
                    return;
                }
                String url = news.getDetailUrl();
                String title = news.getTitle();

                Intent intent = new Intent(NewsListActivity.this, CommonWebActivity.class);
                intent.putExtra("title", "要闻详情");
                intent.putExtra("url",url);
                intent.putExtra("shareTitle", title);
                intent.putExtra("resType", "2");
                intent.putExtra("resId", news.getId());
                startActivity(intent);
            }
        });
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewsListActivity.this, NewsSearchActivity.class);
                startActivity(intent);
            }
        });
    }

    private void getData(boolean isLoadMore){
        int currentPageNum;

        if(isLoadMore){
            currentPageNum = pageNum + 1;
        } else{
            currentPageNum = 1;
        }

        NewsListReq newsListReq = new NewsListReq();
        newsListReq.setAuth(App.getInstance().getAuth());
        NewsListReq.RequestData requestData = new NewsListReq.RequestData();
        requestData.setPageNum(currentPageNum);

        newsListReq.setRequest(requestData);

        RetrofitUtil.getInstance().create(Api.class).getNewsList(newsListReq)
                .enqueue(new CallbackAdapter<NewsListResp>(new BusinessCallback<NewsListResp>() {
                    @Override
                    public void onSuccess(NewsListResp response) {
                        if(response != null && response.getData() != null && response.getData().getList() != null) {
                            if (!isLoadMore) {
                                newsListAdapter.setData(response.getData().getList());
                                pageNum = 1;
                            } else {
                                newsListAdapter.addData(response.getData().getList());
                                pageNum++;
                            }

                            if(response.getData().getTotal() % requestData.getPageSize() == 0) {
                                pageTotal = response. getData().getTotal() / requestData.getPageSize();
                            } else {
                                pageTotal = response.getData().getTotal() / requestData.getPageSize() + 1;
                            }

                            completeRefresh(pageNum < pageTotal ? true : false);
                        } else{
                            completeRefresh(false);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, int code, String msg) {
                        if (!isFinishing() && !isDestroyed()) {
                            dismissLoading();
                            showToast(msg);
                            completeRefresh();
                        }
                    }

                    @Override
                    public void onError(Throwable t, String msg) {
                        if (!isFinishing() && !isDestroyed()) {
                            dismissLoading();
                            showToast(msg);
                            completeRefresh();
                        }
                    }
                }));
    }

}
