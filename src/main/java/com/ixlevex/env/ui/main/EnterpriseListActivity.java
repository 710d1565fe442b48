/*
 * Shows a paged, searchable list of enterprises, filtered by area, street and community codes
 * taken from the launching intent. getExtraParams reads those codes and a mode, initUIComponent
 * attaches the adapter to the recycler view, and processLogic starts the first load. setListener
 * wires back, pull-to-refresh, keyboard search and item taps. Each load goes through getData,
 * whose reply replaces or appends rows and updates the shared pageNum and pageTotal fields. In
 * select mode a tapped enterprise is returned as the activity result; in manage mode it opens the
 * edit screen instead.
 */
package com.ixlevex.env.ui.main;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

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
import com.ixlevex.env.model.EnterpriseInfo;
import com.ixlevex.env.model.req.EnterpriseListReq;
import com.ixlevex.env.model.resp.EnterpriseListResp;
import com.ixlevex.env.ui.adapter.EnterpriseListAdapter;
import com.ixlevex.env.ui.adapter.base.BaseAdapter;
import com.ixlevex.env.ui.mine.EditCompanyV2Activity;
import com.ixlevex.env.ui.widget.RecyclerViewEmptySupport;

/**
 * 企业列表
 */
public class EnterpriseListActivity extends BaseActivity {

    private static final String TAG = "EnterpriseListActivity";
    private AppCompatImageView ivBack;
    private AppCompatImageView ivSearch;
    private AppCompatEditText edtSearch;
    private SwipyRefreshLayout refreshLayout;
    private RecyclerViewEmptySupport rlvAndEmView;
    private EnterpriseListAdapter enterpriseListAdapter;
    /**
     * Last page that loaded successfully; only the success callback changes it, so a failed
     * load-more leaves it as is and the next attempt asks for the same page again.
     */
    private int pageNum = 1;
    /**
     * Estimated page count, recomputed after each successful reply, because the reply gives no
     * total.
     */
    private int pageTotal = 1;
    /**
     * getExtraParams may set these codes to null when an extra is absent; getData tests them with
     * TextUtils.isEmpty, so null and empty both mean the request is not filtered on that field.
     */
    private String areaCode = "";
    private String communityCode = "";
    private String streetCode = "";
    public static final String AREA_CODE = "areaCode";
    public static final String COMMUNITY_CODE = "communityCode";
    public static final String STREET_CODE = "streetCode";
    public static final String ENTERPRISE_INFO = "enterpriseInfo";
    public static final String MODEL = "model";
    public static final String MODEL_SELECT = "modelSelect";
    public static final String MODEL_MANAGE = "modelManage";
    /**
     * Only a non-empty MODEL extra replaces this default, and any value other than MODEL_MANAGE
     * behaves like select mode on item tap.
     */
    private String model = MODEL_SELECT;
    /**
     * Last searched text, reused by load-more so that later pages match the rows already shown,
     * even if the search box has since been edited.
     */
    private String keyword = "";

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_enterprise_list;
    }

    @Override
    protected void initUIComponent() {
        ivBack = findView(R.id.ivBack);
        ivSearch = findView(R.id.ivSearch);
        edtSearch = findView(R.id.edtSearch);
        refreshLayout = findView(R.id.swipe_refresh_layout);
        rlvAndEmView = findView(R.id.rv);
        enterpriseListAdapter = new EnterpriseListAdapter(this);
        RecyclerView recyclerView = rlvAndEmView.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(enterpriseListAdapter);
    }

    @Override
    protected void processLogic() {
        setRefreshTarget(refreshLayout, true);
        // First load: page 1 with no keyword.
        getData(false, "");
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EnterpriseListActivity.this.finish();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Pulling down from the top reloads page 1 for the text shown in the search box.
                // Any other direction loads the next page of the keyword last searched.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    keyword = edtSearch.getText().toString().trim();
                    getData(false, keyword);
                } else {
                    getData(true, keyword);
                }
            }
        });
        enterpriseListAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps that resolve to no item are ignored.
                EnterpriseInfo enterpriseInfo = enterpriseListAdapter.getData(position);
                if (enterpriseInfo == null) {
                    return;
                }
                // Manage mode opens the editor by company id and keeps this list open.
                if (MODEL_MANAGE.equals(model)) {
                    Intent intent = new Intent(EnterpriseListActivity.this, EditCompanyV2Activity.class);
                    intent.putExtra("companyId", enterpriseInfo.getId());
                    startActivity(intent);
                } else {
                    // Select mode hands the tapped enterprise back to the caller and closes.
                    Intent intent = new Intent();
                    intent.putExtra(ENTERPRISE_INFO, enterpriseInfo);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard's search action triggers a new page-1 query. Returning false
                // leaves the event unconsumed, so default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = edtSearch.getText().toString().trim();
                    CommonUtil.hideInputMethod(textView.getContext(), edtSearch);
                    setRefreshing();
                    getData(false, keyword);
                }
                return false;
            }
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        // Without an intent, the empty codes and select mode stay in effect.
        if (intent == null) {
            return;
        }
        areaCode = intent.getStringExtra(AREA_CODE);
        communityCode = intent.getStringExtra(COMMUNITY_CODE);
        streetCode = intent.getStringExtra(STREET_CODE);
        String param = intent.getStringExtra(MODEL);
        if (!TextUtils.isEmpty(param)) {
            model = param;
        }
    }

    /**
     * Requests one page and applies the reply to the adapter. A fresh load (loadMore false) always
     * asks for page 1 and replaces the rows; load-more asks for pageNum + 1 and appends. The
     * keyword parameter shadows the field, so callers decide which text is sent.
     */
    private void getData(final boolean loadMore, String keyword) {
        // Example: with pageNum 3, load-more requests page 4, while a refresh or search requests
        // page 1.
        int target = this.pageNum;
        if (loadMore) {
            target += 1;
        } else {
            target = 1;
        }
        EnterpriseListReq enterpriseListReq = new EnterpriseListReq();
        enterpriseListReq.setAuth(App.getInstance().getAuth());
        EnterpriseListReq.RequestData requestData = new EnterpriseListReq.RequestData();
        requestData.setPageNum(target);
        requestData.setKeywords(keyword);
        // Filters are added only when non-empty, so an unset code sends no area, community or
        // street value.
        if (!TextUtils.isEmpty(areaCode)) {
            requestData.setArea(areaCode);
        }
        if (!TextUtils.isEmpty(communityCode)) {
            requestData.setCommunity(communityCode);
        }
        if (!TextUtils.isEmpty(streetCode)) {
            requestData.setStreet(streetCode);
        }
        enterpriseListReq.setRequest(requestData);

        RetrofitUtil.getInstance().create(Api.class)
                .getEnterpriseList(enterpriseListReq)
                .enqueue(new CallbackAdapter<>(new BusinessCallback<EnterpriseListResp>() {

                    @Override
                    public void onSuccess(EnterpriseListResp response) {
                        // A missing response or data list leaves the rows and page counters
                        // untouched and ends the refresh with false.
                        if (response != null && response.getData() != null) {
                            if (!loadMore) {
                                enterpriseListAdapter.setData(response.getData());
                                // A fresh load resets the counter, because the list now holds only
                                // page 1.
                                pageNum = 1;
                            } else {
                                enterpriseListAdapter.addData(response.getData());
                                ++pageNum;
                            }
                            // The reply carries no total, so a full page means another may follow.
                            pageTotal = response.getData().size() < requestData.getPageSize() ? pageNum : pageNum + 1;
                            // Example: if the page size were 20 and page 2 brought 20 rows,
                            // pageTotal becomes 3 and 2 < 3 passes true; with 15 rows pageTotal
                            // becomes 2 and false is passed.
                            completeRefresh(pageNum < pageTotal);
                        } else {
                            completeRefresh(false);
                        }
                    }

                    @Override
                    public void onFailure(int respCode, int subCode, String message) {
                        // Skips UI work once the activity is finishing or destroyed, since the
                        // loading dialog, toast and refresh view no longer matter.
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }

                        // Hides any loading indicator, shows the server's message and stops the
                        // refresh; the list and page counters keep their previous values.
                        dismissLoading();

                        showToast(message);

                        completeRefresh();
                    }

                    @Override
                    public void onError(Throwable t, String message) {
                        // Same handling as onFailure, for transport or parsing errors rather than
                        // business error codes.
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        dismissLoading();
                        showToast(message);
                        completeRefresh();
                    }
                }));
    }
}
