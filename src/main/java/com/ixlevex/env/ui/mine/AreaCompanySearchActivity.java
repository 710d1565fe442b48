/*
 * Lets the user search companies by keyword and page through the results from the area company
 * list endpoint, while keeping a per-user keyword history. A Loader started in processLogic feeds
 * saved keywords into the history view. Tapping a tag or pressing the keyboard's search action
 * fetches page one; a top pull fetches page one again and a bottom pull fetches the next page. The
 * pageNum and pageTotal fields are shared by every request and change only when a request
 * succeeds. History rows are saved, loaded and deleted under the current user name together with
 * TYPE.
 */
package com.ixlevex.env.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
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
import com.ixlevex.env.db.SearchHistoryTable;
import com.ixlevex.env.model.CompanyInfo;
import com.ixlevex.env.model.UserInfo;
import com.ixlevex.env.model.req.AreaCompanyListReq;
import com.ixlevex.env.model.resp.AreaCompanyListResp;
import com.ixlevex.env.ui.adapter.AreaCompanyListAdapter;
import com.ixlevex.env.ui.adapter.base.BaseAdapter;
import com.ixlevex.env.ui.widget.RecyclerViewEmptySupport;
import com.ixlevex.env.ui.widget.SearchHistoryView;

import java.util.ArrayList;
import java.util.List;

public class AreaCompanySearchActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<List<SearchHistoryTable>>{

    /**
     * Id of the single history Loader; onCreateLoader does not check the id it is given.
     */
    private static final int LOADER_ID = 1;
    /**
     * History category, passed with userName to the loader, to every saved row and to deleteAll.
     */
    private static final String TYPE = "企业";
    /**
     * Last page that loaded successfully; getData derives the requested page from it, but only
     * onSuccess writes it back.
     */
    private int pageNum = 1;
    /**
     * Page count from the last successful response, rounded up, and compared with pageNum to tell
     * completeRefresh whether more pages remain.
     */
    private int pageTotal = 1;
    private String keyword;
    /**
     * Stays empty when no user is logged in, and that empty name is then used to load, save and
     * delete history.
     */
    private String userName = "";

    private SwipyRefreshLayout refreshLayout;
    private RecyclerViewEmptySupport rlvAndEmView;
    private AreaCompanyListAdapter areaCompanyListAdapter;
    private AppCompatTextView tvCancel;
    private AppCompatEditText edtSearch;
    private SearchHistoryView searchHistoryView;
    /**
     * Reused buffer of history keywords, cleared and refilled on each loader result.
     */
    private List<String> tagList = new ArrayList<>();

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_notice_search;
    }

    @Override
    protected void initUIComponent() {
        refreshLayout = findView(R.id.swipe_refresh_layout);
        refreshLayout.setDisable(true);

        rlvAndEmView = findView(R.id.rv);
        areaCompanyListAdapter = new AreaCompanyListAdapter(this);

        RecyclerView rlvContent = rlvAndEmView.getRecyclerView();
        rlvContent.setLayoutManager(new LinearLayoutManager(this));
        rlvContent.setAdapter(areaCompanyListAdapter);
        edtSearch = findView(R.id.edtSearch);
        tvCancel = findView(R.id.tvCancel);
        searchHistoryView = findView(R.id.searchHistoryView);
    }

    @Override
    protected void processLogic() {
        setRefreshTarget(refreshLayout, false);

        //get history search
        Bundle bundle = new Bundle();
        // The user name is resolved before the bundle is built, because the loader reads it only
        // from these arguments.
        UserInfo user = App.getInstance().getUserInfo();
        if(null != user){
            userName = user.getUserName();
        }
        // Keys must match those read in onCreateLoader, where a missing key falls back to an empty
        // string.
        bundle.putString("USER_NAME", userName);
        bundle.putString("TYPE", TYPE);
        // initLoader reuses a loader that already has this id instead of creating a new one, and
        // results arrive through onLoadFinished.
        LoaderManager.getInstance(this).initLoader(LOADER_ID, bundle, this);
    }

    @Override
    protected void setListener() {
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // The keyword is read again on every pull, so edits since the last search take
                // effect; an empty box just ends the refresh without a request.
                keyword = edtSearch.getText().toString().trim();
                if(TextUtils.isEmpty(keyword)){
                    completeRefresh();
                    return;
                }
                // A top pull restarts at page 1; any other direction asks for pageNum + 1.
                if(direction == SwipyRefreshLayoutDirection.TOP){
                  getData(false, keyword);
                }else{
                  getData(true, keyword);
                }
            }
        });

        areaCompanyListAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // A null item at the position makes the tap do nothing; otherwise the company id
                // is passed to the edit screen.
                CompanyInfo companyInfo = areaCompanyListAdapter.getData(position);
                if(companyInfo == null){
                    return;
                }
                Intent companyEdit = new Intent(AreaCompanySearchActivity.this, EditCompanyV2Activity.class);
                companyEdit.putExtra("companyId", companyInfo.getId());
                startActivity(companyEdit);
            }
        });

        searchHistoryView.setOnClickListener(new SearchHistoryView.OnClickListener() {
            @Override
            public void onTagClick(String tag) {
                // The cursor is moved to the end of the tag text and the tag is searched directly;
                // unlike a keyboard search, it is not saved to history again.
                edtSearch.setText(tag);
                edtSearch.setSelection(edtSearch.length());
                setRefreshing();
                searchHistoryView.setVisibility(View.INVISIBLE);
                getData(false, tag);
            }

            @Override
            public void onDelClick() {
                // Deletes every saved keyword for this user and type; the view itself is not
                // cleared here.
                SearchHistoryTable.deleteAll(getContentResolver(), userName, TYPE);
            }
        });

        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled, and false is returned in every branch, so the
                // event is never reported as consumed.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    keyword = edtSearch.getText().toString().trim();
                    //隐藏输入法
                    CommonUtil.hideInputMethod(v.getContext(), edtSearch);
                    // The keyboard is already hidden at this point, even for an empty box, but an
                    // empty keyword is neither saved nor searched.
                    if(TextUtils.isEmpty(keyword)){
                        return false;
                    }

                    //保存搜索词
                    SearchHistoryTable searchHistoryTable = new SearchHistoryTable();
                    searchHistoryTable.setUserName(userName);
                    searchHistoryTable.setType(TYPE);
                    searchHistoryTable.setTime(System.currentTimeMillis());
                    searchHistoryTable.setKeyword(keyword);
                    SearchHistoryTable.save(getContentResolver(), searchHistoryTable);

                    setRefreshing();
                    getData(false, keyword);
                }
                return false;
            }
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
                // Clearing the box brings the history back, but only when it holds at least one
                // tag.
                if(s.length() == 0 && searchHistoryView.getDataCount() > 0){
                    searchHistoryView.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Builds a request for one page without changing any field: a load-more asks for pageNum + 1
     * and anything else asks for page 1. With pageNum 2, a bottom pull requests page 3, and
     * pageNum becomes 3 only if that request succeeds.
     */
    private void getData(boolean isLoadMore, String keywords) {
        int pageNum = this.pageNum;
        if(isLoadMore){
            pageNum ++;
        }else{
            pageNum = 1;
        }
        AreaCompanyListReq areaCompanyListReq = new AreaCompanyListReq();
        areaCompanyListReq.setAuth(App.getInstance().getAuth());
        AreaCompanyListReq.RequestData requestData = new AreaCompanyListReq.RequestData();
        requestData.setPageNum(pageNum);
        requestData.setKeywords(keywords);
        areaCompanyListReq.setRequest(requestData);

        RetrofitUtil.getInstance()
                .create(Api.class)
                .areaCompanyList(areaCompanyListReq)
                .enqueue(new CallbackAdapter<>(new BusinessCallback<AreaCompanyListResp>() {
                    @Override
                    public void onSuccess(AreaCompanyListResp response) {
                        // A null response, data or list ends the refresh with no more pages and
                        // leaves the adapter and pageNum as they were.
                        if(response != null && response.getData() != null && response.getData().getList() != null){
                            // A first-page result replaces the list and resets pageNum; a
                            // load-more appends to the list and advances pageNum by one.
                            if(!isLoadMore){
                                areaCompanyListAdapter.setData(response.getData().getList());
                                AreaCompanySearchActivity.this.pageNum = 1;
                            }else{
                                areaCompanyListAdapter.addData(response.getData().getList());
                                AreaCompanySearchActivity.this.pageNum ++;
                            }
                            // Checked after setData or addData, so the "no records" toast appears
                            // only when the whole list is empty.
                            if(areaCompanyListAdapter.getItemCount() <= 0){
                                showToast("未搜索到相关记录");
                            }
                            // pageTotal is totalCount divided by the page size, rounded up: 25
                            // items at 10 per page leave 25 % 10 = 5, so 25 / 10 + 1 = 3 pages,
                            // while 20 items give exactly 2.
                            if(response.getData().getTotalCount() % requestData.getPageSize() == 0){
                                pageTotal = response.getData().getTotalCount() / requestData.getPageSize();
                            }else{
                                pageTotal = response.getData().getTotalCount() / requestData.getPageSize() + 1;
                            }
                            // With pageNum 3 and pageTotal 3 this passes false, since no page is
                            // left to load.
                            completeRefresh(AreaCompanySearchActivity.this.pageNum < pageTotal);
                        }else{
                            completeRefresh(false);
                        }
                        // The history is hidden after every successful reply, including one that
                        // carries no list.
                        searchHistoryView.setVisibility(View.INVISIBLE);

                    }

                    @Override
                    public void onFailure(int code, int subCode, String msg) {
                        // Returns early once the activity is finishing or destroyed, so the
                        // loading state, toast and refresh control are touched only on a live
                        // screen.
                        if (AreaCompanySearchActivity.this.isFinishing()
                                || AreaCompanySearchActivity.this.isDestroyed()) {
                            return;
                        }
                        // pageNum is left unchanged here, so the next load-more asks for the same
                        // page again.
                        dismissLoading();
                        showToast(msg);
                        completeRefresh();
                    }

                    @Override
                    public void onError(Throwable throwable, String msg) {
                        // Same handling as onFailure, for errors delivered as a Throwable.
                        if (AreaCompanySearchActivity.this.isFinishing()
                                || AreaCompanySearchActivity.this.isDestroyed()) {
                            return;
                        }
                        dismissLoading();
                        showToast(msg);
                        completeRefresh();
                    }
                }));
    }

    @NonNull
    @Override
    public Loader<List<SearchHistoryTable>> onCreateLoader(int id, @Nullable Bundle args) {
        SearchHistoryTable.SearchHistoryLoader loader = new SearchHistoryTable.SearchHistoryLoader(getApplicationContext());
        // With no arguments, the user name and type are never set on the loader.
        if(args != null){
            loader.setUserName(args.getString("USER_NAME", ""));
            loader.setType(args.getString("TYPE", ""));
        }
        return loader;
    }

    @Override
    public void onLoadFinished(@NonNull Loader<List<SearchHistoryTable>> loader, List<SearchHistoryTable> data) {
        // An empty or missing result hides the history, but a non-empty one does not show it here;
        // in this class it becomes visible only in afterTextChanged.
        if(data == null || data.isEmpty()){
            searchHistoryView.setVisibility(View.INVISIBLE);
        }

        // Clearing the list first keeps keywords from an earlier load from repeating, and the view
        // is given the list even when it is empty.
        tagList.clear();
        if(data != null){
            for(SearchHistoryTable table : data){
                tagList.add(table.getKeyword());
            }
        }

        searchHistoryView.setData(tagList);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<List<SearchHistoryTable>> loader) {

    }
}
