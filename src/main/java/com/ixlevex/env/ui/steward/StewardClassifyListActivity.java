/*
 * Fetches the list of issue classifications and returns the user's choice to the calling screen. A
 * tapped row ends the screen with its id under CLASSIFY_ID, and the clear action ends it with a
 * null id that the caller treats as no filter. Both paths go through setSelectDataAndFinish with
 * RESULT_OK, while the back arrow finishes without setting a result.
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
import com.ixlevex.env.model.req.StewardClassifyListReq;
import com.ixlevex.env.model.resp.StewardClassifyListResp;
import com.ixlevex.env.ui.adapter.StewardClassifyListAdapter;
import com.ixlevex.env.ui.adapter.base.BaseAdapter;
import com.ixlevex.env.ui.widget.RecyclerViewEmptySupport;

public class StewardClassifyListActivity extends BaseActivity {

    /**
     * Extra key read by the caller to get the chosen classification id.
     */
    public static final String CLASSIFY_ID = "classifyId";

    private AppCompatImageView ivBack;
    private AppCompatTextView tvClean;
    private SwipyRefreshLayout refreshLayout;
    private RecyclerViewEmptySupport rlvAndEmView;

    private StewardClassifyListAdapter adapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_steward_classify_list;
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void initUIComponent() {
        ivBack = findView(R.id.ivBack);
        tvClean = findView(R.id.tvClean);
        refreshLayout = findView(R.id.swipe_refresh_layout);

        // Built here because setListener registers its item listener on this adapter.
        adapter = new StewardClassifyListAdapter(this);
        rlvAndEmView = findView(R.id.rv);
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
        // Only a pull from the top reloads, since the whole list comes in one response.
        refreshLayout.setOnRefreshListener(direction -> {
            if (direction == SwipyRefreshLayoutDirection.TOP) {
                getData();
            }
        });
        // Passing null returns the key with no id, so the caller drops its current filter.
        tvClean.setOnClickListener(view -> setSelectDataAndFinish(null));
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                StewardClassifyListResp.StewardClassify data = adapter.getData(position);
                if (data == null) {
                    return;
                }
                setSelectDataAndFinish(data.getId());
            }
        });
    }

    /**
     * The one exit that sets RESULT_OK; finishing through the back arrow leaves the result as
     * RESULT_CANCELED, so the caller keeps its filter unchanged.
     */
    private void setSelectDataAndFinish(String classifyId) {
        Intent intent = new Intent();
        intent.putExtra(CLASSIFY_ID, classifyId);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void getData() {
        StewardClassifyListReq stewardClassifyListReq = new StewardClassifyListReq();
        stewardClassifyListReq.setAuth(App.getInstance().getAuth());
        stewardClassifyListReq.setRequest(new StewardClassifyListReq.RequestData());

        Api retrofitApi = RetrofitUtil.getInstance().getRetrofit().create(Api.class);
        retrofitApi.getStewardClassifyList(stewardClassifyListReq).enqueue(new CallbackAdapter<>(new BusinessCallback<StewardClassifyListResp>() {
            @Override
            public void onSuccess(StewardClassifyListResp response) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // Every path ends the refresh with false, as there is never a further page to
                // load.
                completeRefresh(false);
                adapter.setData(response.getData());
            }

            @Override
            public void onFailure(int errorCode, int subErrorCode, String errorMsg) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // Errors are shown as a long toast; the list keeps whatever it held before.
                showLongToast(errorMsg);
                completeRefresh(false);
            }

            @Override
            public void onError(Throwable throwable, String errorMsg) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                showLongToast(errorMsg);
                completeRefresh(false);
            }
        }));
    }
}
