/*
 * Lists issues with keyword search, a classification filter, pull-to-refresh and paged load-more,
 * and opens either an issue's detail or the screen for submitting a new issue. The fields keyword,
 * classify and pageNum hold the query state; every load goes through getData, which reads pageNum
 * to choose the next page and resets or advances it when a response arrives. The filter and
 * submission screens are started for a result, and onActivityResult reloads page one when either
 * returns RESULT_OK. Whether the submit button is offered depends on the role of the signed-in
 * user.
 */
package com.ixlevex.env.ui.steward;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;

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
import com.ixlevex.env.model.UserInfo;
import com.ixlevex.env.model.req.IssueListReq;
import com.ixlevex.env.model.req.IssueListResp;
import com.ixlevex.env.ui.adapter.IssueListAdapter;
import com.ixlevex.env.ui.adapter.base.BaseAdapter;
import com.ixlevex.env.ui.widget.RecyclerViewEmptySupport;

public class StewardActivity extends BaseActivity {
    /**
     * Request codes that let onActivityResult tell a filter choice from a finished submission.
     */
    private static final int CLASSIFY_REQUEST_CODE = 1;
    private static final int ADD_ISSUE_CODE = 2;

    private AppCompatImageView ivBack;
    private AppCompatTextView tvIssue;
    private AppCompatEditText edtSearch;
    private AppCompatImageView ivFilter;
    private SwipyRefreshLayout refreshLayout;
    private RecyclerViewEmptySupport rlvAndEmView;

    private IssueListAdapter issueListAdapter;

    /**
     * Current search text; the text watcher updates it on every edit, so refresh and load-more use
     * what is typed even if search was never pressed.
     */
    private String keyword;
    /**
     * Classification id from the filter screen; null or empty means no filter, because getData
     * then leaves it out of the request.
     */
    private String classify;
    /**
     * Last page loaded successfully; load-more asks for pageNum + 1, and a failed request leaves
     * it unchanged so the same page is asked for again.
     */
    private int pageNum = 1;
    /**
     * Page count derived from the latest response's total; used only to decide whether more pages
     * remain.
     */
    private int pageTotal = 1;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_steward;
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void initUIComponent() {
        ivBack = findView(R.id.ivBack);
        tvIssue = findView(R.id.tvIssue);
        edtSearch = findView(R.id.edtSearch);
        ivFilter = findView(R.id.ivFilter);
        refreshLayout = findView(R.id.swipe_refresh_layout);
        rlvAndEmView = findView(R.id.rv);

        issueListAdapter = new IssueListAdapter(this);
        RecyclerView recyclerView = rlvAndEmView.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(issueListAdapter);
    }

    @Override
    protected void processLogic() {
        UserInfo userInfo = App.getInstance().getUserInfo();
        // With no user, or a role of 0, 2 or 3, the submit button becomes INVISIBLE, which keeps
        // its space in the layout; any other role leaves it as laid out.
        if (userInfo == null){
            tvIssue.setVisibility(View.INVISIBLE);
        }else if (userInfo.getRole() == 0 || userInfo.getRole() == 2 || userInfo.getRole() == 3) {
            tvIssue.setVisibility(View.INVISIBLE);
        }
        
        setRefreshTarget(refreshLayout, true);
        // The first load is page one with keyword and classify still unset, so no filter applies.
        getData(false, keyword, classify);
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvIssue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo userInfo = App.getInstance().getUserInfo();
                if (userInfo == null){
                    showToast("用户未登录");
                    return;
                }
                // The role test is repeated on click, because the user read here can differ from
                // the one checked when the screen opened.
                if (userInfo.getRole() == 0 || userInfo.getRole() == 2 || userInfo.getRole() == 3) {
                   showToast("无权访问");
                }else {
                    Intent intent = new Intent(StewardActivity.this, IssueFeedbackActivity.class);
                    // Started for a result so that a RESULT_OK return reloads the list.
                    startActivityForResult(intent, ADD_ISSUE_CODE);
                }
            }
        });
        issueListAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                IssueListResp.Issue data = issueListAdapter.getData(position);
                // The adapter can give null for a position; such a tap is ignored.
                if (data == null) {
                    return;
                }
                Intent intent = new Intent(StewardActivity.this, IssueDetailActivity.class);
                intent.putExtra("issueId", data.getId());
                startActivity(intent);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A top pull reloads page one and replaces the list; a bottom pull asks for the
                // next page and appends it.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    getData(false, keyword, classify);
                } else {
                    getData(true, keyword, classify);
                }
            }
        });
        ivFilter.setOnClickListener(view -> {
            Intent intent = new Intent(StewardActivity.this, StewardClassifyListActivity.class);
            startActivityForResult(intent, CLASSIFY_REQUEST_CODE);
        });
        edtSearch.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                keyword = edtSearch.getText().toString().trim();
                CommonUtil.hideInputMethod(view.getContext(), edtSearch);
                setRefreshTarget(refreshLayout, true);
                getData(false, keyword, classify);
            }
            // Returning false lets the editor action keep its default handling after the search
            // has run.
            return false;
        });

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                keyword = s.toString().trim();
            }
        });
    }

    /**
     * isLoad true appends the next page, false replaces the list with page one. The parameters
     * shadow the fields; callers pass the fields except after a submission.
     */
    private void getData(boolean isLoad, String keyword, String classify) {
        int page = 1;
        if (isLoad) {
            page = pageNum + 1;
        }
        IssueListReq issueListReq = new IssueListReq();
        issueListReq.setAuth(App.getInstance().getAuth());

        IssueListReq.RequestData requestData = new IssueListReq.RequestData();
        requestData.setPageNum(page);
        // Empty values are left out of the request, so null, "" and a cleared filter all mean no
        // restriction.
        if (!TextUtils.isEmpty(classify)) {
            requestData.setClassify(classify);
        }
        if (!TextUtils.isEmpty(keyword)) {
            requestData.setKeywords(keyword);
        }
        issueListReq.setRequest(requestData);

        Api retrofitApi = RetrofitUtil.getInstance().create(Api.class);
        retrofitApi.getIssueList(issueListReq).enqueue(new CallbackAdapter<>(new BusinessCallback<IssueListResp>() {
            @Override
            public void onSuccess(IssueListResp response) {
                // With no usable list, the refresh ends with false and the items, pageNum and
                // pageTotal stay as they were.
                if (response == null || response.getData() == null || response.getData().getList() == null) {
                    completeRefresh(false);
                    return;
                }
                if (!isLoad) {
                    issueListAdapter.setData(response.getData().getList());
                    // A reload holds only the first page, so the counter goes back to 1 whatever
                    // it was.
                    pageNum = 1;
                } else {
                    issueListAdapter.addData(response.getData().getList());
                    pageNum = pageNum + 1;
                }

                // Ceiling division of the total by the page size: a total of 25 with a page size
                // of 10 gives 25 % 10 = 5, so 25 / 10 + 1 = 3 pages, while a total of 20 gives
                // exactly 2.
                if (response.getData().getTotalCount() % requestData.getPageSize() == 0) {
                    pageTotal = response.getData().getTotalCount() / requestData.getPageSize();
                } else {
                    pageTotal = (response.getData().getTotalCount() / requestData.getPageSize()) + 1;
                }

                // Passes whether loaded pages fall short of the total; after the first of three
                // pages, 1 < 3 is true.
                completeRefresh(pageNum < pageTotal);
            }

            @Override
            public void onFailure(int errorCode, int subErrorCode, String errorMsg) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                dismissLoading();
                showToast(errorMsg);
                completeRefresh();
            }

            @Override
            public void onError(Throwable throwable, String errorMsg) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                dismissLoading();
                showToast(errorMsg);
                completeRefresh();
            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CLASSIFY_REQUEST_CODE && resultCode == RESULT_OK) {
            // A cleared filter from the classify screen arrives as a null extra, which getData
            // treats as no filter.
            classify = data.getStringExtra(StewardClassifyListActivity.CLASSIFY_ID);
            getData(false, keyword, classify);
        } else if (requestCode == ADD_ISSUE_CODE && resultCode == RESULT_OK) {
            // After a new issue the list reloads page one with no keyword or classification, but
            // the fields keep their values, so the next refresh or load-more applies them again.
            getData(false, "", "");
        }
    }
}
