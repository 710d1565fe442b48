/*
 * Lets the user search news by keyword, showing the signed-in user's past keywords as tappable
 * tags until a search returns. A LoaderManager loader reads the history rows for the user name and
 * the fixed type, and onLoadFinished turns them into tags. A keyboard search saves a new history
 * row, while a tag tap only searches. Each search goes through getData, which posts a paged
 * request and either replaces or appends to the adapter. The shared keyword, pageNum and pageTotal
 * fields tie a later bottom pull to the last search.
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
import com.ixlevex.env.model.News;
import com.ixlevex.env.model.UserInfo;
import com.ixlevex.env.model.req.NewsListReq;
import com.ixlevex.env.model.resp.NewsListResp;
import com.ixlevex.env.ui.adapter.NewsListAdapter;
import com.ixlevex.env.ui.adapter.base.BaseAdapter;
import com.ixlevex.env.ui.other.CommonWebActivity;
import com.ixlevex.env.ui.widget.RecyclerViewEmptySupport;
import com.ixlevex.env.ui.widget.SearchHistoryView;

import java.util.ArrayList;
import java.util.List;

public class NewsSearchActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<List<SearchHistoryTable>> {

    private SwipyRefreshLayout refreshLayout;
    private RecyclerViewEmptySupport rlvAndEmView;

    private NewsListAdapter adapter;

    private AppCompatEditText edtSearch;
    private AppCompatTextView tvCancel;

    private SearchHistoryView searchHistoryView;

    /**
     * Last page loaded for the current keyword, counted from 1; every fresh search resets it to 1
     * and each appended page raises it by one.
     */
    private int pageNum = 1;
    /**
     * Page count derived from the server total in getData; bottom pulls are switched on only while
     * pageNum is below it.
     */
    private int pageTotal = 1;

    /**
     * Keyword of the current search; a bottom pull reuses it, so a tag tap or keyboard search must
     * set it before calling getData.
     */
    private String keyword;

    private static final int LOADER_ID = 1;
    /**
     * Scopes the loader query and is also written into each saved row and passed to the delete
     * call, so all three stay in step.
     */
    private static final String TYPE = "新闻";

    /**
     * Stays empty when no user info exists, so history is then read, saved and deleted under the
     * empty name.
     */
    private String userName = "";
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
        // Pull gestures start off, and getData turns them on only once a result has more pages, so
        // nothing can be pulled before the first search.
        refreshLayout.setDisable(true);
        rlvAndEmView = findView(R.id.rv);

        adapter = new NewsListAdapter(this);
        RecyclerView rv = rlvAndEmView.getRecyclerView();
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);

        edtSearch = findView(R.id.edtSearch);
        tvCancel = findView(R.id.tvCancel);

        searchHistoryView = findView(R.id.searchHistoryView);
    }

    @Override
    protected void processLogic() {
        setRefreshTarget(refreshLayout, false);

        Bundle bundle = new Bundle();
        UserInfo userInfo = App.getInstance().getUserInfo();
        if (userInfo != null) {
            userName = userInfo.getUserName();
        }
        // These keys must match the ones read in onCreateLoader; a missing key there falls back to
        // an empty string.
        bundle.putString("USER_NAME", userName);
        bundle.putString("TYPE", TYPE);
        // initLoader reuses an existing loader with this id instead of creating a new one, so the
        // bundle only takes effect when the loader is first made.
        LoaderManager.getInstance(NewsSearchActivity.this).initLoader(LOADER_ID, bundle, NewsSearchActivity.this);
    }

    @Override
    protected void setListener() {
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A pull from the top re-reads the field, so it searches for what is currently
                // typed; a pull from the bottom loads more of the last searched keyword. An empty
                // keyword just ends the refresh without a request.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    keyword = edtSearch.getText().toString().trim();
                }
                if (TextUtils.isEmpty(keyword)) {
                    completeRefresh();
                    return;
                }
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    getData(false, keyword);
                } else {
                    getData(true, keyword);
                }
            }
        });

        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                News item = adapter.getData(position);
                if (item == null) {
                    return;
                }

                String url = item.getDetailUrl();
                String newsTitle = item.getTitle();
                Intent intent = new Intent(NewsSearchActivity.this, CommonWebActivity.class);
                intent.putExtra("title", "要闻详情");
                intent.putExtra("url", url);
                intent.putExtra("shareTitle", newsTitle);
                // Sent with the item id alongside the URL; the notice list sends "1" in the same
                // extra.
                intent.putExtra("resType", "2");
                intent.putExtra("resId", item.getId());
                startActivity(intent);
            }
        });

        searchHistoryView.setOnClickListener(new SearchHistoryView.OnClickListener() {
            @Override
            public void onTagClick(String tag) {
                edtSearch.setText(tag);
                // Puts the cursor after the tag and stores the tag as keyword, so a later bottom
                // pull pages through the same tag; unlike a keyboard search, a tag tap saves no
                // history row.
                edtSearch.setSelection(edtSearch.length());
                keyword = tag;
                setRefreshing();
                // The tags are hidden at once instead of waiting for the response.
                searchHistoryView.setVisibility(View.INVISIBLE);
                getData(false, tag);
            }

            @Override
            public void onDelClick() {
                // Removes every row for this user and type; the tags on screen change only when
                // the loader delivers a new list.
                SearchHistoryTable.deleteAll(getContentResolver(), userName, TYPE);
            }
        });

        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = edtSearch.getText().toString().trim();

                    // The keyboard is hidden before the empty check, so even a blank search closes
                    // it.
                    CommonUtil.hideInputMethod(textView.getContext(), edtSearch);

                    // An empty or all-space entry stops here, with no history row and no request.
                    if (TextUtils.isEmpty(keyword)) {
                        return false;
                    }

                    SearchHistoryTable table = new SearchHistoryTable();
                    table.setUserName(userName);
                    table.setType(TYPE);
                    // Milliseconds since the epoch.
                    table.setTime(System.currentTimeMillis());
                    table.setKeyword(keyword);

                    SearchHistoryTable.save(getContentResolver(), table);

                    setRefreshing();
                    getData(false, keyword);
                }
                // Returning false marks the action as not consumed, so the editor's default
                // handling still runs.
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
            public void afterTextChanged(Editable editable) {
                // Emptying the field shows the history again, but only when it holds tags; typing
                // text never hides it here.
                if (editable.length() == 0 && searchHistoryView.getDataCount() > 0) {
                    searchHistoryView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Sends one page request for the keyword. loadMore false asks for page 1 and replaces the
     * list; true asks for pageNum + 1 and appends. Every outcome that reaches the UI calls
     * completeRefresh so the pull indicator stops.
     */
    private void getData(final boolean loadMore, String keyword) {
        // pageNum only advances once the next page has actually arrived
        int pageIndex = loadMore ? pageNum + 1 : 1;

        NewsListReq req = new NewsListReq();
        req.setAuth(App.getInstance().getAuth());
        NewsListReq.RequestData data = new NewsListReq.RequestData();
        data.setPageNum(pageIndex);
        data.setKeywords(keyword);
        req.setRequest(data);

        RetrofitUtil.getInstance().create(Api.class).getNewsList(req).enqueue(new CallbackAdapter<>(
                new BusinessCallback<NewsListResp>() {
                    @Override
                    public void onSuccess(NewsListResp response) {
                        // A missing body, data or list counts as no further page and leaves the
                        // adapter as it was.
                        if (response == null || response.getData() == null || response.getData().getList() == null) {
                            completeRefresh(false);
                        } else {
                            if (!loadMore) {
                                adapter.setData(response.getData().getList());
                                pageNum = 1;
                            } else {
                                adapter.addData(response.getData().getList());
                                pageNum++;
                            }

                            // Checks the whole list, so after an append it fires only if the
                            // earlier pages were empty too.
                            if (adapter.getItemCount() <= 0) {
                                showToast("未搜索到相关记录");
                            }

                            // Rounds the total up to whole pages: a total of 25 with page size 10
                            // gives 25 / 10 + 1 = 3, a total of 20 gives 2, and 0 gives 0.
                            if (response.getData().getTotal() % data.getPageSize() == 0) {
                                pageTotal = response.getData().getTotal() / data.getPageSize();
                            } else {
                                pageTotal = response.getData().getTotal() / data.getPageSize() + 1;
                            }

                            // This is the only place pulls are switched on, and they stay on for
                            // later searches; onRefresh then ends a pull at once when the keyword
                            // is empty.
                            if (pageNum < pageTotal) {
                                refreshLayout.setDisable(false);
                            }
                            // Passes whether another page exists; pageNum 1 with pageTotal 3 gives
                            // true.
                            completeRefresh(pageNum < pageTotal);
                        }
                        // Runs even for an empty body, so any successful response hides the
                        // history tags.
                        searchHistoryView.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onFailure(int rspCode, int msgCode, String msg) {
                        // Skips all UI work once the activity is finishing or destroyed, because
                        // the response can arrive after the user has left.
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

    @NonNull
    @Override
    public Loader<List<SearchHistoryTable>> onCreateLoader(int id, @Nullable Bundle args) {
        SearchHistoryTable.SearchHistoryLoader loader = new SearchHistoryTable.SearchHistoryLoader(
                getApplicationContext());
        if (args != null) {
            loader.setUserName(args.getString("USER_NAME", ""));
            loader.setType(args.getString("TYPE", ""));
        }
        return loader;
    }

    @Override
    public void onLoadFinished(@NonNull Loader<List<SearchHistoryTable>> loader, @Nullable List<SearchHistoryTable> data) {
        // An empty list hides the tags, but a non-empty one does not show them; apart from this,
        // only the text watcher changes their visibility.
        if (data == null || data.isEmpty()) {
            searchHistoryView.setVisibility(View.INVISIBLE);
        }

        // The same list is refilled in place with one keyword per history row, in the order the
        // loader returned them.
        tagList.clear();
        if (data != null) {
            for (SearchHistoryTable historyTable : data) {
                tagList.add(historyTable.getKeyword());
            }
        }
        searchHistoryView.setData(tagList);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<List<SearchHistoryTable>> loader) {

    }
}
