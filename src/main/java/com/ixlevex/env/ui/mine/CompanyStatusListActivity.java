/*
 * Single-choice picker for a company status. It loads the status list from the server into a
 * vertical list, and when the user taps an entry it returns that entry under DATA and closes at
 * once. Pulling down from the top reloads the list. Failures keep the current rows and show a
 * toast, and back closes with no result set.
 */
package com.ixlevex.env.ui.mine;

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
import com.ixlevex.env.common.util.CommonUtil;
import com.ixlevex.env.model.req.GetCompanyStatusReq;
import com.ixlevex.env.model.resp.GetCompanyStatusListResp;
import com.ixlevex.env.ui.adapter.CompanyStatusListAdapter;
import com.ixlevex.env.ui.adapter.base.BaseAdapter;
import com.ixlevex.env.ui.widget.RecycleViewDivider;
import com.ixlevex.env.ui.widget.RecyclerViewEmptySupport;

public class CompanyStatusListActivity extends BaseActivity {
    /**
     * Result extra key; the caller reads the tapped status entry from it.
     */
    public static final String DATA = "data";
    private SwipyRefreshLayout refreshLayout;
    private RecyclerViewEmptySupport rlvAndEmView;
    private CompanyStatusListAdapter adapter;
    private AppCompatImageView ivBack;
    private String areaId;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_company_status_list;
    }

    @Override
    protected void initUIComponent() {
        ivBack = findView(R.id.ivBack);
        refreshLayout = findView(R.id.swipe_refresh_layout);
        rlvAndEmView = findView(R.id.rv);

        // Rows come from this adapter, which the tap handler also reads to find the chosen entry.
        adapter = new CompanyStatusListAdapter(this);
        RecyclerView recyclerView = rlvAndEmView.getRecyclerView();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, CommonUtil.dip2px(this,1), getResources().getColor(R.color.default_gap_view_color)));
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
                CompanyStatusListActivity.this.finish();
            }
        });

        refreshLayout.setOnRefreshListener(direction -> {
            // pulling down from the top reloads the list
            if (direction == SwipyRefreshLayoutDirection.TOP) {
                getData();
            }
        });

        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // One tap both selects and finishes, so there is no confirm step. The entry at the
                // tapped position must be of a type that one of the putExtra overloads accepts.
                Intent data = new Intent();
                data.putExtra(DATA, adapter.getData(position));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    /**
     * Nothing is read from the incoming intent, so the request in getData is the same on every
     * visit.
     */
    @Override
    protected void getExtraParams() {

    }

    private void getData() {
        // The request carries only the current auth and a default RequestData, so each refresh
        // fetches the full list again.
        GetCompanyStatusReq req = new GetCompanyStatusReq();
        req.setAuth(App.getInstance().getAuth());
        req.setRequest(new GetCompanyStatusReq.RequestData());

        RetrofitUtil.getInstance().create(Api.class)
                .getCompanyStatusList(req)
                .enqueue(new CallbackAdapter<>(new BusinessCallback<GetCompanyStatusListResp>() {
                    @Override
                    public void onSuccess(GetCompanyStatusListResp response) {
                        // A reply that arrives after the screen is finishing or destroyed is
                        // ignored, keeping it away from views that are being torn down.
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        // completeRefresh runs in all three branches, so a failed load ends the
                        // refresh just like a successful one.
                        completeRefresh();
                        // Only the success branch touches the adapter, so a failed reload keeps
                        // the rows already shown.
                        adapter.setData(response.getData());
                    }

                    @Override
                    public void onFailure(int statusCode, int code, String message) {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        completeRefresh();
                        showToast(message);
                    }

                    @Override
                    public void onError(Throwable e, String errorMessage) {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        completeRefresh();
                        showToast(errorMessage);
                    }
                }));
    }
}
