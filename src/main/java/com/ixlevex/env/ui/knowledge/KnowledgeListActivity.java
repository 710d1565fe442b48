/*
 * Shows a paged list of knowledge items that can be narrowed by a keyword typed in the box and by
 * a category picked on another screen, and opens each item as a web page. getExtraParams may
 * preset the category from the launching intent, so it has to run before processLogic for the
 * first load to use that category. initUIComponent must run before setListener, which hooks the
 * adapter that initUIComponent creates. Every load goes through getData, whose success handler
 * keeps pageNum and pageTotal, and pull-up loading depends on both.
 */
package com.ixlevex.env.ui.knowledge;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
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
import com.ixlevex.env.common.util.CommonUtil;
import com.ixlevex.env.model.Knowledge;
import com.ixlevex.env.model.req.KnowledgeListReq;
import com.ixlevex.env.model.resp.KnowledgeListResp;
import com.ixlevex.env.ui.adapter.KnowledgeListAdapter;
import com.ixlevex.env.ui.adapter.base.BaseAdapter;
import com.ixlevex.env.ui.other.CommonWebActivity;
import com.ixlevex.env.ui.widget.RecyclerViewEmptySupport;

/**
 * 知识列表
 */
public class KnowledgeListActivity extends BaseActivity
{
    /**
     * Intent extra key read by getExtraParams; its string value becomes the starting category
     * filter.
     */
    public static final String CLASSIFY_ID = "classifyID";

    /**
     * Lets onActivityResult pick out the reply from KnowledgeClassifyListActivity; results with
     * any other request code are ignored there.
     */
    private static final int CLASSIFY_REQUEST_CODE = 1;

    private AppCompatImageView ivBack;
    private AppCompatImageView ivSearch;
    private AppCompatEditText edtSearch;
    private AppCompatImageView ivFilter;
    private SwipyRefreshLayout refreshLayout;
    private RecyclerViewEmptySupport rlvAndEmView;
    private KnowledgeListAdapter knowledgeListAdapter;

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
     * 筛选参数
     */
    private String classify;

    @Override
    protected void initUIComponent()
    {
        ivBack = findView(R.id.ivBack);
        ivSearch = findView(R.id.ivSearch);
        edtSearch = findView(R.id.edtSearch);
        ivFilter = findView(R.id.ivFilter);
        refreshLayout = findView(R.id.swipe_refresh_layout);
        rlvAndEmView = findView(R.id.rv);

        knowledgeListAdapter = new KnowledgeListAdapter(this);

        RecyclerView recyclerView = rlvAndEmView.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(knowledgeListAdapter);
    }

    @Override
    protected void processLogic()
    {
        setRefreshTarget(refreshLayout, true);

        // The first load asks for page 1 with whatever category the intent gave; keyword is still
        // null here, so no keyword is sent.
        getData(false, keyword, classify);
    }

    @Override
    protected void setListener()
    {
        ivBack.setOnClickListener(v -> finish());

        refreshLayout.setOnRefreshListener(direction -> {
            // The box text is read again on every swipe, so a pull-up pages through results for
            // what is typed now, even if it was never submitted.
            keyword = edtSearch.getText().toString().trim();

            // Pulling down reloads page 1 and replaces the list; any other direction asks for the
            // page after pageNum and appends it.
            if (direction == SwipyRefreshLayoutDirection.TOP)
            {
                getData(false, keyword, classify);
            } else
            {
                getData(true, keyword, classify);
            }
        });

        knowledgeListAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                // A null item at the position is ignored, so the click opens nothing.
                Knowledge knowledge = knowledgeListAdapter.getData(position);
                if (knowledge == null)
                    return;

                String url = knowledge.getDetailUrl();
                String title = knowledge.getTitle();

                // The detail screen gets a fixed heading, the item's own title as the share title,
                // and the item id and URL; the search screen builds the same extras, so keep both
                // in step.
                Intent intent = new Intent(KnowledgeListActivity.this, CommonWebActivity.class);
                intent.putExtra("title", "知识详情");
                intent.putExtra("shareTitle", title);
                intent.putExtra("resType", "3");
                intent.putExtra("resId", knowledge.getId());
                intent.putExtra("url", url);

                startActivity(intent);
            }
        });

        ivSearch.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(KnowledgeListActivity.this, KnowledgeSearchActivity.class);
                startActivity(intent);
            }
        });

        // The keyboard search key shows the spinner and reloads page 1 with the current box text;
        // returning false leaves the action unconsumed.
        edtSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH)
            {
                keyword = edtSearch.getText().toString().trim();

                CommonUtil.hideInputMethod(v.getContext(), edtSearch);

                setRefreshing();

                getData(false, keyword, classify);
            }
            return false;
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
                // Keeps keyword in step with the box as the user types, without starting a load.
                keyword = s.toString().trim();
            }
        });

        ivFilter.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(KnowledgeListActivity.this, KnowledgeClassifyListActivity.class);
                // The picker's reply comes back through onActivityResult under
                // CLASSIFY_REQUEST_CODE.
                startActivityForResult(intent, CLASSIFY_REQUEST_CODE);
            }
        });
    }

    @Override
    protected void getExtraParams()
    {
        Intent intent = getIntent();
        if (intent == null)
            return;

        // A missing extra leaves classify null, and getData then sends no category.
        classify = intent.getStringExtra(CLASSIFY_ID);
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.activity_knowledge_list;
    }

    /**
     * Builds one list request and sends it asynchronously. The parameters shadow the fields of the
     * same names, so callers pass the current values. A refresh asks for page 1; a load-more asks
     * for pageNum + 1, where pageNum counts the pages already shown, so after pages 1 and 2 it
     * asks for 3. An empty keyword or classify is left out of the request.
     */
    private void getData(boolean isLoadMore, String keyword, String classify)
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
        if (!TextUtils.isEmpty(classify))
        {
            data.setClassify(classify);
        }
        req.setRequest(data);

        RetrofitUtil.getInstance().create(Api.class).getKnowledgeList(req)
            .enqueue(new CallbackAdapter<>(new BusinessCallback<KnowledgeListResp>()
            {
                @Override
                public void onSuccess(KnowledgeListResp body)
                {
                    if (body == null || body.getData() == null || body.getData().getList() == null)
                    {
                        completeRefresh(false);
                        return;
                    }

                    // pageNum moves only on success, so after a failed load-more it stays put and
                    // the next pull-up asks for the same page again.
                    if (!isLoadMore)
                    {
                        knowledgeListAdapter.setData(body.getData().getList());
                        pageNum = 1;
                    } else
                    {
                        knowledgeListAdapter.addData(body.getData().getList());
                        pageNum += 1;
                    }

                    // Rounds the total up to whole pages: with a page size of 10, a total of 25
                    // gives 2 + 1 = 3 pages, 20 gives 2, and 0 gives 0.
                    if (body.getData().getTotalCount() % data.getPageSize() == 0)
                    {
                        pageTotal = body.getData().getTotalCount() / data.getPageSize();
                    } else
                    {
                        pageTotal = (body.getData().getTotalCount() / data.getPageSize() + 1);
                    }

                    // Passes whether more pages remain: after page 1 of 3 this is true, after page
                    // 3 it is false, and with 0 items 1 < 0 is false.
                    completeRefresh(pageNum < pageTotal);
                }

                @Override
                public void onFailure(int code, int businessCode, String message)
                {
                    // Nothing is touched once the screen is closing, since the reply can arrive
                    // after the user has left.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CLASSIFY_REQUEST_CODE && resultCode == Activity.RESULT_OK)
        {
            // data is read without a null check. RESULT_OK is taken as a promise that the picker
            // put a "classifyId" extra in its result.
            // A null or empty id clears the filter for this and later loads.
            classify = data.getStringExtra("classifyId");

            // Reloads from page 1 so the list holds only the new category; the keyword kept from
            // typing still applies.
            getData(false, keyword, classify);
        }
    }
}
