/*
 * Shows a paged list of notices. The first page loads when the screen opens, a top pull reloads
 * from page 1, and a bottom pull appends the next page. getData requests one page and, on success,
 * replaces or extends the adapter and recomputes pageTotal from the server total. Together,
 * pageNum and pageTotal decide whether another page exists. Tapping a notice opens its detail page
 * in CommonWebActivity, and the search icon starts NoticeSearchActivity.
 */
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
import com.ixlevex.env.model.Notice;
import com.ixlevex.env.model.req.NoticeListReq;
import com.ixlevex.env.model.resp.NoticeListResp;
import com.ixlevex.env.ui.adapter.NoticeListAdapter;
import com.ixlevex.env.ui.adapter.base.BaseAdapter;
import com.ixlevex.env.ui.other.CommonWebActivity;
import com.ixlevex.env.ui.widget.RecyclerViewEmptySupport;

public class NoticeListActivity extends BaseActivity {

    private AppCompatImageView ivBack;
    private AppCompatImageView ivSearch;

    private SwipyRefreshLayout refreshLayout;

    private RecyclerViewEmptySupport rlvAndEmView;

    private NoticeListAdapter noticeListAdapter;

    /**
     * Last page shown, counted from 1; a reload resets it to 1 and each appended page raises it by
     * one.
     */
    private int pageNum = 1;
    /**
     * Page count taken from the last response total, rounded up.
     */
    private int pageTotal = 1;

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_notice_list;
    }

    @Override
    protected void initUIComponent() {
        ivBack = findView(R.id.ivBack);
        ivSearch = findView(R.id.ivSearch);
        refreshLayout = findView(R.id.swipe_refresh_layout);

        rlvAndEmView = findView(R.id.rv);

        noticeListAdapter = new NoticeListAdapter(this);
        RecyclerView rv = rlvAndEmView.getRecyclerView();
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(noticeListAdapter);
    }

    @Override
    protected void processLogic() {
        // Pulls are left enabled here and the first page is requested right away, so the list
        // fills without any user action.
        setRefreshTarget(refreshLayout, true);
        getData(false);
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // No keyword is involved, so every pull sends a request.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    getData(false);
                } else {
                    getData(true);
                }
            }
        });

        noticeListAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Notice item = noticeListAdapter.getData(position);
                if (item == null) {
                    return;
                }

                String url = item.getDetailUrl();
                String title = item.getTitle();
                Intent intent = new Intent(NoticeListActivity.this, CommonWebActivity.class);
                intent.putExtra("title", "公告详情");
                intent.putExtra("url", url);
                intent.putExtra("shareTitle", title);
                // Sent with the notice id alongside the URL; news search results send "2" in the
                // same extra.
                intent.putExtra("resType", "1");
                intent.putExtra("resId", item.getId());
                startActivity(intent);
            }
        });

        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NoticeListActivity.this, NoticeSearchActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Requests page 1 and replaces the list when loadMore is false, or requests pageNum + 1 and
     * appends when it is true; pageNum only changes inside the success callback.
     */
    private void getData(final boolean loadMore) {
        // pageNum only advances once the next page has actually arrived
        int pageIndex = loadMore ? pageNum + 1 : 1;

        NoticeListReq req = new NoticeListReq();
        req.setAuth(App.getInstance().getAuth());
        NoticeListReq.RequestData data = new NoticeListReq.RequestData();
        data.setPageNum(pageIndex);
        req.setRequest(data);

        RetrofitUtil.getInstance().create(Api.class).getNoticeList(req).enqueue(new CallbackAdapter<>(
                new BusinessCallback<NoticeListResp>() {
                    @Override
                    public void onSuccess(NoticeListResp response) {
                        // A missing body, data or list keeps the current items and reports that no
                        // further page exists.
                        if (response == null || response.getData() == null || response.getData().getList() == null) {
                            completeRefresh(false);
                        } else {
                            if (!loadMore) {
                                noticeListAdapter.setData(response.getData().getList());
                                pageNum = 1;
                            } else {
                                noticeListAdapter.addData(response.getData().getList());
                                pageNum++;
                            }

                            // Rounds up: a total of 25 at page size 10 gives 3 pages, and a total
                            // of 30 gives exactly 3.
                            if (response.getData().getTotal() % data.getPageSize() == 0) {
                                pageTotal = response.getData().getTotal() / data.getPageSize();
                            } else {
                                pageTotal = response.getData().getTotal() / data.getPageSize() + 1;
                            }

                            // With pageTotal 3, this passes true after page 2 and false after page
                            // 3, so only the last page ends further bottom loading.
                            completeRefresh(pageNum < pageTotal);
                        }
                    }

                    @Override
                    public void onFailure(int rspCode, int msgCode, String msg) {
                        // Skips toasts and refresh state once the activity is finishing or
                        // destroyed, since the response can arrive after the user has left.
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        dismissLoading();
                        showToast(msg);
                        completeRefresh();
                    }

                    @Override
                    public void onError(Throwable t, String msg) {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        dismissLoading();
                        showToast(msg);
                        completeRefresh();
                    }
                }
        ));
    }
}
