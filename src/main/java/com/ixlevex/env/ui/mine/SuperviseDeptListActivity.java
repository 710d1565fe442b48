/*
 * Shows the supervising departments for one area and hands the one the user taps back to the
 * screen that started this activity. The area id arrives as an intent extra. getData sends it,
 * with the app's current auth, in a GetSuperviseDeptReq, and the reply's list replaces the
 * adapter's rows. Pulling down from the top repeats the same request. A tapped row goes into the
 * result intent under DATA with RESULT_OK, and the activity finishes.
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
import com.ixlevex.env.model.req.GetSuperviseDeptReq;
import com.ixlevex.env.model.resp.GetSuperviseDeptListResp;
import com.ixlevex.env.ui.adapter.SuperviseDeptListAdapter;
import com.ixlevex.env.ui.adapter.base.BaseAdapter;
import com.ixlevex.env.ui.widget.RecycleViewDivider;
import com.ixlevex.env.ui.widget.RecyclerViewEmptySupport;

public class SuperviseDeptListActivity extends BaseActivity {

    /**
     * Result extra key; the value is the tapped SuperviseDept.
     */
    public static final String DATA = "data";

    /**
     * Intent extra key read by getExtraParams; its value becomes the area filter of every request
     * getData sends.
     */
    public static final String AREA_ID = "areaId";

    /**
     * Stays null when the starting intent has no AREA_ID extra, and getData then sends it as it
     * is.
     */
    private String areaId;
    private AppCompatImageView ivBack;
    private AppCompatTextView tvOK;
    private SwipyRefreshLayout refreshLayout;
    private RecyclerViewEmptySupport rlvAndEmView;
    private SuperviseDeptListAdapter adapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_supervise_dept_list;
    }

    @Override
    protected void initUIComponent() {
        ivBack = findView(R.id.ivBack);
        tvOK = findView(R.id.tvOK);
        refreshLayout = findView(R.id.swipe_refresh_layout);
        rlvAndEmView = findView(R.id.rv);

        // Created here because setListener registers the item click listener on it, so this must
        // run before listeners are set.
        adapter = new SuperviseDeptListAdapter(this);

        RecyclerView recyclerView = rlvAndEmView.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Puts a 1dp line in the gap colour between rows; dip2px turns the dp value into device
        // pixels for this screen.
        recyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL,
                CommonUtil.dip2px(this, 1), getResources().getColor(R.color.default_gap_view_color)));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void processLogic() {
        // Registers the refresh layout with the base class before the first load, which each
        // getData callback later closes with completeRefresh.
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
        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Only a pull from the top reloads; the list is fetched whole, so any other direction does
        // nothing.
        refreshLayout.setOnRefreshListener(direction -> {
            if (direction == SwipyRefreshLayoutDirection.TOP) {
                getData();
            }
        });
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                // The whole row object goes back as the extra, which this putExtra overload
                // accepts only for Serializable or Parcelable values.
                intent.putExtra(DATA, adapter.getData(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            areaId = intent.getStringExtra(AREA_ID);
        }
    }

    /**
     * Builds a fresh request on every call from the current auth in App and the stored areaId, so
     * a refresh always sends the latest auth.
     */
    private void getData() {
        GetSuperviseDeptReq req = new GetSuperviseDeptReq();
        req.setAuth(App.getInstance().getAuth());
        GetSuperviseDeptReq.RequestData requestData = new GetSuperviseDeptReq.RequestData();
        requestData.setAreaId(areaId);
        req.setRequest(requestData);

        RetrofitUtil.getInstance().create(Api.class).getSuperviseDeptList(req).enqueue(new CallbackAdapter<>(new BusinessCallback<GetSuperviseDeptListResp>() {
            @Override
            public void onSuccess(GetSuperviseDeptListResp response) {
                // The reply can arrive after the user has left; checking isFinishing and
                // isDestroyed keeps it from touching views of a closing activity.
                if (!SuperviseDeptListActivity.this.isFinishing() && !SuperviseDeptListActivity.this.isDestroyed()){
                    completeRefresh();

                    // Replaces rather than appends, since each request returns the full list for
                    // the area.
                    adapter.setData(response.getData());
                }
            }

            @Override
            public void onFailure(int httpCode, int businessCode, String errorMessage) {
                // onFailure carries the server's business error message and onError a Throwable
                // with a message; both end the refresh and toast the text.
                if (!SuperviseDeptListActivity.this.isFinishing() && !SuperviseDeptListActivity.this.isDestroyed()){
                    completeRefresh();
                    showToast(errorMessage);
                }
            }

            @Override
            public void onError(Throwable t, String message) {
                if (!SuperviseDeptListActivity.this.isFinishing() && !SuperviseDeptListActivity.this.isDestroyed()){
                    completeRefresh();
                    showToast(message);
                }
            }
        }));
    }
}
