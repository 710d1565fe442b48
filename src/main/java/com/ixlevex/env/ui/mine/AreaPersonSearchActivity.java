/*
 * Searches people by keyword, page by page, and keeps a per-user history of search keywords that
 * is shown as tappable tags. A search starts from the keyboard's search key, a history tag, or a
 * pull-down. Each one calls getData, which replaces or appends the list rows and updates the
 * shared keyword, pageNum and pageTotal that a later pull-up reads. Search history is read through
 * a LoaderManager loader keyed by the user name and the TYPE constant, and the search key saves a
 * row under the same pair. The history view is hidden once results arrive and shown again when the
 * search box is cleared.
 */
package com.ixlevex.env.ui.mine;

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
import com.ixlevex.env.model.UserInfo;
import com.ixlevex.env.model.req.AreaPersonListReq;
import com.ixlevex.env.model.resp.AreaPersonListResp;
import com.ixlevex.env.ui.adapter.AreaPersonListAdapter;
import com.ixlevex.env.ui.widget.RecyclerViewEmptySupport;
import com.ixlevex.env.ui.widget.SearchHistoryView;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as its own loader callback, so the history rows read by the loader come back to
 * onLoadFinished on this activity.
 */
public class AreaPersonSearchActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<List<SearchHistoryTable>> {
    private SwipyRefreshLayout refreshLayout;
    private AppCompatEditText edtSearch;
    private AppCompatTextView tvCancel;
    private RecyclerViewEmptySupport rlvAndEmView;
    private AreaPersonListAdapter areaPersonListAdapter;
    private SearchHistoryView searchHistoryView;

    /**
     * Only has to be unique among loaders of this activity's LoaderManager; the same id is used in
     * initLoader.
     */
    private static final int LOADER_ID = 0x01;

    /**
     * Keyword of the rows now listed, not the live box text; a pull-up pages with it even after
     * the box has been edited.
     */
    private String keyword;
    /**
     * Last page that loaded successfully; it only changes in onSuccess, so a failed pull-up asks
     * for the same next page again.
     */
    private int pageNum = 1;
    private int pageTotal = 1;
    /**
     * Stays an empty string when no user is logged in, and history is then saved and read under
     * that empty name.
     */
    private String userName = "";

    /**
     * Stored with each history row and passed to the loader and to deleteAll, so this screen reads
     * and clears only history rows of this type.
     */
    private static final String TYPE = "会员";

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_notice_search;
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void initUIComponent() {
        refreshLayout = findView(R.id.swipe_refresh_layout);
        // Pulling is off until a search shows more pages. The empty-box check in onRefresh also
        // guards against a pull with no keyword.
        refreshLayout.setDisable(true);
        rlvAndEmView = findView(R.id.rv);
        areaPersonListAdapter = new AreaPersonListAdapter(this);

        RecyclerView recyclerView = rlvAndEmView.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(areaPersonListAdapter);


        edtSearch = findView(R.id.edtSearch);
        tvCancel = findView(R.id.tvCancel);

        searchHistoryView = findView(R.id.searchHistoryView);
    }

    @Override
    protected void processLogic() {
        setRefreshTarget(refreshLayout, false);
        Bundle bundle = new Bundle();
        // The user name has to be set before the Bundle is filled, because the loader and the save
        // and delete calls all filter on it.
        UserInfo userInfo = App.getInstance().getUserInfo();
        if (userInfo != null) {
            userName = userInfo.getUserName();
        }
        bundle.putString("USER_NAME", userName);
        bundle.putString("TYPE", TYPE);
        // The Bundle keys here must match the ones read in onCreateLoader; the history loads
        // without any search being run.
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
            public void onRefresh(@NonNull SwipyRefreshLayoutDirection direction) {
                // A pull-down re-reads the box; a pull-up pages on with the keyword of the rows
                // shown. An empty keyword only ends the refresh indicator and sends no request.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    keyword = edtSearch.getText().toString().trim();
                }
                if (TextUtils.isEmpty(keyword)){
                    completeRefresh();
                    return;
                }

                if (direction == SwipyRefreshLayoutDirection.TOP){
                    getData(false, keyword);
                }else{
                    getData(true, keyword);
                }
            }
        });

        searchHistoryView.setOnClickListener(new SearchHistoryView.OnClickListener() {
            @Override
            public void onTagClick(String tagText) {
                edtSearch.setText(tagText);
                // Moves the cursor to the end of the tag text rather than leaving it at the start.
                edtSearch.setSelection(edtSearch.length());

                // Shows the refresh indicator by hand, because this search does not start from a
                // pull; completeRefresh in the callbacks clears it.
                setRefreshing();

                searchHistoryView.setVisibility(View.INVISIBLE);

                // Searching from a tag sets the keyword for later pull-ups but does not save a new
                // history row.
                keyword = tagText;
                getData(false, tagText);
            }

            @Override
            public void onDelClick() {
                // Removes every history row for this user name and TYPE, not only the tags now on
                // screen.
                SearchHistoryTable.deleteAll(getContentResolver(), userName, TYPE);
            }
        });

        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions fall through untouched; the keyboard is hidden even when
                // the box is empty.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    keyword = edtSearch.getText().toString().trim();
                    CommonUtil.hideInputMethod(v.getContext(), edtSearch);

                    // With a blank keyword nothing is saved or sent, but the keyword field is
                    // still overwritten with the empty text.
                    if (TextUtils.isEmpty(keyword)){
                        return false;
                    }

                    // The history row is saved before the request is sent, so it is kept even if
                    // the search fails.
                    SearchHistoryTable searchHistoryTable = new SearchHistoryTable();
                    searchHistoryTable.setUserName(userName);
                    searchHistoryTable.setType(TYPE);
                    searchHistoryTable.setTime(System.currentTimeMillis());
                    searchHistoryTable.setKeyword(keyword);
                    SearchHistoryTable.save(getContentResolver(), searchHistoryTable);

                    setRefreshing();

                    getData(false, keyword);
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs after the search.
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
                // The history only comes back when the box is fully cleared and at least one tag
                // exists; typing into the box does not hide it.
                if (s.length() == 0 && searchHistoryView.getDataCount() > 0){
                    searchHistoryView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void getData(boolean isLoadMore, String keyword) {
        // Load-more asks for the page after the last successful one; any other call starts again
        // at page 1.
        int targetPageNum = isLoadMore ?( pageNum + 1) : 1;
        AreaPersonListReq req = new AreaPersonListReq();
        req.setAuth(App.getInstance().getAuth());
        AreaPersonListReq.RequestData requestData = new AreaPersonListReq.RequestData();
        requestData.setPageNum(targetPageNum);
        requestData.setKeywords(keyword);
        req.setRequest(requestData);
        RetrofitUtil.getInstance().create(Api.class)
                .areaPersonList(req)
                .enqueue(new CallbackAdapter<AreaPersonListResp>(new BusinessCallback<AreaPersonListResp>() {
                    @Override
                    public void onSuccess(AreaPersonListResp data) {
                        // A reply without a list only ends the refresh with no more-data flag; the
                        // rows already shown are left as they are.
                        if (data != null && data.getData() != null && data.getData().getList() != null) {
                            if (!isLoadMore) {
                                areaPersonListAdapter.setData(data.getData().getList());
                                // A fresh search resets paging, so a later pull-up asks for page
                                // 2.
                                pageNum = 1;
                            } else {
                                areaPersonListAdapter.addData(data.getData().getList());
                                pageNum++;
                            }

                            // Checked after replace or append, so the toast appears only when the
                            // whole list is empty.
                            if (areaPersonListAdapter.getItemCount() <= 0) {
                                showToast("未搜索到相关记录");
                            }

                            // Rounds the page count up: a totalCount of 25 with a page size of 10
                            // gives 25 / 10 + 1 = 3, while 20 gives exactly 2; a totalCount of 0
                            // gives 0, so pageNum < pageTotal is false.
                            if (data.getData().getTotalCount() % requestData.getPageSize() == 0){
                                pageTotal = data.getData().getTotalCount() / requestData.getPageSize();
                            }else{
                                pageTotal = data.getData().getTotalCount() / requestData.getPageSize() + 1;
                            }
                            // Pulling is switched on as soon as more pages exist; this branch
                            // never switches it off again.
                            if (pageNum < pageTotal) {
                                refreshLayout.setDisable(false);
                            }
                            completeRefresh(pageNum < pageTotal);
                        } else {
                            completeRefresh(false);
                        }

                        // Runs on every success, even when the reply had no list.
                        searchHistoryView.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onFailure(int code, int subCode, String msg) {
                        // The reply can arrive after the screen has closed, so the views are not
                        // touched then.
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        dismissLoading();
                        showToast(msg);
                        completeRefresh();
                    }

                    @Override
                    public void onError(Throwable ex, String msg) {
                        if (isFinishing() || isDestroyed()) {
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
        SearchHistoryTable.SearchHistoryLoader searchHistoryLoader =
                new SearchHistoryTable.SearchHistoryLoader(getApplicationContext());
        // Without args the setters are skipped and the loader keeps whatever user name and type it
        // already has.
        if (null != args) {
            searchHistoryLoader.setUserName(args.getString("USER_NAME", ""));
            searchHistoryLoader.setType(args.getString("TYPE", ""));
        }
        return searchHistoryLoader;
    }
    private List<String> tagList = new ArrayList<>();

    @Override
    public void onLoadFinished(@NonNull Loader<List<SearchHistoryTable>> loader, List<SearchHistoryTable> data) {
        // An empty result hides the history view, but a non-empty one does not show it here; only
        // the text watcher makes it visible again.
        if (data == null || data.isEmpty()) {
            searchHistoryView.setVisibility(View.INVISIBLE);
        }
        // The same list object is cleared and refilled on every load, so setData is always given
        // the current keywords in the loader's order.
        tagList.clear();
        if (data != null){
            for (SearchHistoryTable searchHistoryTable : data){
                tagList.add(searchHistoryTable.getKeyword());
            }
        }
        searchHistoryView.setData(tagList);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<List<SearchHistoryTable>> loader) {

    }
}
