/*
 * Lists the user's checks page by page and lets them filter, open, edit, delete or add checks.
 * getData builds a request from the current filter and page, then either replaces the rows (first
 * load, pull from the top, after a delete, or on return from the filter or check screen) or
 * appends the next page (pull from the bottom). pageNum and pageTotal are shared by the refresh
 * listener and the reply handlers and decide whether more pages can be pulled.
 */
package com.ixlevex.env.ui.mine;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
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
import com.ixlevex.env.model.CheckOverview;
import com.ixlevex.env.model.base.BaseResponse;
import com.ixlevex.env.model.req.DelCheckDetailReq;
import com.ixlevex.env.model.req.GetCheckListReq;
import com.ixlevex.env.model.resp.GetCheckListResp;
import com.ixlevex.env.ui.adapter.CheckListAdapter;
import com.ixlevex.env.ui.adapter.base.BaseAdapter;
import com.ixlevex.env.ui.widget.RecyclerViewEmptySupport;

/**
 * Check (inspection) list with problem-type / range filter and paging by pull direction. A tap
 * opens the check read-only; a long press offers edit and delete; "add" records a new check.
 */
public class CheckListActivity extends BaseActivity {
    /**
     * The two request codes tell the filter screen's result apart from the check screen's in
     * onActivityResult; an OK result from either reloads page 1.
     */
    private static final int FILTER_REQUEST_CODE = 1;
    private static final int CHECK_REQUEST_CODE = 2;

    private AppCompatImageView ivBack;
    private AppCompatImageView ivFilter;
    private AppCompatTextView tvAdd;
    private SwipyRefreshLayout refreshLayout;
    private RecyclerViewEmptySupport rlvAndEmView;

    private CheckListAdapter checkListAdapter;

    /**
     * Filter values as CheckListFilterActivity returns them; null or empty means no filter.
     */
    private String type;
    private String range;
    /**
     * Last page shown: reset to 1 by each reload and raised by one per appended page, and only
     * after a reply with a list arrives.
     */
    private int pageNum = 1;
    /**
     * Page count worked out from the last reply's total; compared with pageNum to decide whether
     * more can be pulled.
     */
    private int pageTotal = 1;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_check_list;
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void initUIComponent() {
        ivBack = findView(R.id.ivBack);
        ivFilter = findView(R.id.ivFilter);
        tvAdd = findView(R.id.tvAdd);
        refreshLayout = findView(R.id.swipe_refresh_layout);
        rlvAndEmView = findView(R.id.rv);

        checkListAdapter = new CheckListAdapter(this);
        RecyclerView recyclerView = rlvAndEmView.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(checkListAdapter);
        // The adapter only reports taps, so the long press is set on each row as it is attached.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                // The position is read at press time, so it follows the row's current place in the
                // data; showMenu ignores a null entry.
                view.setOnLongClickListener(v -> {
                    showMenu(checkListAdapter.getData(recyclerView.getChildAdapterPosition(v)));
                    return true;
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {

            }
        });
    }

    @Override
    protected void processLogic() {
        setRefreshTarget(refreshLayout, true);
        // First load asks for page 1 with no filter.
        getData(false);
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(v -> finish());
        tvAdd.setOnClickListener(v -> openCheck(CheckActivity.MODE_NEW, null));
        // The current filter values go along so the filter screen can start from them.
        ivFilter.setOnClickListener(v -> {
            Intent intent = new Intent(CheckListActivity.this, CheckListFilterActivity.class);
            intent.putExtra(CheckListFilterActivity.TYPE, type);
            intent.putExtra(CheckListFilterActivity.RANGE, range);
            startActivityForResult(intent, FILTER_REQUEST_CODE);
        });
        checkListAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                CheckOverview data = checkListAdapter.getData(position);
                if (data != null) {
                    openCheck(CheckActivity.MODE_VIEW, data.getId());
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A pull from the top reloads page 1; any other direction (the bottom) asks for
                // the next page.
                getData(direction != SwipyRefreshLayoutDirection.TOP);
            }
        });
    }

    /**
     * Opened for a result in every mode, so an OK return reloads the list; checkId is null for a
     * new check.
     */
    private void openCheck(int mode, String checkId) {
        Intent intent = new Intent(this, CheckActivity.class);
        intent.putExtra(CheckActivity.MODE, mode);
        intent.putExtra(CheckActivity.CHECK_ID, checkId);
        startActivityForResult(intent, CHECK_REQUEST_CODE);
    }

    private void showMenu(CheckOverview data) {
        if (data == null) {
            return;
        }
        new AlertDialog.Builder(this)
                .setItems(new String[]{"编辑", "删除"}, (dialog, which) -> {
                    if (which == 0) {
                        openCheck(CheckActivity.MODE_EDIT, data.getId());
                    } else {
                        delete(data.getId());
                    }
                })
                .show();
    }

    /**
     * isLoadMore true asks for pageNum + 1 and appends; false asks for page 1 and replaces.
     */
    private void getData(boolean isLoadMore) {
        // For example, with pageNum 2 a load-more asks for page 3, while a reload always asks for
        // page 1.
        int page = isLoadMore ? pageNum + 1 : 1;
        GetCheckListReq req = new GetCheckListReq();
        req.setAuth(App.getInstance().getAuth());
        GetCheckListReq.RequestData requestData = new GetCheckListReq.RequestData()
                .setPageNum(page)
                .setProblemType(type)
                .setRange(range);
        req.setRequest(requestData);

        RetrofitUtil.getInstance().create(Api.class).getCheckList(req).enqueue(new CallbackAdapter<>(new BusinessCallback<GetCheckListResp>() {
            @Override
            public void onSuccess(GetCheckListResp response) {
                // Replies can arrive after the screen is closing; nothing is touched then.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // A reply without a list stops the refresh with no further pages and leaves the
                // rows and pageNum as they were.
                if (response.getData() == null || response.getData().getList() == null) {
                    completeRefresh(false);
                    return;
                }
                if (!isLoadMore) {
                    checkListAdapter.setData(response.getData().getList());
                    pageNum = 1;
                } else {
                    checkListAdapter.addData(response.getData().getList());
                    pageNum = pageNum + 1;
                }
                // Ceiling division of the total by the page size.
                pageTotal = (response.getData().getTotalCount() + requestData.getPageSize() - 1) / requestData.getPageSize();
                // For example, a total of 45 with a page size of 20 gives (45 + 19) / 20 = 3
                // pages; after page 1, 1 < 3 so the bottom pull stays open, after page 3 it does
                // not.
                completeRefresh(pageNum < pageTotal);
            }

            @Override
            public void onFailure(int errorCode, int subErrorCode, String errorMsg) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // pageNum is left as it was, so the next bottom pull asks for the same page again.
                showToast(errorMsg);
                completeRefresh();
            }

            @Override
            public void onError(Throwable throwable, String errorMsg) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                showToast(errorMsg);
                completeRefresh();
            }
        }));
    }

    /**
     * Blocks the screen with a loading dialog while the delete runs; on success the server's
     * message is shown and page 1 is reloaded, on failure the rows stay as they were.
     */
    private void delete(String id) {
        showLoading("", false);
        DelCheckDetailReq req = new DelCheckDetailReq();
        req.setAuth(App.getInstance().getAuth());
        req.setRequest(new DelCheckDetailReq.RequestData().setId(id));
        RetrofitUtil.getInstance().create(Api.class).delCheckDetail(req).enqueue(new CallbackAdapter<>(new BusinessCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                dismissLoading();
                showToast(response.getMsg());
                getData(false);
            }

            @Override
            public void onFailure(int errorCode, int subErrorCode, String errorMsg) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                dismissLoading();
                showToast(errorMsg);
            }

            @Override
            public void onError(Throwable throwable, String errorMsg) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                dismissLoading();
                showToast(errorMsg);
            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled filter or check screen changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == FILTER_REQUEST_CODE) {
            // A missing extra gives null, which means no filter for that value.
            type = data.getStringExtra(CheckListFilterActivity.TYPE);
            range = data.getStringExtra(CheckListFilterActivity.RANGE);
        }
        // A saved check (new or edited) or a new filter reloads the first page.
        getData(false);
    }
}
