/*
 * Shows a pull-to-refresh list of problem statuses fetched from the server and lets the user pick
 * one, handing it back to the caller as an activity result. initUIComponent builds the adapter
 * that both setListener and the network callback use, so it has to run before either of them.
 * getData is the one place that loads items; it runs once from processLogic and again on each pull
 * from the top. Tapping a row ends the screen with RESULT_OK and the chosen ProblemStatus stored
 * under PROBLEM_STATUS.
 */
package com.ixlevex.env.ui.steward;

import android.content.Intent;
import android.view.View;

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
import com.ixlevex.env.model.ProblemStatus;
import com.ixlevex.env.model.req.ProblemStatusListReq;
import com.ixlevex.env.model.resp.ProblemStatusListResp;
import com.ixlevex.env.ui.adapter.ProblemStatusListAdapter;
import com.ixlevex.env.ui.adapter.base.BaseAdapter;
import com.ixlevex.env.ui.widget.RecyclerViewEmptySupport;

public class ProblemStatusListActivity extends BaseActivity {
    /**
     * Intent extra key under which the chosen status is returned; the caller must read the result
     * with this same key.
     */
    public static final String PROBLEM_STATUS = "problemStatus";

    private AppCompatImageView ivBack;
    private AppCompatTextView tvTitle;
    private SwipyRefreshLayout refreshLayout;
    /**
     * Wrapper around the list; only its inner RecyclerView is configured here.
     */
    private RecyclerViewEmptySupport rlvAndEmView;

    private ProblemStatusListAdapter problemStatusListAdapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_problem_status_list;
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void initUIComponent() {
        ivBack = findView(R.id.ivBack);
        tvTitle = findView(R.id.tvTitle);
        refreshLayout = findView(R.id.swipe_refresh_layout);
        rlvAndEmView = findView(R.id.rv);

        // Created here rather than in setListener because setListener registers its click listener
        // on this instance and needs it to exist already.
        problemStatusListAdapter = new ProblemStatusListAdapter(this);
        RecyclerView recyclerView = rlvAndEmView.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(problemStatusListAdapter);

    }

    @Override
    protected void processLogic() {
        getData();
        // getData is asynchronous, so calling it one line earlier does not race with handing the
        // refresh layout to the base class.
        setRefreshTarget(refreshLayout, true);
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
                // Only a pull from the top reloads; a pull from the bottom is ignored because the
                // whole list arrives in one response with no paging.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    getData();
                }
            }
        });
        problemStatusListAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                ProblemStatus data = problemStatusListAdapter.getData(position);
                Intent intent = new Intent();
                // The adapter item goes straight into the result intent, so ProblemStatus must be
                // Parcelable or Serializable for putExtra to accept it.
                intent.putExtra(PROBLEM_STATUS, data);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Sends a request carrying the current auth and an empty body, then replaces the adapter
     * contents with the response list.
     */
    private void getData() {
        ProblemStatusListReq problemStatusListReq = new ProblemStatusListReq();
        problemStatusListReq.setAuth(App.getInstance().getAuth());
        problemStatusListReq.setRequest(new ProblemStatusListReq.RequestData());

        Api retrofitApi = RetrofitUtil.getInstance().create(Api.class);
        retrofitApi.getProblemStatusList(problemStatusListReq).enqueue(new CallbackAdapter<>(new BusinessCallback<ProblemStatusListResp>() {
            @Override
            public void onSuccess(ProblemStatusListResp response) {
                // Each callback returns early once the activity is finishing or destroyed, so no
                // view is touched after teardown.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                completeRefresh();
                // A null response or null data still ends the refresh first, and leaves the items
                // already shown in place.
                if (response == null || response.getData() == null) {
                    return;
                }
                problemStatusListAdapter.setData(response.getData());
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
}
