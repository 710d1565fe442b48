/*
 * Shows the signed-in user's collected notices as a paged list: a top pull reloads from page 1, a
 * bottom pull loads the next page, a tap opens the notice's detail page and a cancel action
 * removes it from the collection. getData sends a page request carrying the app's auth. On success
 * it replaces or appends the adapter rows and records the page just loaded, so pageNum only
 * advances once a page actually arrives. pageTotal is derived from the reported total and decides
 * whether further paging is offered. A cancel goes through collect, which drops the matching row
 * once the server accepts it.
 */
package com.ixlevex.env.ui.mine.collect;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlevex.env.Api;
import com.ixlevex.env.App;
import com.ixlevex.env.R;
import com.ixlevex.env.base.BaseFragment;
import com.ixlevex.env.base.widget.swipyrefreshlayout.SwipyRefreshLayout;
import com.ixlevex.env.base.widget.swipyrefreshlayout.SwipyRefreshLayoutDirection;
import com.ixlevex.env.common.BusinessCallback;
import com.ixlevex.env.common.CallbackAdapter;
import com.ixlevex.env.common.http.RetrofitUtil;
import com.ixlevex.env.model.Notice;
import com.ixlevex.env.model.base.BaseResponse;
import com.ixlevex.env.model.req.CollectReq;
import com.ixlevex.env.model.req.GetNoticeCollectListReq;
import com.ixlevex.env.model.resp.GetNoticeCollectListResp;
import com.ixlevex.env.ui.adapter.NoticeCollectListAdapter;
import com.ixlevex.env.ui.adapter.base.BaseAdapter;
import com.ixlevex.env.ui.other.CommonWebActivity;
import com.ixlevex.env.ui.widget.RecyclerViewEmptySupport;

public class NoticeCollectListFragment extends BaseFragment {
    private SwipyRefreshLayout refreshLayout;
    private RecyclerViewEmptySupport rlvAndEmView;
    private NoticeCollectListAdapter noticeCollectListAdapter;
    /**
     * Last page successfully shown, counted from 1; each refresh sets it back to 1.
     */
    private int pageNum = 1;
    /**
     * Number of pages that the server's total spans, recomputed on every successful load; paging
     * stays on while pageNum is below it.
     */
    private int pageTotal = 1;

    @Override
    protected int initContentView() {
        return R.layout.fragment_collect_list;
    }

    @Override
    protected void initUIComponent() {
        refreshLayout = findView(R.id.swipe_refresh_layout);
        rlvAndEmView = findView(R.id.rv);
        // setListener dereferences this adapter and refreshLayout, so it relies on this method
        // having run first.
        noticeCollectListAdapter = new NoticeCollectListAdapter(getContext());
        // RecyclerViewEmptySupport wraps a RecyclerView; the layout manager and adapter are set on
        // the inner view it returns.
        RecyclerView recyclerView = rlvAndEmView.getRecyclerView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(noticeCollectListAdapter);
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void processLogic() {
        // The first fill starts with the refresh indicator on and requests page 1 as a fresh load.
        setRefreshing(refreshLayout);
        getData(false);
    }

    @Override
    protected void setListener() {
        // A pull from the top reloads page 1; any other direction asks for the page after the last
        // one loaded.
        refreshLayout.setOnRefreshListener(direction -> {
            if (direction == SwipyRefreshLayoutDirection.TOP) {
                getData(false);
            } else {
                getData(true);
            }
        });

        noticeCollectListAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The row wraps the notice in its data field; the notice's detail URL, title and
                // id let the web page show it, share it and check its collection state.
                GetNoticeCollectListResp.NoticeCollect item = noticeCollectListAdapter.getData(position);
                Notice data = item.getData();
                String url = data.getDetailUrl();
                String shareTitle = data.getTitle();
                Intent intent = new Intent(getActivity(), CommonWebActivity.class);
                intent.putExtra(CommonWebActivity.TITLE, "公告详情");
                intent.putExtra(CommonWebActivity.SHARE_TITLE, shareTitle);
                // Resource type "1" is the same type the cancel action sends to collect, so the
                // detail page queries and toggles the collection for this kind of item.
                intent.putExtra(CommonWebActivity.RES_TYPE, "1");
                intent.putExtra(CommonWebActivity.RES_ID, data.getId());
                intent.putExtra(CommonWebActivity.URL, url);
                startActivity(intent);
            }
        });
        noticeCollectListAdapter.setCancelCollectListener(new NoticeCollectListAdapter.OnCancelCollectListener() {
            @Override
            public void onClick(int position, Notice notice) {
                // Type "1" with isCancel true sends kind "2", which removes this notice from the
                // collection.
                collect("1", notice.getId(), true);
            }
        });
    }

    private void getData(boolean isMore) {
        // The page to request is the one after the last loaded page for load-more, or 1 otherwise.
        // The field is left alone until a response succeeds, so a failed load-more asks for the
        // same page next time.
        int pageNum = isMore ? this.pageNum + 1 : 1;
        GetNoticeCollectListReq req = new GetNoticeCollectListReq();
        req.setAuth(App.getInstance().getAuth());
        GetNoticeCollectListReq.RequestData requestData = new GetNoticeCollectListReq.RequestData();
        requestData.setPageNum(pageNum);

        req.setRequest(requestData);

        RetrofitUtil.getInstance().create(Api.class).getNoticeCollectList(req)
                .enqueue(new CallbackAdapter<>(new BusinessCallback<GetNoticeCollectListResp>() {
                    @Override
                    public void onSuccess(GetNoticeCollectListResp response) {
                        // A null response, data block or list ends paging and leaves the rows
                        // unchanged.
                        if (response != null && response.getData() != null && response.getData().getList() != null) {
                            if (!isMore) {
                                noticeCollectListAdapter.setData(response.getData().getList());
                                // A refresh replaces every row, so the page counter starts over at
                                // 1.
                                NoticeCollectListFragment.this.pageNum = 1;
                            } else {
                                noticeCollectListAdapter.addData(response.getData().getList());
                                NoticeCollectListFragment.this.pageNum++;
                            }

                            // Ceiling division of the total by the page size. For example, 25
                            // items at 10 per page leave a remainder, giving 3 pages, while 20
                            // items give exactly 2.
                            if (response.getData().getTotal() % requestData.getPageSize() == 0) {
                                pageTotal = response.getData().getTotal() / requestData.getPageSize();
                            } else {
                                pageTotal = response.getData().getTotal() / requestData.getPageSize() + 1;
                            }

                            // More pages are offered only while the page just loaded is below
                            // pageTotal; with 3 pages, loading page 3 turns paging off.
                            completeRefresh(NoticeCollectListFragment.this.pageNum < pageTotal);
                        } else {
                            completeRefresh(false);
                        }
                    }

                    @Override
                    public void onFailure(int code, int errCode, String msg) {
                        // Errors that arrive after the host activity is gone or closing are
                        // dropped without touching the UI.
                        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                            return;
                        }
                        dismissLoading();

                        showToast(msg);
                        // The no-argument completeRefresh is used here and pageNum and pageTotal
                        // are not touched, so another pull repeats the same request.
                        completeRefresh();
                    }

                    @Override
                    public void onError(Throwable t, String msg) {
                        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                            return;
                        }
                        dismissLoading();

                        showToast(msg);
                        completeRefresh();
                    }


                }));
    }

    /**
     * kind "1" adds a collection, "2" cancels it; on success the row of that id is removed from
     * the list.
     */
    private void collect(String type, String id, boolean isCancel) {
        CollectReq req = new CollectReq();
        req.setAuth(App.getInstance().getAuth());
        CollectReq.RequestData requestData = new CollectReq.RequestData();
        requestData.setType(type);
        requestData.setId(id);
        requestData.setKind(isCancel ? "2" : "1");

        req.setRequest(requestData);

        RetrofitUtil.getInstance().create(Api.class).collect(req)
                .enqueue(new CallbackAdapter<>(new BusinessCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        // This guard comes first because the toast and the row search both touch
                        // the fragment's UI.
                        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                            return;
                        }
                        showToast(baseResponse.getMsg());
                        // The row is found by id, as the list may have changed meanwhile (refresh
                        // or another removal).
                        for (int i = 0; i < noticeCollectListAdapter.getData().size(); i++) {
                            if (id.equals(noticeCollectListAdapter.getData().get(i).getData().getId())) {
                                noticeCollectListAdapter.removeData(i);
                                break;
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, int errCode, String msg) {
                        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                            return;
                        }
                        dismissLoading();

                        // On failure the row stays, so the list still shows the notice as
                        // collected.
                        showLongToast(msg);

                    }

                    @Override
                    public void onError(Throwable t, String msg) {
                        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                            return;
                        }
                        dismissLoading();

                        showLongToast(msg);

                    }

                }));
    }

}
