/*
 * Lets the user pick an area one level per screen (province, city, area, community, street), with
 * each level started as a new instance of this same activity. Each instance reads its level, the
 * parent code and the SelectArea chain built so far from the intent, loads that level's list
 * through the Api, and on a tap either opens the next level with the chain extended or, at the
 * last level the MAX_LEVEL extra allows, returns a result with RESULT_OK. Every parent level that
 * receives RESULT_OK forwards the same extra and finishes, so the stack of screens unwinds back to
 * the original caller.
 */
package com.ixlevex.env.ui.steward;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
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
import com.ixlevex.env.model.Area;
import com.ixlevex.env.model.SelectArea;
import com.ixlevex.env.model.req.AreaListReq;
import com.ixlevex.env.model.resp.AreaListResp;
import com.ixlevex.env.ui.adapter.AreaListAdapter;
import com.ixlevex.env.ui.adapter.base.BaseAdapter;
import com.ixlevex.env.ui.widget.RecyclerViewEmptySupport;

import retrofit2.Call;

/**
 * 选择区域页
 */
public class AreaListActivity extends BaseActivity {

    /**
     * Level names carried in the TYPE extra; they choose both the screen title and which Api
     * endpoint getData calls.
     */
    public static final String TYPE_PROVINCE = "province";
    public static final String TYPE_CITY = "city";
    public static final String TYPE_AREA = "area";
    public static final String TYPE_COMMUNITY = "community";
    public static final String TYPE_STREET = "street";

    /**
     * Intent extra keys shared by the caller, each level of this screen and the result intent.
     */
    public static final String TYPE = "type";
    public static final String PARENT_AREA_CODE = "parentAreaCode";
    public static final String SELECT_AREA = "selectArea";
    public static final String MAX_LEVEL = "maxLevel";

    /**
     * Values for MAX_LEVEL: LEVEL_3 ends the walk at the area pick, LEVEL_1 makes a community or
     * street pick return only that single node, and any other value such as LEVEL_5 continues from
     * community to street, where the walk ends.
     */
    public static final int LEVEL_1 = 1;
    public static final int LEVEL_3 = 3;
    public static final int LEVEL_5 = 5;

    private String type;
    private String parentAreaCode;
    /**
     * Root of the picked chain received from the previous level; never null once getExtraParams
     * has run, and it is the object handed on to the next level.
     */
    private SelectArea selectArea;
    /**
     * The last node of the chain this level was handed, that is the parent level's pick. This
     * level's pick hangs below it, replacing any earlier pick made on this screen.
     */
    private SelectArea parentArea;
    /**
     * Stays LEVEL_3 when there is no intent; getExtraParams also falls back to LEVEL_3 when the
     * extra is absent.
     */
    private int maxLevel = LEVEL_3;

    private AppCompatImageView ivBack;
    private AppCompatTextView tvTitle;
    private SwipyRefreshLayout refreshLayout;
    private RecyclerViewEmptySupport rlvAndEmView;

    private AreaListAdapter areaListAdapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_area_list;
    }

    @Override
    protected void initUIComponent() {
        ivBack = findView(R.id.ivBack);
        tvTitle = findView(R.id.tvTitle);
        refreshLayout = findView(R.id.swipe_refresh_layout);
        rlvAndEmView = findView(R.id.rv);

        areaListAdapter = new AreaListAdapter(this);
        RecyclerView recyclerView = rlvAndEmView.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(areaListAdapter);
    }

    @Override
    protected void processLogic() {
        // An empty parent code is treated as the province level whatever TYPE says, the same test
        // getData and the click handler use, so a caller can start the walk without any level
        // extras.
        if (TextUtils.isEmpty(parentAreaCode) || TYPE_PROVINCE.equals(type)) {
            tvTitle.setText("选择省");
        } else if (TYPE_CITY.equals(type)) {
            tvTitle.setText("选择市");
        } else if (TYPE_AREA.equals(type)) {
            tvTitle.setText("选择区");
        } else if (TYPE_COMMUNITY.equals(type)) {
            tvTitle.setText("选择社区");
        } else {
            // Street, and any type not matched above including a null one with a parent code,
            // falls through to this title.
            tvTitle.setText("选择街道");
        }

        getData();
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
                // Only a pull from the top reloads; other directions are ignored.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    getData();
                }
            }
        });

        // Each branch matches this screen's level, tested in the same order as processLogic, and
        // either opens the next level or returns the result.
        areaListAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Area area = areaListAdapter.getData(position);
                Intent intent = new Intent(AreaListActivity.this, AreaListActivity.class);
                // At province level the pick is written into the root node itself instead of being
                // added as a child; for example picking a province with code P sets selectArea to
                // P and opens the city list with parent code P.
                if (TYPE_PROVINCE.equals(type) || TextUtils.isEmpty(parentAreaCode)) {
                    intent.putExtra(TYPE, TYPE_CITY);
                    intent.putExtra(PARENT_AREA_CODE, area.getCode());
                    selectArea.setCode(area.getCode());
                    selectArea.setName(area.getName());
                    intent.putExtra(SELECT_AREA, selectArea);
                    intent.putExtra(MAX_LEVEL, maxLevel);

                    // Request code 1 is the one onActivityResult checks when the chain comes back.
                    startActivityForResult(intent, 1);
                } else if (TYPE_CITY.equals(type)) {
                    intent.putExtra(TYPE, TYPE_AREA);
                    intent.putExtra(PARENT_AREA_CODE, area.getCode());
                    SelectArea child = new SelectArea();
                    child.setCode(area.getCode());
                    child.setName(area.getName());
                    if (selectArea != null) {
                        // The new child is attached below the parent level's pick. For example,
                        // Province becomes Province > City.
                        parentArea.setSelectChild(child);
                        intent.putExtra(SELECT_AREA, selectArea);
                    } else {
                        intent.putExtra(SELECT_AREA, child);
                    }
                    intent.putExtra(SELECT_AREA, selectArea);
                    intent.putExtra(MAX_LEVEL, maxLevel);
                    startActivityForResult(intent, 1);
                } else if (TYPE_AREA.equals(type)) {
                    // With LEVEL_3 the area pick ends the walk: the new node goes below the root's
                    // child (the city in Province > City, giving Province > City > Area), or below
                    // the root when it has no child, and the chain is returned instead of opening
                    // another level.
                    if (maxLevel == LEVEL_3) {
                        Intent intentRes = new Intent();
                        SelectArea child = new SelectArea();
                        child.setCode(area.getCode());
                        child.setName(area.getName());
                        if (selectArea != null) {
                            if (selectArea.getSelectChild() != null) {
                                selectArea.getSelectChild().setSelectChild(child);
                            } else {
                                selectArea.setSelectChild(child);
                            }
                            intentRes.putExtra(SELECT_AREA, selectArea);
                        } else {
                            intentRes.putExtra(SELECT_AREA, child);
                        }
                        setResult(RESULT_OK, intentRes);
                        finish();
                        return;
                    }
                    // Without the LEVEL_3 cap the walk goes on to communities, with the area hung
                    // below the last node of the chain.
                    intent.putExtra(TYPE, TYPE_COMMUNITY);
                    intent.putExtra(PARENT_AREA_CODE, area.getCode());
                    SelectArea child = new SelectArea();
                    child.setCode(area.getCode());
                    child.setName(area.getName());
                    parentArea.setSelectChild(child);
                    intent.putExtra(SELECT_AREA, selectArea);
                    intent.putExtra(MAX_LEVEL, maxLevel);
                    startActivityForResult(intent, 1);
                } else if (TYPE_COMMUNITY.equals(type)) {
                    // With LEVEL_1 only the community node is returned; the province, city and
                    // area picks held in selectArea are left out of the result.
                    if (maxLevel == LEVEL_1) {
                        Intent intentRes = new Intent();
                        SelectArea child = new SelectArea();
                        child.setCode(area.getCode());
                        child.setName(area.getName());
                        intentRes.putExtra(SELECT_AREA, child);
                        setResult(RESULT_OK, intentRes);
                        finish();
                        return;
                    }
                    // Otherwise the community is added below the last node and its street list is
                    // opened.
                    intent.putExtra(TYPE, TYPE_STREET);
                    intent.putExtra(PARENT_AREA_CODE, area.getCode());
                    SelectArea child = new SelectArea();
                    child.setCode(area.getCode());
                    child.setName(area.getName());
                    if (selectArea != null) {
                        parentArea.setSelectChild(child);
                        intent.putExtra(SELECT_AREA, selectArea);
                    } else {
                        intent.putExtra(SELECT_AREA, child);
                    }
                    intent.putExtra(SELECT_AREA, selectArea);
                    intent.putExtra(MAX_LEVEL, maxLevel);
                    startActivityForResult(intent, 1);
                } else {
                    // Street level, or any unrecognised type, always finishes here.
                    Intent intentRes = new Intent();
                    SelectArea child = new SelectArea();
                    child.setCode(area.getCode());
                    child.setName(area.getName());
                    // With LEVEL_1 the result is the street node alone.
                    if (maxLevel == LEVEL_1) {
                        intentRes.putExtra(SELECT_AREA, child);
                        setResult(RESULT_OK, intentRes);
                        finish();
                        return;
                    }
                    // Otherwise the street closes the chain, for example Province > City > Area >
                    // Community > Street, and the whole chain is returned.
                    if (selectArea != null) {
                        parentArea.setSelectChild(child);
                        intentRes.putExtra(SELECT_AREA, selectArea);
                    } else {
                        intentRes.putExtra(SELECT_AREA, child);
                    }
                    setResult(RESULT_OK, intentRes);
                    finish();
                }
            }
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        type = intent.getStringExtra(TYPE);
        parentAreaCode = intent.getStringExtra(PARENT_AREA_CODE);
        selectArea = (SelectArea) intent.getSerializableExtra(SELECT_AREA);
        // A missing chain is replaced by an empty root, so selectArea and parentArea are never
        // null afterwards.
        if (selectArea == null) {
            selectArea = new SelectArea();
        }
        // For a chain Province > City the loop stops on City; for an empty root it stays on the
        // root itself.
        parentArea = selectArea;
        while (parentArea.getSelectChild() != null) {
            parentArea = parentArea.getSelectChild();
        }
        maxLevel = intent.getIntExtra(MAX_LEVEL, LEVEL_3);
    }

    private void getData() {
        // The request always carries the app's current auth; only the non-province endpoints below
        // also get the parent code.
        AreaListReq areaListReq = new AreaListReq();
        areaListReq.setAuth(App.getInstance().getAuth());
        AreaListReq.RequestData requestData = new AreaListReq.RequestData();
        areaListReq.setRequest(requestData);

        Api api = RetrofitUtil.getInstance().create(Api.class);
        Call<AreaListResp> call;
        // Same province test as processLogic, so an empty parent code always loads provinces.
        if (TYPE_PROVINCE.equals(type) || TextUtils.isEmpty(parentAreaCode)) {
            call = api.getProvince(areaListReq);
        } else {
            if (TYPE_CITY.equals(type)) {
                requestData.setParentCode(parentAreaCode);
                call = api.getCity(areaListReq);
            } else if (TYPE_AREA.equals(type)) {
                requestData.setParentCode(parentAreaCode);
                call = api.getArea(areaListReq);
            } else if (TYPE_COMMUNITY.equals(type)) {
                requestData.setParentCode(parentAreaCode);
                call = api.getCommunity(areaListReq);
            } else {
                requestData.setParentCode(parentAreaCode);
                call = api.getStreet(areaListReq);
            }
        }

        call.enqueue(new CallbackAdapter<>(new BusinessCallback<AreaListResp>() {
            @Override
            public void onSuccess(AreaListResp areaListResp) {
                // The reply can arrive after the user has left, so a finishing or destroyed
                // activity skips all view updates.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                completeRefresh();
                // A reply without data leaves the rows already shown in place.
                if (areaListResp != null && areaListResp.getData() != null) {
                    areaListAdapter.setData(areaListResp.getData());
                }
            }

            @Override
            public void onFailure(int code, int subCode, String message) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                dismissLoading();
                // Shows the failure message and ends the refresh so the user can pull to try
                // again.
                showToast(message);
                completeRefresh();
            }

            @Override
            public void onError(Throwable t, String message) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                dismissLoading();
                showToast(message);
                completeRefresh();
            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from the next level means the walk finished there, so this level passes the
        // returned chain up unchanged and closes; a child closed with back returns
        // RESULT_CANCELED, which leaves this screen open to pick again.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Intent intentRes = new Intent();
            intentRes.putExtra(SELECT_AREA, data.getSerializableExtra(SELECT_AREA));
            setResult(RESULT_OK, intentRes);
            finish();
        }
    }
}
