/*
 * Label picker that loads the company's labels from the server into a vertical list and lets the
 * user toggle any number of them by tapping. On OK it returns the chosen labels as a list extra
 * under LABEL. Pulling down from the top sends the same request again, and back closes with no
 * result set. The screen takes no input from its intent.
 */
package com.ixlevex.env.ui.mine;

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
import com.ixlevex.env.common.util.CommonUtil;
import com.ixlevex.env.model.Label;
import com.ixlevex.env.model.req.GetCompanyLabelReq;
import com.ixlevex.env.model.resp.GetCompanyLabelListResp;
import com.ixlevex.env.ui.adapter.LabelListAdapter;
import com.ixlevex.env.ui.adapter.base.BaseAdapter;
import com.ixlevex.env.ui.widget.RecycleViewDivider;
import com.ixlevex.env.ui.widget.RecyclerViewEmptySupport;

import java.util.ArrayList;
import java.util.List;

public class CompanyLabelListActivity extends BaseActivity {
    /**
     * Result extra key; the caller reads the selected labels from it.
     */
    public static final String LABEL = "label";
    private AppCompatImageView ivBack;
    private AppCompatTextView tvOK;
    private SwipyRefreshLayout refreshLayout;
    private RecyclerViewEmptySupport rlvAndEmView;

    private LabelListAdapter adapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_company_label_list;
    }

    @Override
    protected void initUIComponent() {
        ivBack = findView(R.id.ivBack);
        tvOK = findView(R.id.tvOK);
        refreshLayout = findView(R.id.swipe_refresh_layout);
        rlvAndEmView = findView(R.id.rv);

        // Selection state is kept in this adapter: item taps change it and the OK handler reads it
        // back.
        adapter = new LabelListAdapter(this);
        RecyclerView recyclerView = rlvAndEmView.getRecyclerView();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Rows are separated by a 1 dp divider in the gap colour, converted to pixels for the
        // device density.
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
                CompanyLabelListActivity.this.finish();
            }
        });

        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast assumes getSelectedLabelList returns an ArrayList, which is what lets
                // putExtra take it as a Serializable; any other List implementation would throw
                // ClassCastException here. An empty selection still returns RESULT_OK with an
                // empty list.
                List<Label> list = adapter.getSelectedLabelList();
                Intent data = new Intent();
                data.putExtra(LABEL, (ArrayList<Label>) list);
                setResult(RESULT_OK, data);
                finish();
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
                // Tapping an item flips its selection instead of closing the screen, so several
                // labels can be picked before OK.
                adapter.toggleSelect(position);
            }
        });
    }

    @Override
    protected void getExtraParams() {

    }


    private void getData() {
        // Each call sends the current auth and a default RequestData with no page set, so every
        // refresh reloads the whole list.
        GetCompanyLabelReq req = new GetCompanyLabelReq();
        req.setAuth(App.getInstance().getAuth());
        req.setRequest(new GetCompanyLabelReq.RequestData());

        RetrofitUtil.getInstance().create(Api.class)
                .getCompanyLabelList(req)
                .enqueue(new CallbackAdapter<>(new BusinessCallback<GetCompanyLabelListResp>() {
                    @Override
                    public void onSuccess(GetCompanyLabelListResp response) {
                        // Replies that arrive after the user leaves are dropped, so they never
                        // touch the views of a finishing activity.
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        // completeRefresh runs in all three branches, so a failed load ends the
                        // refresh just as a successful one does.
                        completeRefresh();
                        adapter.setData(response.getData());
                    }

                    @Override
                    public void onFailure(int statusCode, int code, String message) {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        completeRefresh();
                        // Failures leave the adapter untouched, so the rows already shown stay and
                        // only the message appears.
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
