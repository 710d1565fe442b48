/*
 * Searches knowledge items by keyword and keeps a per-user search history, shown as tags above the
 * results. processLogic starts a LoaderManager loader keyed by the user name and the TYPE
 * constant, and onLoadFinished fills the history view from its results. A search from the keyboard
 * is stored in SearchHistoryTable and then sent through getData, as is a tapped tag. getData's
 * success handler updates the paging state and hides the history. Swiping stays disabled until a
 * result set has more pages than the one shown.
 */
package com.ixlevex.env.ui.knowledge;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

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
import com.ixlevex.env.model.Knowledge;
import com.ixlevex.env.model.UserInfo;
import com.ixlevex.env.model.req.KnowledgeListReq;
import com.ixlevex.env.model.resp.KnowledgeListResp;
import com.ixlevex.env.ui.adapter.KnowledgeListAdapter;
import com.ixlevex.env.ui.adapter.base.BaseAdapter;
import com.ixlevex.env.ui.other.CommonWebActivity;
import com.ixlevex.env.ui.widget.RecyclerViewEmptySupport;
import com.ixlevex.env.ui.widget.SearchHistoryView;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeSearchActivity
    extends BaseActivity implements LoaderManager.LoaderCallbacks<List<SearchHistoryTable>>
{
    /**
     * The only loader this screen runs; initLoader with the same id reuses an existing loader
     * instead of building a new one.
     */
    private static final int LOADER_ID = 1;
    /**
     * Stored with every history row and passed to the loader and to deleteAll, so history saved
     * here is kept apart from other types for the same user.
     */
    private static final String TYPE = "知识库";

    private AppCompatEditText edtSearch;
    private AppCompatTextView tvCancel;
    private SearchHistoryView searchHistoryView;

    private SwipyRefreshLayout refreshLayout;
    private RecyclerViewEmptySupport rlvAndEmView;
    private KnowledgeListAdapter adapter;

    /**
     * 分页参数（从1开始）
     */
    private int pageNum = 1;

    /**
     * 分页总共的页数
     */
    private int pageTotal = 1;

    /**
     * 搜索关键字
     */
    private String keyword;

    /**
     * Empty until processLogic reads the logged-in user, and it stays empty when there is no user
     * info, so history is then saved and read under an empty name.
     */
    private String userName = "";
    /**
     * Reused list of history keywords, cleared and refilled on each loader result.
     */
    private List<String> tagList = new ArrayList<>();

    @Override
    protected int getLayoutResId()
    {
        return R.layout.activity_notice_search;
    }

    @Override
    protected void initUIComponent()
    {
        refreshLayout = findView(R.id.swipe_refresh_layout);
        // Swiping starts disabled so nothing can be pulled before a search; getData turns it on
        // once a result has more pages.
        refreshLayout.setDisable(true);
        rlvAndEmView = findView(R.id.rv);

        adapter = new KnowledgeListAdapter(this);

        RecyclerView recyclerView = rlvAndEmView.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        edtSearch = findView(R.id.edtSearch);
        tvCancel = findView(R.id.tvCancel);
        searchHistoryView = findView(R.id.searchHistoryView);
    }

    @Override
    protected void processLogic()
    {
        setRefreshTarget(refreshLayout, false);

        Bundle bundle = new Bundle();

        UserInfo userInfo = App.getInstance().getUserInfo();
        if (userInfo != null)
        {
            userName = userInfo.getUserName();
        }
        // userName must be filled in before the bundle is built, because the loader gets it only
        // from these arguments.
        bundle.putString("USER_NAME", userName);
        bundle.putString("TYPE", TYPE);

        LoaderManager.getInstance(this).initLoader(LOADER_ID, bundle, this);
    }

    @Override
    public Loader<List<SearchHistoryTable>> onCreateLoader(int id, Bundle args)
    {
        SearchHistoryTable.SearchHistoryLoader historyLoader =
            new SearchHistoryTable.SearchHistoryLoader(getApplicationContext());
        // Without arguments the loader keeps whatever user name and type it starts with; missing
        // keys fall back to empty strings.
        if (args != null)
        {
            historyLoader.setUserName(args.getString("USER_NAME", ""));
            historyLoader.setType(args.getString("TYPE", ""));
        }

        return historyLoader;
    }

    @Override
    public void onLoadFinished(Loader<List<SearchHistoryTable>> loader, List<SearchHistoryTable> data)
    {
        // A null or empty history hides the view; a non-empty one leaves its visibility as it was,
        // so this never shows it.
        if (data == null || data.isEmpty())
        {
            searchHistoryView.setVisibility(View.INVISIBLE);
        }
        tagList.clear();
        if (data != null)
        {
            for (SearchHistoryTable table : data)
            {
                tagList.add(table.getKeyword());
            }
        }
        // The view gets the list even when data is null, as an empty list, so old tags are
        // dropped.
        searchHistoryView.setData(tagList);
    }

    @Override
    public void onLoaderReset(Loader<List<SearchHistoryTable>> loader)
    {

    }

    @Override
    protected void setListener()
    {
        tvCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction)
            {
                // A pull-down re-reads the box; a pull-up pages on with the keyword last searched.
                if (direction == SwipyRefreshLayoutDirection.TOP)
                {
                    keyword = edtSearch.getText().toString().trim();
                }
                // An empty keyword just stops the spinner, so a swipe never sends a search with no
                // keyword.
                if (TextUtils.isEmpty(keyword))
                {
                    completeRefresh();
                    return;
                }
                if (direction == SwipyRefreshLayoutDirection.TOP)
                {
                    getData(false, keyword);
                } else
                {
                    getData(true, keyword);
                }
            }
        });

        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                Knowledge knowledge = adapter.getData(position);
                if (knowledge == null)
                    return;

                String url = knowledge.getDetailUrl();
                String title = knowledge.getTitle();

                // Uses the same detail extras as the list screen, so a result opens the same way
                // from either place.
                Intent intent = new Intent(KnowledgeSearchActivity.this, CommonWebActivity.class);
                intent.putExtra("title", "知识详情");
                intent.putExtra("shareTitle", title);
                intent.putExtra("resType", "3");
                intent.putExtra("resId", knowledge.getId());
                intent.putExtra("url", url);

                startActivity(intent);
            }
        });

        searchHistoryView.setOnClickListener(new SearchHistoryView.OnClickListener()
        {
            @Override
            public void onTagClick(String key)
            {
                // The tag goes in the box and is kept for loading more. The selection moves the
                // cursor to the end of the text.
                edtSearch.setText(key);
                keyword = key;
                edtSearch.setSelection(edtSearch.length());
                // Shows the spinner and hides the history before loading page 1 for the tag; a
                // tapped tag is not saved again.
                setRefreshing();
                searchHistoryView.setVisibility(View.INVISIBLE);

                getData(false, key);
            }

            @Override
            public void onDelClick()
            {
                // Removes every saved keyword stored under this user name and TYPE.
                SearchHistoryTable.deleteAll(getContentResolver(), userName, TYPE);
            }
        });

        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    // The keyboard is hidden before the empty check, so an empty submit still
                    // closes it but saves and searches nothing.
                    keyword = edtSearch.getText().toString().trim();

                    CommonUtil.hideInputMethod(v.getContext(), edtSearch);

                    if (TextUtils.isEmpty(keyword))
                    {
                        return false;
                    }

                    // Each submitted keyword is stored with the user, TYPE and current time before
                    // the search is sent, so it is recorded even if the request then fails.
                    SearchHistoryTable table = new SearchHistoryTable();
                    table.setUserName(userName);
                    table.setType(TYPE);
                    table.setTime(System.currentTimeMillis());
                    table.setKeyword(keyword);
                    SearchHistoryTable.save(getContentResolver(), table);

                    setRefreshing();

                    getData(false, keyword);
                }
                return false;
            }
        });

        edtSearch.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Clearing the box brings the history back, but only when it holds at least one
                // tag; this listener leaves keyword untouched.
                if (s.length() == 0)
                {
                    if (searchHistoryView.getDataCount() > 0)
                    {
                        searchHistoryView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    protected void getExtraParams()
    {

    }

    /**
     * Builds the same request as the list screen but with no category: a refresh asks for page 1,
     * a load-more asks for pageNum + 1, and an empty keyword is left out.
     */
    private void getData(boolean isLoadMore, String keyword)
    {
        int page = 1;
        if (isLoadMore)
        {
            page = pageNum + 1;
        }

        final KnowledgeListReq req = new KnowledgeListReq();
        req.setAuth(App.getInstance().getAuth());

        final KnowledgeListReq.RequestData data = new KnowledgeListReq.RequestData();
        data.setPageNum(page);
        if (!TextUtils.isEmpty(keyword))
        {
            data.setKeywords(keyword);
        }
        req.setRequest(data);

        RetrofitUtil.getInstance().create(Api.class).getKnowledgeList(req)
            .enqueue(new CallbackAdapter<>(new BusinessCallback<KnowledgeListResp>()
            {
                @Override
                public void onSuccess(KnowledgeListResp body)
                {
                    // A reply without a list ends the spinner with no more pages and hides the
                    // history, leaving the shown results and paging state unchanged.
                    if (body == null || body.getData() == null || body.getData().getList() == null)
                    {
                        completeRefresh(false);
                        searchHistoryView.setVisibility(View.INVISIBLE);
                        return;
                    }

                    // Replaces and resets to 1 on refresh, appends and adds 1 on load-more;
                    // pageNum moves only here, so a failed load-more retries the same page.
                    if (!isLoadMore)
                    {
                        adapter.setData(body.getData().getList());
                        pageNum = 1;
                    } else
                    {
                        adapter.addData(body.getData().getList());
                        pageNum += 1;
                    }

                    // Checked after the update, so a first page with no items shows the no-records
                    // toast, while an empty load-more page does not while earlier items remain.
                    if (adapter.getItemCount() <= 0)
                    {
                        showToast("未搜索到相关记录");
                    }

                    // Rounds up to whole pages; with a page size of 10, 31 items give 3 + 1 = 4
                    // pages.
                    if (body.getData().getTotalCount() % data.getPageSize() == 0)
                    {
                        pageTotal = body.getData().getTotalCount() / data.getPageSize();
                    } else
                    {
                        pageTotal = (body.getData().getTotalCount() / data.getPageSize() + 1);
                    }

                    // Swiping is turned on once a result has a page beyond pageNum, for example
                    // after page 1 of 4.
                    if (pageNum < pageTotal)
                    {
                        refreshLayout.setDisable(false);
                    }

                    completeRefresh(pageNum < pageTotal);

                    // Results replace the history on screen, whether or not any were found.
                    searchHistoryView.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onFailure(int code, int businessCode, String message)
                {
                    // Skips UI work when the reply arrives after the screen has started closing.
                    if (isFinishing() || isDestroyed())
                    {
                        return;
                    }

                    dismissLoading();

                    showToast(message);
                    completeRefresh();
                }

                @Override
                public void onError(Throwable tr, String message)
                {
                    if (isFinishing() || isDestroyed())
                    {
                        return;
                    }

                    dismissLoading();

                    showToast(message);
                    completeRefresh();
                }
            }));
    }
}
