/*
 * Picker for a company type, shown as a tree. The server returns nested types, which buildNodeData
 * flattens into a node list recording each node's parent id. NodeHelper.sortNodes then orders that
 * list, and a NodeTreeAdapter displays it in a ListView. When the adapter reports a click on a
 * node, its id and label are packed into a new CompanyType, returned under TYPE, and the screen
 * closes. Pulling down from the top repeats the request.
 */
package com.ixlevex.env.ui.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatImageView;

import com.ixlevex.env.Api;
import com.ixlevex.env.App;
import com.ixlevex.env.R;
import com.ixlevex.env.base.BaseActivity;
import com.ixlevex.env.base.widget.swipyrefreshlayout.SwipyRefreshLayout;
import com.ixlevex.env.base.widget.swipyrefreshlayout.SwipyRefreshLayoutDirection;
import com.ixlevex.env.common.BusinessCallback;
import com.ixlevex.env.common.CallbackAdapter;
import com.ixlevex.env.common.http.RetrofitUtil;
import com.ixlevex.env.model.CompanyType;
import com.ixlevex.env.model.req.GetCompanyTypeListReq;
import com.ixlevex.env.model.resp.GetCompanyTypeListResp;
import com.ixlevex.env.ui.widget.CompanyTypeNode;
import com.ixlevex.env.ui.widget.treeView.Node;
import com.ixlevex.env.ui.widget.treeView.NodeHelper;
import com.ixlevex.env.ui.widget.treeView.NodeTreeAdapter;

import java.util.LinkedList;
import java.util.List;

public class CompanyTypeListActivity extends BaseActivity {
    /**
     * Result extra key; the caller reads the chosen CompanyType from it.
     */
    public static final String TYPE = "type";
    private AppCompatImageView ivBack;
    private SwipyRefreshLayout refreshLayout;
    private ListView typeListView;
    private NodeTreeAdapter typeListAdapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_company_type_list;
    }

    @Override
    protected void initUIComponent() {
        ivBack = findView(R.id.ivBack);
        refreshLayout = findView(R.id.swipe_refresh_layout);
        typeListView = findView(R.id.listView);
        typeListAdapter = new NodeTreeAdapter<>(this, typeListView);
        typeListAdapter.setShowChildCount(false);
        typeListView.setAdapter(typeListAdapter);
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
                CompanyTypeListActivity.this.finish();
            }
        });

        refreshLayout.setOnRefreshListener(direction -> {
            // pulling down from the top reloads the list
            if (direction == SwipyRefreshLayoutDirection.TOP) {
                getData();
            }
        });

        typeListAdapter.setOnClickItemListener(new NodeTreeAdapter.OnClickItemListener() {
            @Override
            public void onClick(Node node) {
                // The returned CompanyType is rebuilt from the node, so it carries only an id and
                // a name, not any child list the server sent. The node id is turned into the
                // string id with toString.
                CompanyType companyType = new CompanyType();
                companyType.setId(node.getId().toString());
                companyType.setName(node.getLabel());
                Intent data = new Intent();
                data.putExtra(TYPE, companyType);
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    protected void getExtraParams() {

    }

    private void getData() {
        // The request carries only the current auth and a default RequestData, so each refresh
        // rebuilds the whole tree.
        GetCompanyTypeListReq req = new GetCompanyTypeListReq();
        req.setAuth(App.getInstance().getAuth());
        req.setRequest(new GetCompanyTypeListReq.RequestData());

        RetrofitUtil.getInstance().create(Api.class)
                .getCompanyTypeList(req)
                .enqueue(new CallbackAdapter<>(new BusinessCallback<GetCompanyTypeListResp>() {
                    @Override
                    public void onSuccess(GetCompanyTypeListResp response) {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        completeRefresh();
                        // A fresh list is built on each success, so reloading does not append to
                        // the previous tree.
                        LinkedList<Node> nodes = new LinkedList<>();
                        // Passing null as the parent id gives top-level types no parent; only
                        // nested types point to one.
                        buildNodeData(response.getData(), nodes, null);
                        // The adapter receives the list only after sortNodes has processed it, not
                        // in the raw order that buildNodeData produced.
                        typeListAdapter.setNodeData(NodeHelper.sortNodes(nodes));
                    }

                    @Override
                    public void onFailure(int statusCode, int code, String message) {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        completeRefresh();
                        // On failure the tree already shown stays in place, and only a toast
                        // appears.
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

    /**
     * Walks the types depth first, adding each parent before its children. For A with children A1
     * and A2, followed by B, the list becomes A (parent null), A1 (parent A's id), A2 (parent A's
     * id), B (parent null). A null or empty list adds nothing, and recursion goes as deep as the
     * nesting.
     */
    private void buildNodeData(List<CompanyType> data, LinkedList<Node> nodes, String parentId) {
        if (data == null || data.isEmpty()) {
            return;
        }
        for (CompanyType company : data) {
            CompanyTypeNode typeNode = new CompanyTypeNode(company.getId(), parentId);
            typeNode.setName(company.getName());
            nodes.add(typeNode);

            // A type with no children stops here. Otherwise its children are added right after it
            // and before its next sibling, with this company's id as their parent id.
            List<CompanyType> child = company.getChild();
            if (child == null || child.isEmpty()) {
                continue;
            }
            buildNodeData(child, nodes, company.getId());
        }
    }
}
