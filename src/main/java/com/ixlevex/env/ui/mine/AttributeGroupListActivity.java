/*
 * Shows a list of attribute groups for the user to choose from, and returns the chosen group to
 * the calling activity. The first load starts as soon as the screen opens, and a pull from either
 * direction calls getData again. Tapping a row puts the group into the result Intent under
 * ATTR_GROUP_DATA with RESULT_OK and closes the screen. The back button closes it without setting
 * a result.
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
import com.ixlevex.env.model.AttributeGroup;
import com.ixlevex.env.model.req.GetCompanyAttrListReq;
import com.ixlevex.env.model.resp.GetCompanyAttrListResp;
import com.ixlevex.env.ui.adapter.AttrGroupListAdapter;
import com.ixlevex.env.ui.adapter.base.BaseAdapter;
import com.ixlevex.env.ui.widget.RecyclerViewEmptySupport;

public class AttributeGroupListActivity extends BaseActivity {
    private SwipyRefreshLayout refreshLayout;
    private RecyclerViewEmptySupport rlvAndEmView;
    private int pageNum = 1;
    private int pageTotal = 1;
    private AttrGroupListAdapter adapter;

    /**
     * Extra key that the calling activity reads from the result Intent to get the selected
     * AttributeGroup.
     */
    public static final String ATTR_GROUP_DATA = "attrGroupData";
    private AppCompatImageView ivBack;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_attr_group_list;
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void initUIComponent() {
        ivBack = findView(R.id.ivBack);
        refreshLayout = findView(R.id.swipe_refresh_layout);
        rlvAndEmView = findView(R.id.rv);
        adapter = new AttrGroupListAdapter(this);

        RecyclerView recyclerView = rlvAndEmView.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void processLogic() {
        // Loads the first page straight away instead of waiting for a pull.
        setRefreshTarget(refreshLayout, true);
        getData(false);
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(v -> {
            finish();
        });

        // A pull-down reloads and replaces the list; a pull from the bottom appends to it.
        refreshLayout.setOnRefreshListener(direction -> {
            if (direction == SwipyRefreshLayoutDirection.TOP) {
                getData(false);
            } else {
                getData(true);
            }
        });

        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                AttributeGroup attributeGroup = adapter.getData(position);
                Intent intent = new Intent();
                // A null group still closes the screen, but with no result set, so the caller gets
                // Android's default RESULT_CANCELED.
                if (attributeGroup != null) {
                    intent.putExtra(ATTR_GROUP_DATA, attributeGroup);
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });
    }

    /**
     * The request carries the auth and a RequestData with no fields set here, so load-more and a
     * reload send the same request.
     */
    private void getData(boolean loadMore) {
        GetCompanyAttrListReq request = new GetCompanyAttrListReq();
        request.setAuth(App.getInstance().getAuth());
        GetCompanyAttrListReq.RequestData requestData = new GetCompanyAttrListReq.RequestData();
        request.setRequest(requestData);
        RetrofitUtil.getInstance().create(Api.class)
                .getCompanyAttrList(request)
                .enqueue(new CallbackAdapter<GetCompanyAttrListResp>(new BusinessCallback<GetCompanyAttrListResp>() {
                    @Override
                    public void onSuccess(GetCompanyAttrListResp data) {
                        if (data != null && data.getData() != null && data.getData() != null) {
                            // A reload replaces the rows and resets pageNum, while load-more
                            // appends them and counts one page up.
                            if (!loadMore) {
                                adapter.setData(data.getData());
                                pageNum = 1;
                            } else {
                                adapter.addData(data.getData());
                                pageNum++;
                            }
                            // pageTotal is only given its starting value in this class, so this
                            // flag is simply pageNum < 1 at this point.
                            completeRefresh(pageNum < pageTotal);
                        } else {
                            completeRefresh(false);
                        }
                    }

                    @Override
                    public void onFailure(int code, int subCode, String msg) {
                        // Callbacks that arrive after the activity is closing return early, so no
                        // dialog, toast or refresh view is touched.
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
}
