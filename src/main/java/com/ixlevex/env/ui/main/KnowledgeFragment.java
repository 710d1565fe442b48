package com.ixlevex.env.ui.main;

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
import com.ixlevex.env.base.BaseFragment;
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
import com.ixlevex.env.ui.knowledge.KnowledgeClassifyListActivity;
import com.ixlevex.env.ui.knowledge.KnowledgeSearchActivity;
import com.ixlevex.env.ui.other.CommonWebActivity;
import com.ixlevex.env.ui.widget.RecyclerViewEmptySupport;

/**
 * 知识库
 */
public class KnowledgeFragment extends BaseFragment {

    private static final int CLASSIFY_REQUEST_CODE = 1;

    private AppCompatImageView ivSearch;
    private AppCompatEditText edtSearch;
    private AppCompatImageView ivFilter;

    private SwipyRefreshLayout refreshLayout;
    private RecyclerViewEmptySupport rlvAndEmView;
    private KnowledgeListAdapter knowledgeListAdapter;

    private int pageNum = 1;
    private int pageTotal = 1;

    private String keyword;// 关键字
    private String classify;// 分类

    @Override
    protected int initContentView() {
        return R.layout.fragment_knowledge;
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void initUIComponent() {
        ivSearch = findView(R.id.ivSearch);
        ivSearch.setVisibility(View.VISIBLE);
        ivSearch.setVisibility(View.INVISIBLE);
        edtSearch = findView(R.id.edtSearch);
        ivFilter = findView(R.id.ivFilter);

        refreshLayout = findView(R.id.swipe_refresh_layout);
        rlvAndEmView = findView(R.id.rv);
        knowledgeListAdapter = new KnowledgeListAdapter(getContext());

        RecyclerView recyclerView = rlvAndEmView.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(knowledgeListAdapter);
    }

    @Override
    protected void processLogic() {
        setRefreshing(refreshLayout);//触发下拉刷新
        getData(false, keyword, classify);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void setListener() {
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    getData(false, keyword, classify);
                } else {
                    getData(true, keyword, classify);
                }
            }
        });
        knowledgeListAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Knowledge knowledge = knowledgeListAdapter.getData(position);
                if(knowledge == null){
                    return;
                }
                String url = knowledge.getDetailUrl();
                String title = knowledge.getTitle();

                Intent intent = new Intent(getContext(), CommonWebActivity.class);
                intent.putExtra("title", "知识详情");
                intent.putExtra("url",url);
                intent.putExtra("shareTitle", title);
                intent.putExtra("resType", "3");
                intent.putExtra("resId", knowledge.getId());
                startActivity(intent);
            }
        });
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), KnowledgeSearchActivity.class);
                startActivity(intent);
            }
        });
        edtSearch.setOnEditorActionListener((v, actionId, event) -> {
            if(actionId == EditorInfo.IME_ACTION_SEARCH){
                keyword = edtSearch.getText().toString().trim();
                CommonUtil.hideInputMethod(v.getContext(), edtSearch);
                setRefreshing(refreshLayout);//触发下拉刷新
                getData(false, keyword, classify);
            }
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
        ivFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), KnowledgeClassifyListActivity.class);
                startActivityForResult(intent, CLASSIFY_REQUEST_CODE);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == CLASSIFY_REQUEST_CODE && resultCode == Activity.RESULT_OK){
            classify = data.getStringExtra("classifyId");
            getData(false, keyword, classify);
        }
    }

    private void getData(boolean isLoadMore, @Nullable String keyword, @Nullable String classify){
        int currentPageNum;

        if(isLoadMore){
            currentPageNum = pageNum + 1;
        } else{
            currentPageNum = 1;
        }

        KnowledgeListReq knowledgeListReq = new KnowledgeListReq();
        knowledgeListReq.setAuth(App.getInstance().getAuth());
        KnowledgeListReq.RequestData requestData = new KnowledgeListReq.RequestData();
        requestData.setPageNum(currentPageNum);
        if(!TextUtils.isEmpty(keyword)){
            requestData.setKeywords(keyword);
        }
        if(!TextUtils.isEmpty(classify)){
            requestData.setClassify(classify);
        }

        knowledgeListReq.setRequest(requestData);

        RetrofitUtil.getInstance().create(Api.class).getKnowledgeList(knowledgeListReq)
                .enqueue(new CallbackAdapter<KnowledgeListResp>(new BusinessCallback<KnowledgeListResp>() {
                    @Override
                    public void onSuccess(KnowledgeListResp response) {
                        if(response != null && response.getData() != null && response.getData().getList() != null) {
                            if (!isLoadMore) {
                                knowledgeListAdapter.setData(response.getData().getList());
                                pageNum = 1;
                            } else {
                                knowledgeListAdapter.addData(response.getData().getList());
                                pageNum++;
                            }

                            if(response.getData().getTotalCount() % requestData.getPageSize() == 0) {
                                pageTotal = response. getData().getTotalCount() / requestData.getPageSize();
                            } else {
                                pageTotal = response.getData().getTotalCount() / requestData.getPageSize() + 1;
                            }

                            completeRefresh(pageNum < pageTotal ? true : false);
                        } else{
                            completeRefresh(false);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, int code, String msg) {
                        if (getActivity() != null && !getActivity().isFinishing()
                                && !getActivity().isDestroyed()) {
                            dismissLoading();
                            showToast(msg);
                            completeRefresh();
                        }
                    }

                    @Override
                    public void onError(Throwable t, String msg) {
                        if (getActivity() != null && !getActivity().isFinishing()
                                && !getActivity().isDestroyed()) {
                            dismissLoading();
                            showToast(msg);
                            completeRefresh();
                        }
                    }
                }));
    }

}
