/*
 * Shows the area's people as a paged list. It loads page one when the screen opens, reloads page
 * one on a top pull and appends the next page on a bottom pull. getData builds each request from
 * the shared pageNum field, and only a successful reply updates pageNum and pageTotal, which
 * decide whether completeRefresh is told that more pages remain. The search icon opens a separate
 * search screen and the back icon closes this one.
 */
package com.ixlevex.env.ui.mine;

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
import com.ixlevex.env.model.PersonInfo;
import com.ixlevex.env.model.req.AreaPersonListReq;
import com.ixlevex.env.model.resp.AreaPersonListResp;
import com.ixlevex.env.ui.adapter.AreaPersonListAdapter;
import com.ixlevex.env.ui.adapter.base.BaseAdapter;
import com.ixlevex.env.ui.widget.RecyclerViewEmptySupport;

public class AreaPersonListActivity extends BaseActivity {

    private static final String TAG = "AreaPersonListActivity";
    /**
     * Last page that loaded successfully; a failed request leaves it as it is, so a retry asks for
     * the same page.
     */
    private int pageNum = 1;
    /**
     * Total pages from the latest reply, rounded up from the item count.
     */
    private int pageTotal = 1;

    private AppCompatImageView ivBack;
    private AppCompatImageView ivSearch;
    private SwipyRefreshLayout refreshLayout;
    private RecyclerViewEmptySupport rlvAndEmView;
    private AreaPersonListAdapter areaPersonListAdapter;

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_area_person_list;
    }

    @Override
    protected void initUIComponent() {
        ivBack = findView(R.id.ivBack);
        ivSearch = findView(R.id.ivSearch);
        refreshLayout = findView(R.id.swipe_refresh_layout);
        rlvAndEmView = findView(R.id.rv);
        areaPersonListAdapter = new AreaPersonListAdapter(this);

        RecyclerView rlvContent = rlvAndEmView.getRecyclerView();
        rlvContent.setLayoutManager(new LinearLayoutManager(this));
        rlvContent.setAdapter(areaPersonListAdapter);
    }

    @Override
    protected void processLogic() {
        setRefreshTarget(refreshLayout, true);
        // The first page is requested as soon as the screen starts, with no user action needed.
        getData(false);
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A top pull restarts from page 1; any other direction asks for the page after
                // pageNum.
                if(direction == SwipyRefreshLayoutDirection.TOP){
                    getData(false);
                }else{
                    getData(true);
                }
            }
        });

        areaPersonListAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                PersonInfo personInfo = areaPersonListAdapter.getData(position);
                if(personInfo == null){
                    return;
                }

            }
        });

        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the person search screen without any extras.
                Intent intent = new Intent(AreaPersonListActivity.this, AreaPersonSearchActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * With pageNum 4, a load-more requests page 5 and a refresh requests page 1; the field itself
     * is written only in onSuccess. Unlike the company search, no keyword is sent.
     */
    private void getData(boolean isLoadMore) {
        int pageNum = this.pageNum;
        if(isLoadMore){
            pageNum ++;
        }else{
            pageNum = 1;
        }
        AreaPersonListReq areaPersonListReq = new AreaPersonListReq();
        areaPersonListReq.setAuth(App.getInstance().getAuth());
        AreaPersonListReq.RequestData requestData = new AreaPersonListReq.RequestData();
        requestData.setPageNum(pageNum);
        areaPersonListReq.setRequest(requestData);

        RetrofitUtil.getInstance()
                .create(Api.class)
                .areaPersonList(areaPersonListReq)
                .enqueue(new CallbackAdapter<>(new BusinessCallback<AreaPersonListResp>() {
                    @Override
                    public void onSuccess(AreaPersonListResp response) {
                        // If the reply, its data or its list is null, the refresh ends with no
                        // more pages and the current list stays.
                        if(response != null && response.getData() != null && response.getData().getList() != null){
                            // Page 1 replaces the adapter contents and resets pageNum; a later
                            // page is appended and raises pageNum by one.
                            if(!isLoadMore){
                                areaPersonListAdapter.setData(response.getData().getList());
                                AreaPersonListActivity.this.pageNum = 1;
                            }else{
                                areaPersonListAdapter.addData(response.getData().getList());
                                AreaPersonListActivity.this.pageNum ++;
                            }
                            // Rounds the page count up: 31 items at 15 per page leave 31 % 15 = 1,
                            // giving 31 / 15 + 1 = 3 pages, while 30 items give exactly 2.
                            if(response.getData().getTotalCount() % requestData.getPageSize() == 0){
                                pageTotal = response.getData().getTotalCount() / requestData.getPageSize();
                            }else{
                                pageTotal = response.getData().getTotalCount() / requestData.getPageSize() + 1;
                            }
                            // Passes true while a later page exists, for example pageNum 2 of
                            // pageTotal 3.
                            completeRefresh(AreaPersonListActivity.this.pageNum < pageTotal);
                        }else{
                            completeRefresh(false);
                        }

                    }

                    @Override
                    public void onFailure(int code, int subCode, String msg) {
                        // dismissLoading, the toast and completeRefresh run only while the
                        // activity is still alive; pageNum stays unchanged.
                        if (AreaPersonListActivity.this.isFinishing()
                                || AreaPersonListActivity.this.isDestroyed()) {
                            return;
                        }
                        dismissLoading();
                        showToast(msg);
                        completeRefresh();
                    }

                    @Override
                    public void onError(Throwable throwable, String msg) {
                        // Same handling as onFailure, for errors delivered as a Throwable.
                        if (AreaPersonListActivity.this.isFinishing()
                                || AreaPersonListActivity.this.isDestroyed()) {
                            return;
                        }
                        dismissLoading();
                        showToast(msg);
                        completeRefresh();
                    }
                }));

    }
}
