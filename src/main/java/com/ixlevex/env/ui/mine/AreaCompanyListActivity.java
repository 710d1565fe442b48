/*
 * Shows a paged, searchable list of companies from the server's areaCompanyList call. A pull-down
 * reloads from page 1 and a pull-up fetches the next page. pageNum, pageTotal and keyword are the
 * shared state: getData reads pageNum to pick the page, and its success callback updates pageNum
 * and pageTotal and reports whether more pages remain. A keyboard search, a pull-down and a return
 * from an add with RESULT_OK each restart at page 1. Tapping a row opens EditCompanyV2Activity in
 * edit mode for that company; the add button opens it in add mode for a result.
 */
package com.ixlevex.env.ui.mine;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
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
import com.ixlevex.env.common.util.CommonUtil;
import com.ixlevex.env.model.CompanyInfo;
import com.ixlevex.env.model.UserInfo;
import com.ixlevex.env.model.req.AreaCompanyListReq;
import com.ixlevex.env.model.resp.AreaCompanyListResp;
import com.ixlevex.env.ui.adapter.AreaCompanyListAdapter;
import com.ixlevex.env.ui.adapter.base.BaseAdapter;
import com.ixlevex.env.ui.widget.RecyclerViewEmptySupport;

public class AreaCompanyListActivity extends BaseActivity {
    private static final String TAG = "AreaCompanyListActivity";
    /**
     * Matched in onActivityResult to tell the add screen's return apart from others.
     */
    private static final int ADD_COMPANY_CODE = 0x01;

    private AppCompatImageView ivBack;
    private AppCompatTextView tvAddCompany;
    private AppCompatEditText edtSearch;
    private SwipyRefreshLayout refreshLayout;
    private RecyclerViewEmptySupport rlvAndEmView;

    private AreaCompanyListAdapter areaCompanyListAdapter;

    /**
     * Last page loaded into the adapter, counting from 1. It advances only after a load-more
     * succeeds, so a failed pull-up retries the same page.
     */
    private int pageNum = 1;
    /**
     * Page count derived from the last response's total. Compared with pageNum to decide whether
     * more pages remain.
     */
    private int pageTotal = 1;
    /**
     * Keyword of the rows now shown. Empty means unfiltered, and it is then left out of the
     * request.
     */
    private String keyword = "";

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_area_comany_list;
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void initUIComponent() {
        ivBack = findView(R.id.ivBack);
        tvAddCompany = findView(R.id.tvAddCompany);
        edtSearch = findView(R.id.edtSearch);
        refreshLayout = findView(R.id.swipe_refresh_layout);
        rlvAndEmView = findView(R.id.rv);

        areaCompanyListAdapter = new AreaCompanyListAdapter(this);
        // The adapter and layout manager go on the RecyclerView held inside the wrapper view, not
        // on the wrapper itself.
        RecyclerView rv = rlvAndEmView.getRecyclerView();
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(areaCompanyListAdapter);
    }

    @Override
    protected void processLogic() {
        UserInfo userInfo = App.getInstance().getUserInfo();
        // Users whose role is 3, or a missing user, cannot add. INVISIBLE keeps the button's
        // layout space.
        if (userInfo == null || userInfo.getRole() == 3) {
            tvAddCompany.setVisibility(View.INVISIBLE);
        }
        setRefreshTarget(refreshLayout, true);
        // The first load asks for page 1 with the empty keyword.
        getData(false, keyword);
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
                // A pull-down reads the search box afresh; a pull-up pages on with the keyword of
                // the rows shown, so its page matches them.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    keyword = edtSearch.getText().toString().trim();
                    getData(false, keyword);
                } else {
                    getData(true, keyword);
                }
            }
        });
        areaCompanyListAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                CompanyInfo companyInfo = areaCompanyListAdapter.getData(position);
                // A position with no data item is ignored.
                if (companyInfo == null) {
                    return;
                }
                Intent intent = new Intent(AreaCompanyListActivity.this, EditCompanyV2Activity.class);
                intent.putExtra("companyId", companyInfo.getId());
                intent.putExtra("mode", EditCompanyV2Activity.MODE_EDIT);
                // Started without a result, so returning from an edit does not reload the list.
                startActivity(intent);
            }
        });
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a query; other actions fall through.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = edtSearch.getText().toString().trim();
                    CommonUtil.hideInputMethod(v.getContext(), edtSearch);
                    // Shows the refresh spinner by hand, since this load was not started by a
                    // pull.
                    setRefreshing();
                    getData(false, keyword);
                }
                // Returning false leaves the action unconsumed, so default editor handling still
                // runs.
                return false;
            }
        });
        tvAddCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AreaCompanyListActivity.this, EditCompanyV2Activity.class);
                intent.putExtra("mode", EditCompanyV2Activity.MODE_ADD);
                // Only this launch expects a result; onActivityResult reloads when it returns
                // RESULT_OK.
                startActivityForResult(intent, ADD_COMPANY_CODE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_COMPANY_CODE && resultCode == RESULT_OK) {
            // Only the filter is cleared. The search box keeps its text, so the next pull-down
            // applies that text again.
            this.keyword = "";
            getData(false, keyword);
        }
    }

    private void getData(final boolean isLoadMore, String keywords) {
        // Fresh loads always ask for page 1. A load-more asks for pageNum + 1, e.g. page 3 when
        // two pages are shown.
        int currentPage = 1;
        if (isLoadMore) {
            currentPage =
                    this.pageNum + 1;
        }
        AreaCompanyListReq req = new AreaCompanyListReq();
        req.setAuth(App.getInstance().getAuth());
        AreaCompanyListReq.RequestData requestData = new AreaCompanyListReq.RequestData();
        requestData.setPageNum(currentPage);
        if (!TextUtils.isEmpty(keywords)) {
            requestData.setKeywords(keywords);
        }
        req.setRequest(requestData);
        RetrofitUtil.getInstance().create(Api.class)
                .areaCompanyList(req)
                .enqueue(new CallbackAdapter<>(new BusinessCallback<AreaCompanyListResp>() {
                    @Override
                    public void onSuccess(AreaCompanyListResp response) {
                        // If the response, its data or its list is null, the rows already shown
                        // stay as they are and paging is reported as finished.
                        if (response != null && response.getData() != null && response.getData().getList() != null) {
                            // A fresh load replaces the rows and resets pageNum to 1. A load-more
                            // appends and advances pageNum only now that the page has arrived.
                            if (!isLoadMore) {
                                areaCompanyListAdapter.setData(response.getData().getList());
                                pageNum = 1;
                            } else {
                                areaCompanyListAdapter.addData(response.getData().getList());
                                pageNum += 1;
                            }
                            // Ceiling division of the total by the page size. With a size of 10, a
                            // total of 25 gives 2 + 1 = 3 pages, 20 gives 2, and 0 gives 0.
                            if (response.getData().getTotalCount() % requestData.getPageSize() == 0) {
                                pageTotal = response.getData().getTotalCount() / requestData.getPageSize();
                            } else {
                                pageTotal = (response.getData().getTotalCount() / requestData.getPageSize()) + 1;
                            }
                            // Passes true only while pages remain beyond pageNum. Page 2 of 3
                            // gives true; page 1 of 0 (an empty result) gives false.
                            completeRefresh(pageNum < pageTotal);
                        } else {
                            completeRefresh(false);
                        }
                    }

                    @Override
                    public void onFailure(int httpCode, int businessCode, String msg) {
                        // A failure changes neither pageNum nor the rows, so the list stays as it
                        // was and the next pull-up asks for the same page.
                        if (!isFinishing() && !isDestroyed()) {
                            dismissLoading();
                            showToast(msg);
                            completeRefresh();
                        }
                    }

                    @Override
                    public void onError(Throwable error, String msg) {
                        if (!isFinishing() && !isDestroyed()) {
                            dismissLoading();
                            showToast(msg);
                            completeRefresh();
                        }
                    }
                }));
    }
}
