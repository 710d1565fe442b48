/*
 * Lets the user pick a knowledge category from a tree, one level per screen, and returns the
 * chosen id to the caller under CLASSIFY_ID. The top level fetches the whole tree from the server.
 * A child with its own children opens another instance of this activity, passing the sub-list
 * through SUB_CLASSIFY_DATA and waiting for its result. Each level that receives an OK result sets
 * the same id as its own result and finishes, so one pick closes the whole chain. tvClean returns
 * a null id instead.
 */
package com.ixlevex.env.ui.knowledge;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.ixlevex.env.Api;
import com.ixlevex.env.App;
import com.ixlevex.env.R;
import com.ixlevex.env.base.BaseActivity;
import com.ixlevex.env.base.widget.swipyrefreshlayout.SwipyRefreshLayout;
import com.ixlevex.env.base.widget.swipyrefreshlayout.SwipyRefreshLayoutDirection;
import com.ixlevex.env.common.BusinessCallback;
import com.ixlevex.env.common.CallbackAdapter;
import com.ixlevex.env.common.http.RetrofitUtil;
import com.ixlevex.env.model.KnowledgeClassify;
import com.ixlevex.env.model.req.KnowledgeClassifyListReq;
import com.ixlevex.env.model.resp.KnowledgeClassifyListResp;
import com.ixlevex.env.ui.adapter.KnowledgeClassifyListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 知识分类选择页
 */
@Deprecated
public class KnowledgeClassifyListActivity extends BaseActivity {

    /**
     * 子分类的数据获取速key
     */
    public static final String SUB_CLASSIFY_DATA = "subClassifyData";

    /**
     * 选中的分类ID获取速key
     */
    public static final String CLASSIFY_ID = "classifyId";


    /**
     * 获取子分类数据请求码
     */
    private static final int SUB_CLASSIFY_REQUEST_CODE = 1;

    /**
     * 子分类数据
     */
    private List<KnowledgeClassify> subClassifyData = new ArrayList<>();

    private AppCompatImageView ivBack;

    private ExpandableListView knowledgeClassifyListView;

    private KnowledgeClassifyListAdapter knowledgeClassifyListAdapter;

    private SwipyRefreshLayout refreshLayout;

    private AppCompatTextView tvClean;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_knowledge_classify_list;
    }

    @Override
    protected void initUIComponent() {
        this.ivBack = findView(R.id.ivBack);
        this.refreshLayout = findView(R.id.swipe_refresh_layout);
        this.knowledgeClassifyListView = findView(R.id.expListView);
        // Hides the default expand arrow on each group row.
        this.knowledgeClassifyListView.setGroupIndicator(null);
        this.knowledgeClassifyListAdapter = new KnowledgeClassifyListAdapter(this);
        this.knowledgeClassifyListView.setAdapter(knowledgeClassifyListAdapter);
        this.tvClean = findView(R.id.tvClean);
    }

    @Override
    protected void processLogic() {
        // subClassifyData is filled only in getExtraParams. When it holds a passed sub-list, that
        // list is shown as is and no request is made; otherwise the full tree is fetched with the
        // refresh spinner on.
        if (subClassifyData.isEmpty()) {
            setRefreshTarget(this.refreshLayout, true);
            getData();
        } else {
            knowledgeClassifyListAdapter.setData(subClassifyData);
        }
    }

    @Override
    protected void setListener() {
        this.ivBack.setOnClickListener(view -> finish());

        this.refreshLayout.setOnRefreshListener(direction -> {
            if (direction == SwipyRefreshLayoutDirection.TOP) {
                // At a sub level the data came from the caller, so a pull only stops the spinner
                // instead of reloading.
                if (subClassifyData.isEmpty()) {
                    getData();
                } else {
                    completeRefresh();
                }
            }
        });

        this.knowledgeClassifyListView.setOnGroupClickListener((expandableListView, view, position, id) -> {
            // A group with no children is itself a final choice. Returning false keeps the list's
            // default expand and collapse on group taps.
            int childCount = knowledgeClassifyListAdapter.getChildrenCount(position);
            if (childCount <= 0) {
                KnowledgeClassify data = (KnowledgeClassify) knowledgeClassifyListAdapter.getGroup(position);
                setSelectDataAndFinish(data.getId());
            }
            return false;
        });

        this.knowledgeClassifyListView.setOnChildClickListener((expandableListView, view, groupPosition, childPosition, id) -> {
            KnowledgeClassify data = (KnowledgeClassify) knowledgeClassifyListAdapter.getChild(groupPosition, childPosition);
            // A child with its own sub-categories opens the next level; a leaf is selected right
            // away.
            if (data.getSubClassify() != null && !data.getSubClassify().isEmpty()) {
                //有子级
                showSubClassify(data.getSubClassify());
            } else {
                setSelectDataAndFinish(data.getId());
            }
            return false;
        });

        // Sending null as the id lets the caller clear its current category.
        this.tvClean.setOnClickListener(view -> setSelectDataAndFinish(null));
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if(intent == null) {
            return;
        }

        // The extra is cast without a check. If it is missing, the list stays empty and
        // processLogic takes the fetch path.
        List<KnowledgeClassify> subClassifys = (List<KnowledgeClassify>) intent.getSerializableExtra(SUB_CLASSIFY_DATA);
        if (subClassifys != null) {
            this.subClassifyData.addAll(subClassifys);
        }
    }

    private void getData() {
        KnowledgeClassifyListReq req = new KnowledgeClassifyListReq();
        req.setAuth(App.getInstance().getAuth());
        // An empty request body is sent, and whatever list comes back replaces the adapter's data.
        req.setRequest(new KnowledgeClassifyListReq.RequestData());
        RetrofitUtil.getInstance().create(Api.class).getKnowledgeClassifyList(req)
                .enqueue(new CallbackAdapter<KnowledgeClassifyListResp>(new BusinessCallback<KnowledgeClassifyListResp>() {
                    @Override
                    public void onSuccess(KnowledgeClassifyListResp resp) {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        completeRefresh();

                        knowledgeClassifyListAdapter.setData(resp.getData());
                    }

                    @Override
                    public void onFailure(int httpCode, int businessCode, String errorMessage) {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        completeRefresh();
                        showToast(errorMessage);
                    }

                    @Override
                    public void onError(Throwable throwable, String message) {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        completeRefresh();
                        showToast(message);
                    }
                }));
    }

    /**
     * Every exit that carries a choice goes through here, so the result intent always holds
     * CLASSIFY_ID, which may be null.
     */
    private void setSelectDataAndFinish(String id) {
        Intent intent = new Intent();
        intent.putExtra(CLASSIFY_ID, id);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void showSubClassify(List<KnowledgeClassify> data) {
        Intent intent = new Intent(this, KnowledgeClassifyListActivity.class);
        // The sub-list is copied into an ArrayList because putExtra needs a Serializable value,
        // and the List interface is not one.
        ArrayList<KnowledgeClassify> subData = new ArrayList<>();
        subData.addAll(data);
        intent.putExtra(SUB_CLASSIFY_DATA, subData);
        startActivityForResult(intent, SUB_CLASSIFY_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Leaving a sub level through back or ivBack sets no result, so it arrives as canceled and
        // this level stays open. An OK result is passed up by finishing this level with the same
        // id.
        if (requestCode == SUB_CLASSIFY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                setSelectDataAndFinish(data.getStringExtra(CLASSIFY_ID));
            }
        }
    }
}
