/*
 * Loads the whole list of issue types in one request and shows it; a top pull repeats that
 * request. Tapping a row returns its ProblemClassify to the caller with RESULT_OK and closes. The
 * back button closes with no result set, which the caller receives as RESULT_CANCELED.
 */
package com.ixlevex.env.ui.steward;

import android.content.Intent;
import android.view.View;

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
import com.ixlevex.env.model.ProblemClassify;
import com.ixlevex.env.model.req.ProblemClassifyListReq;
import com.ixlevex.env.model.resp.ProblemClassifyListResp;
import com.ixlevex.env.ui.adapter.ProblemClassifyListAdapter;
import com.ixlevex.env.ui.adapter.base.BaseAdapter;
import com.ixlevex.env.ui.widget.RecyclerViewEmptySupport;

/**
 * Lists the issue types and hands the tapped one back to the caller under "problemClassify".
 */
public class ProblemClassifyListActivity extends BaseActivity {

    /**
     * Result extra key; the caller reads the chosen item under this name in its onActivityResult.
     */
    public static final String PROBLEM_CLASSIFY = "problemClassify";

    private AppCompatImageView ivBack;
    private SwipyRefreshLayout refreshLayout;
    private RecyclerViewEmptySupport rlvAndEmView;

    private ProblemClassifyListAdapter adapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_problem_classify_list;
    }

    /**
     * This screen takes no launch extras.
     */
    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void initUIComponent() {
        ivBack = findView(R.id.ivBack);
        refreshLayout = findView(R.id.swipe_refresh_layout);
        rlvAndEmView = findView(R.id.rv);

        adapter = new ProblemClassifyListAdapter(this);
        RecyclerView recyclerView = rlvAndEmView.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void processLogic() {
        setRefreshTarget(refreshLayout, true);
        getData();
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The list comes in one request, so only a top pull reloads it.
        refreshLayout.setOnRefreshListener(direction -> {
            if (direction == SwipyRefreshLayoutDirection.TOP) {
                getData();
            }
        });
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The item travels inside the Intent, so ProblemClassify must be Parcelable or
                // Serializable for this putExtra to compile. setResult comes before finish so that
                // the result reaches the caller.
                ProblemClassify data = adapter.getData(position);
                Intent intent = new Intent();
                intent.putExtra(PROBLEM_CLASSIFY, data);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void getData() {
        ProblemClassifyListReq req = new ProblemClassifyListReq();
        req.setAuth(App.getInstance().getAuth());
        // An empty RequestData is sent. Nothing here sets a page or filter, and the whole reply is
        // shown as one list.
        req.setRequest(new ProblemClassifyListReq.RequestData());

        Api api = RetrofitUtil.getInstance().create(Api.class);
        api.getProblemClassifyList(req).enqueue(new CallbackAdapter<>(new BusinessCallback<ProblemClassifyListResp>() {
            @Override
            public void onSuccess(ProblemClassifyListResp response) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // The refresh ends before the null check, so an empty answer still stops the pull
                // indicator. false is passed every time here because this list never pages.
                completeRefresh(false);
                // A null response or null data keeps the rows already shown.
                if (response == null || response.getData() == null) {
                    return;
                }
                adapter.setData(response.getData());
            }

            @Override
            public void onFailure(int errorCode, int subErrorCode, String errorMsg) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // Errors show the message, end the refresh and keep the old rows.
                showToast(errorMsg);
                completeRefresh(false);
            }

            @Override
            public void onError(Throwable throwable, String errorMsg) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                showToast(errorMsg);
                completeRefresh(false);
            }
        }));
    }
}
