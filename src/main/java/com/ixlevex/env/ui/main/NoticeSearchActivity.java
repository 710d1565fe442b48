/*
 * Lets the user search notices by keyword and shows the results in a paged list. A loader reads
 * this user's saved search history for the notice type and shows it as tappable tags. A keyboard
 * search saves the keyword to that history and fetches page 1, while a tag tap fetches without
 * saving. A pull from the bottom loads the next page. The listeners and the network callback share
 * the `keyword`, `pageNum` and `pageTotal` fields, so a bottom pull works only after a search has
 * set `keyword`.
 */
package com.ixlevex.env.ui.main;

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
import com.ixlevex.env.model.Notice;
import com.ixlevex.env.model.UserInfo;
import com.ixlevex.env.model.req.NoticeListReq;
import com.ixlevex.env.model.resp.NoticeListResp;
import com.ixlevex.env.ui.adapter.NoticeListAdapter;
import com.ixlevex.env.ui.adapter.base.BaseAdapter;
import com.ixlevex.env.ui.other.CommonWebActivity;
import com.ixlevex.env.ui.widget.RecyclerViewEmptySupport;
import com.ixlevex.env.ui.widget.SearchHistoryView;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告资讯搜索
 */
public class NoticeSearchActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<List<SearchHistoryTable>> {

    /**
     * The only loader this activity starts; the same id links `initLoader` to `onCreateLoader`.
     */
    private static final int LOADER_ID = 1;
    /**
     * Used as the loader's filter, as the type stored on each saved row and as the filter for
     * deleting history, so all three stay in step.
     */
    private static final String TYPE = "通告";

    private SwipyRefreshLayout refreshLayout;
    private RecyclerViewEmptySupport rlvAndEmView;
    private NoticeListAdapter adapter;

    private AppCompatEditText edtSearch;
    private AppCompatTextView tvCancel;
    private SearchHistoryView searchHistoryView;

    /**
     * The last page shown, set only after a successful response; a failed load-more leaves it
     * unchanged, so the next pull asks for the same page again.
     */
    private int pageNum = 1;
    /**
     * The number of pages, rounded up from the server's total and the request's page size in
     * `getData`.
     */
    private int pageTotal = 1;

    /**
     * Stays empty when no user is signed in, so that history is saved and read under the empty
     * name.
     */
    private String userName = "";
    /**
     * The last keyword searched, reused by bottom pulls; null until the first search or tag tap.
     */
    private String keyword;
    /**
     * One list that is reused; each loader result clears it and fills it again.
     */
    private List<String> tagList = new ArrayList<>();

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
        // The pull gesture starts disabled and is enabled only by a response that shows more pages
        // remain.
        refreshLayout.setDisable(true);
        rlvAndEmView = findView(R.id.rv);
        adapter = new NoticeListAdapter(this);
        RecyclerView recyclerView = rlvAndEmView.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        edtSearch = findView(R.id.edtSearch);
        tvCancel = findView(R.id.tvCancel);
        searchHistoryView = findView(R.id.searchHistoryView);
    }

    @Override
    protected void processLogic() {
        setRefreshTarget(refreshLayout, false);
        // 搜索历史记录数据加载
        Bundle args = new Bundle();
        UserInfo userInfo = App.getInstance().getUserInfo();
        if (userInfo != null) {
            userName = userInfo.getUserName();
        }
        // The loader gets its filters through this bundle, which `onCreateLoader` reads back.
        args.putString("USER_NAME", userName);
        args.putString("TYPE", TYPE);
        LoaderManager.getInstance(this).initLoader(LOADER_ID, args, this);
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
                // A pull from the top re-reads the box; a pull from the bottom reuses the last
                // searched keyword. With no keyword the indicator is simply stopped and nothing is
                // requested.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    keyword = edtSearch.getText().toString().trim();
                }
                if (TextUtils.isEmpty(keyword)) {
                    completeRefresh();
                    return;
                }
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    // false makes `getData` ask for page 1 and replace the list.
                    getData(false, keyword);
                } else {
                    // true makes `getData` ask for `pageNum + 1` and add the results to the list.
                    getData(true, keyword);
                }
            }
        });

        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Notice data = adapter.getData(position);
                // A position with no notice is ignored, so no detail screen opens.
                if (data == null) {
                    return;
                }
                final String url = data.getDetailUrl();
                final String shareTitle = data.getTitle();
                Intent intent = new Intent(NoticeSearchActivity.this, CommonWebActivity.class);
                intent.putExtra("title", "公告详情");
                intent.putExtra("url", url);
                intent.putExtra("shareTitle", shareTitle);
                intent.putExtra("resType", "1");
                intent.putExtra("resId", data.getId());
                startActivity(intent);
            }
        });

        searchHistoryView.setOnClickListener(new SearchHistoryView.OnClickListener() {
            @Override
            public void onTagClick(String keyword) {
                edtSearch.setText(keyword);
                // Moves the cursor to the end of the tag text that was just filled in.
                edtSearch.setSelection(edtSearch.length());
                // A tag tap searches directly without saving the keyword again. The tap's own
                // keyword is passed and kept for loading more.
                NoticeSearchActivity.this.keyword = keyword;
                setRefreshing();
                searchHistoryView.setVisibility(View.INVISIBLE);
                getData(false, keyword);
            }

            @Override
            public void onDelClick() {
                // Removes every history row for this user and type.
                SearchHistoryTable.deleteAll(getContentResolver(), userName, TYPE);
            }
        });

        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The field is set before the empty check, so submitting a blank box clears
                    // `keyword` and later bottom pulls request nothing.
                    keyword = edtSearch.getText().toString().trim();
                    CommonUtil.hideInputMethod(v.getContext(), edtSearch);
                    if (TextUtils.isEmpty(keyword)) {
                        // A blank keyword is neither saved nor searched.
                        return false;
                    }
                    SearchHistoryTable table = new SearchHistoryTable();
                    table.setUserName(userName);
                    table.setType(TYPE);
                    // The save time in epoch milliseconds.
                    table.setTime(System.currentTimeMillis());
                    table.setKeyword(keyword);
                    // The keyword is saved first, then the search starts.
                    SearchHistoryTable.save(getContentResolver(), table);
                    setRefreshing();
                    getData(false, keyword);
                }
                // Returning false leaves the action unconsumed, both after a search and for any
                // other action.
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
                // Clearing the box shows the history again, but only if it holds at least one
                // entry. In every other case the search paths and the loader set its visibility.
                if (s.length() == 0 && searchHistoryView.getDataCount() > 0) {
                    searchHistoryView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 加载数据
     *
     * @param loadMore 是否加载更多
     * @param keyword  关键字
     */
    private void getData(boolean loadMore, String keyword) {
        // For example, with `pageNum` 2 a load-more asks for page 3, and a fresh search always
        // asks for page 1.
        final int pageNo = loadMore ? (pageNum + 1) : 1;
        NoticeListReq req = new NoticeListReq();
        req.setAuth(App.getInstance().getAuth());
        NoticeListReq.RequestData data = new NoticeListReq.RequestData();
        data.setPageNum(pageNo);
        data.setKeywords(keyword);
        req.setRequest(data);
        // The request runs asynchronously, and the fields above change only inside these
        // callbacks.
        RetrofitUtil.getInstance().create(Api.class).getNoticeList(req).enqueue(
                new CallbackAdapter<>(new BusinessCallback<NoticeListResp>() {
                    @Override
                    public void onSuccess(NoticeListResp result) {
                        // If the response, its data or its list is null, the list stays as it was
                        // and `completeRefresh` is told no more pages remain.
                        if (result != null && result.getData() != null && result.getData().getList() != null) {
                            // 刷新
                            if (!loadMore) {
                                adapter.setData(result.getData().getList());
                                pageNum = 1;
                            } else {
                                adapter.addData(result.getData().getList());
                                pageNum += 1;
                            }
                            // After a load-more the count includes the earlier pages, so this
                            // toast only appears when the whole list is empty.
                            if (adapter.getItemCount() <= 0) {
                                showToast("未搜索到相关记录");
                            }
                            // Rounds up: a total of 25 with a page size of 10 gives 2 + 1 = 3
                            // pages, a total of 20 gives 2, and a total of 0 gives 0.
                            if (result.getData().getTotal() % data.getPageSize() == 0) {
                                pageTotal = result.getData().getTotal() / data.getPageSize();
                            } else {
                                pageTotal = result.getData().getTotal() / data.getPageSize() + 1;
                            }
                            // If pages remain, the bottom pull is enabled, so the user can fetch
                            // the next page.
                            if (pageNum < pageTotal) {
                                refreshLayout.setDisable(false);
                            }
                            completeRefresh(pageNum < pageTotal);
                        } else {
                            completeRefresh(false);
                        }
                        // Hides the history after every successful response, even one with no
                        // usable list.
                        searchHistoryView.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onFailure(int code, int subCode, String msg) {
                        // The response can arrive after the activity has closed, so the UI calls
                        // below are skipped then.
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
                })
        );
    }

    @NonNull
    @Override
    public Loader<List<SearchHistoryTable>> onCreateLoader(int id, @Nullable Bundle args) {
        // The loader can outlive this activity, so it is given the application context instead of
        // the activity.
        SearchHistoryTable.SearchHistoryLoader loader = new SearchHistoryTable.SearchHistoryLoader(getApplicationContext());
        // With no bundle the loader's user and type filters are left as they are.
        if (args != null) {
            loader.setUserName(args.getString("USER_NAME", ""));
            loader.setType(args.getString("TYPE", ""));
        }
        return loader;
    }

    @Override
    public void onLoadFinished(@NonNull Loader<List<SearchHistoryTable>> loader,
            List<SearchHistoryTable> list) {
        // An empty result only hides the history view; the view is shown again by the text
        // watcher.
        if (list == null || list.isEmpty()) {
            searchHistoryView.setVisibility(View.INVISIBLE);
        }
        // Cleared first so a reload replaces the tags and does not append to them.
        tagList.clear();
        if (list != null) {
            for (SearchHistoryTable entry : list) {
                tagList.add(entry.getKeyword());
            }
        }
        // The same list object is passed on each load.
        searchHistoryView.setData(tagList);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<List<SearchHistoryTable>> loader) {

    }
}
