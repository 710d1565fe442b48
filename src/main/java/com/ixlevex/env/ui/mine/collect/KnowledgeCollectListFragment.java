/*
 * Lists the user's saved knowledge items page by page, opens a tapped item in the web screen, and
 * lets the user un-save an item. getData asks for page 1 on a refresh or the page after pageNum on
 * a load-more pull. Its success callback replaces or appends rows, moves pageNum, and works out
 * pageTotal from the server's total. collect sends the un-save request and, on success, deletes
 * the matching row from the adapter by id. pageNum and pageTotal link these steps: pageNum counts
 * pages held by the adapter and changes only once a page has arrived.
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
import com.ixlevex.env.model.Knowledge;
import com.ixlevex.env.model.base.BaseResponse;
import com.ixlevex.env.model.req.CollectReq;
import com.ixlevex.env.model.req.GetKnowledgeCollectListReq;
import com.ixlevex.env.model.resp.GetKnowledgeCollectListResp;
import com.ixlevex.env.ui.adapter.KnowledgeCollectListAdapter;
import com.ixlevex.env.ui.adapter.base.BaseAdapter;
import com.ixlevex.env.ui.other.CommonWebActivity;
import com.ixlevex.env.ui.widget.RecyclerViewEmptySupport;

public class KnowledgeCollectListFragment extends BaseFragment {

    private SwipyRefreshLayout refreshLayout;
    private RecyclerViewEmptySupport rlvAndEmView;
    private KnowledgeCollectListAdapter knowledgeListAdapter;
    /**
     * 1-based number of the last page loaded into the adapter; getData reads it to pick the next
     * page and writes it only on success, so a failed load-more asks for the same page again.
     */
    private int pageNum = 1;
    /**
     * Page count from the latest reply's total, compared with pageNum to decide whether another
     * page is left.
     */
    private int pageTotal = 1;

    @Override
    protected int initContentView() {
        return R.layout.fragment_collect_list;
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void initUIComponent() {
        refreshLayout = findView(R.id.swipe_refresh_layout);
        rlvAndEmView = findView(R.id.rv);

        // Built here because setListener registers both the item click and the cancel listeners on
        // it.
        knowledgeListAdapter = new KnowledgeCollectListAdapter(getContext());

        RecyclerView recyclerView = rlvAndEmView.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(knowledgeListAdapter);
    }

    @Override
    protected void processLogic() {
        // Shows the refresh indicator for the first load, which starts on the next line.
        setRefreshing(refreshLayout);

        getData(false);
    }

    @Override
    protected void setListener() {
        // A top pull reloads from page 1; any other direction counts as a pull from the bottom and
        // loads the next page.
        refreshLayout.setOnRefreshListener((direction -> {
            if (direction == SwipyRefreshLayoutDirection.TOP) {
                getData(false);
            } else {
                getData(true);
            }
        }));

        knowledgeListAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                GetKnowledgeCollectListResp.KnowledgeCollect item = knowledgeListAdapter.getData(position);
                Knowledge knowledgeVo = item.getData();
                // The detail link and title come from the wrapped Knowledge object, not from the
                // collect record around it.
                String url = knowledgeVo.getDetailUrl();
                String title = knowledgeVo.getTitle();
                Intent intent = new Intent(getActivity(), CommonWebActivity.class);
                // "title" is a fixed screen heading and the item's own title goes as shareTitle;
                // resType "3" is the same type code this fragment sends when un-saving a knowledge
                // item.
                intent.putExtra("title", "知识详情");
                intent.putExtra("shareTitle", title);
                intent.putExtra("resType", "3");
                intent.putExtra("resId", knowledgeVo.getId());
                intent.putExtra("url", url);
                startActivity(intent);
            }
        });

        knowledgeListAdapter.setCancelCollectListener(new KnowledgeCollectListAdapter.OnCancelCollectListener() {
            @Override
            public void onClick(int position, Knowledge knowledge) {
                // isCancel true sends kind "2", which the fragment uses to un-save; on success the
                // row is removed locally without reloading.
                collect("3", knowledge.getId(), true);
            }
        });
    }

    private void getData(boolean isAddMore) {
        // A local copy hides the field, so the field keeps its value until a reply arrives. For
        // example, with this.pageNum at 2, a load-more asks for page 3 and a refresh asks for page
        // 1.
        int pageNum = this.pageNum;
        if (isAddMore) {
            pageNum++;
        } else {
            pageNum = 1;
        }

        GetKnowledgeCollectListReq req = new GetKnowledgeCollectListReq();
        req.setAuth(App.getInstance().getAuth());
        GetKnowledgeCollectListReq.RequestData requestData = new GetKnowledgeCollectListReq.RequestData();
        requestData.setPageNum(pageNum);
        req.setRequest(requestData);

        RetrofitUtil.getInstance().create(Api.class).getKnowledgeCollectList(req).enqueue(new CallbackAdapter<>(new BusinessCallback<GetKnowledgeCollectListResp>() {
            @Override
            public void onSuccess(GetKnowledgeCollectListResp response) {
                // A reply with no data or no list ends the refresh with false, leaving the rows
                // and pageNum as they were.
                if (response != null && response.getData() != null && response.getData().getList() != null) {
                    if (!isAddMore) {
                        knowledgeListAdapter.setData(response.getData().getList());
                        // A refresh starts paging over, so the counter goes back to 1 whatever it
                        // held before.
                        KnowledgeCollectListFragment.this.pageNum = 1;
                    } else {
                        knowledgeListAdapter.addData(response.getData().getList());
                        KnowledgeCollectListFragment.this.pageNum += 1;
                    }
                    // Rounds up. With a total of 25 and a page size of 10, the remainder 5 gives
                    // 25/10+1 = 3 pages. A total of 20 gives exactly 2, and a total of 0 gives 0.
                    if (response.getData().getTotal() % requestData.getPageSize() == 0) {
                        pageTotal = response.getData().getTotal() / requestData.getPageSize();
                    } else {
                        pageTotal = response.getData().getTotal() / requestData.getPageSize() + 1;
                    }
                    // Passes whether pages remain. With pageNum 2 of 3 that is true; with 3 of 3,
                    // or a total of 0, it is false.
                    completeRefresh(KnowledgeCollectListFragment.this.pageNum < pageTotal);
                } else {
                    completeRefresh(false);
                }
            }

            @Override
            public void onFailure(int httpCode, int businessCode, String errorMessage) {
                // getActivity() returns null once the fragment is detached, so a late reply
                // returns here without touching the UI.
                if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                    return;
                }
                dismissLoading();
                showToast(errorMessage);
                // Uses the overload with no argument, so pageTotal is not consulted after a failed
                // load.
                completeRefresh();
            }

            @Override
            public void onError(Throwable t, String message) {
                if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                    return;
                }
                dismissLoading();
                showToast(message);
                completeRefresh();
            }
        }));
    }

    /**
     * type is the resource type code; isCancel picks the action sent to the server, "2" when true
     * and "1" when false.
     */
    private void collect(String type, String originId, boolean isCancel) {
        CollectReq req = new CollectReq();
        req.setAuth(App.getInstance().getAuth());
        CollectReq.RequestData requestData = new CollectReq.RequestData();
        requestData.setType(type);
        requestData.setId(originId);
        requestData.setKind(isCancel?"2":"1");
        req.setRequest(requestData);

        RetrofitUtil.getInstance().create(Api.class).collect(req).enqueue(new CallbackAdapter<>(new BusinessCallback<BaseResponse>() {


            @Override
            public void onSuccess(BaseResponse response) {
                if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                    return;
                }
                showToast(response.getMsg());
                // The row is found by id, as the list may have been reloaded or changed since the
                // click.
                for (int i = 0; i < knowledgeListAdapter.getData().size(); i++) {
                    // Compares with equals on originId, so a row whose id is null simply fails to
                    // match. The loop stops at the first match, so only one row is removed even if
                    // ids repeat, and none is removed if the id is no longer listed.
                    if (originId.equals(knowledgeListAdapter.getData().get(i).getData().getId())) {
                        knowledgeListAdapter.removeData(i);
                        break;
                    }
                }
            }

            @Override
            public void onFailure(int httpCode, int businessCode, String errorMessage) {
                if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                    return;
                }
                dismissLoading();
                // Errors from un-saving use the long toast, unlike the list-loading callbacks.
                showLongToast(errorMessage);
            }

            @Override
            public void onError(Throwable t, String message) {
                if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                    return;
                }
                dismissLoading();
                showLongToast(message);
            }
        }));
    }

}
