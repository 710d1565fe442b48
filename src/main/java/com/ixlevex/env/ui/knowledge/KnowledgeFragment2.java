/*
 * Shows the full knowledge category tree in a list through NodeTreeAdapter and opens the knowledge
 * list of a tapped category. getData fetches the tree on start and on each top pull. buildNodeData
 * flattens the response into parent-linked nodes, and NodeHelper.sortNodes orders them before they
 * replace the adapter's data.
 */
package com.ixlevex.env.ui.knowledge;

import android.content.Intent;
import android.widget.ListView;

import com.ixlevex.env.Api;
import com.ixlevex.env.App;
import com.ixlevex.env.R;
import com.ixlevex.env.base.BaseFragment;
import com.ixlevex.env.base.widget.swipyrefreshlayout.SwipyRefreshLayout;
import com.ixlevex.env.base.widget.swipyrefreshlayout.SwipyRefreshLayoutDirection;
import com.ixlevex.env.common.BusinessCallback;
import com.ixlevex.env.common.CallbackAdapter;
import com.ixlevex.env.common.http.RetrofitUtil;
import com.ixlevex.env.model.KnowledgeClassify;
import com.ixlevex.env.model.req.KnowledgeClassifyListReq;
import com.ixlevex.env.model.resp.KnowledgeClassifyListResp;
import com.ixlevex.env.ui.widget.KnowledgeClassifyNode;
import com.ixlevex.env.ui.widget.treeView.Node;
import com.ixlevex.env.ui.widget.treeView.NodeHelper;
import com.ixlevex.env.ui.widget.treeView.NodeTreeAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * 知识列表页
 */

public class KnowledgeFragment2 extends BaseFragment {

    private SwipyRefreshLayout refreshLayout;

    private ListView knowledgeClassifyListView;

    private NodeTreeAdapter knowledgeClassifyListAdapter;


    @Override
    protected int initContentView() {
        return R.layout.fragment_knowledge_2;
    }

    @Override
    protected void initUIComponent() {
        this.refreshLayout = findView(R.id.swipe_refresh_layout);
        this.knowledgeClassifyListView = findView(R.id.listView);
        this.knowledgeClassifyListAdapter = new NodeTreeAdapter(getActivity(), this.knowledgeClassifyListView);
        this.knowledgeClassifyListView.setAdapter(knowledgeClassifyListAdapter);
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void processLogic() {
        // The spinner is shown before the first fetch; each getData callback turns it off.
        setRefreshing(this.refreshLayout);
        getData();
    }

    @Override
    protected void setListener() {
        this.refreshLayout.setOnRefreshListener(direction -> {
            if (direction == SwipyRefreshLayoutDirection.TOP) {
                getData();
            }
        });

        this.knowledgeClassifyListAdapter.setOnClickItemListener(new NodeTreeAdapter.OnClickItemListener() {
            @Override
            public void onClick(Node node) {

                Intent intent = new Intent(getActivity(), KnowledgeListActivity.class);
                // The cast to String holds because buildNodeData creates every node from a
                // category's String id.
                intent.putExtra("classifyID", (String) node.getId());
                startActivity(intent);
            }
        });
    }

    private void getData() {
        KnowledgeClassifyListReq req = new KnowledgeClassifyListReq();
        req.setAuth(App.getInstance().getAuth());
        req.setRequest(new KnowledgeClassifyListReq.RequestData());
        RetrofitUtil.getInstance().create(Api.class).getKnowledgeClassifyList(req)
                .enqueue(new CallbackAdapter<>(new BusinessCallback<KnowledgeClassifyListResp>() {
                    @Override
                    public void onSuccess(KnowledgeClassifyListResp resp) {
                        // getActivity is null once the fragment is detached, so results that
                        // arrive then are ignored.
                        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                            return;
                        }
                        completeRefresh();
                        // A fresh list is built for every response, so a refresh replaces the
                        // previous tree rather than adding to it.
                        LinkedList<Node> data = new LinkedList<>();
                        buildNodeData(resp.getData(), data, null);
                        knowledgeClassifyListAdapter.setNodeData(NodeHelper.sortNodes(data));
                    }

                    @Override
                    public void onFailure(int httpCode, int businessCode, String errorMessage) {
                        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                            return;
                        }
                        completeRefresh();
                        showToast(errorMessage);
                    }

                    @Override
                    public void onError(Throwable throwable, String message) {
                        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
                            return;
                        }
                        completeRefresh();
                        showToast(message);
                    }
                }));
    }

    /**
     * Depth-first flattening: each category is added before its children, and top-level categories
     * get a null parentId. For example, roots A (with children A1 and A2) and B give A, A1, A2, B
     * with parents null, A, A, null. The count from getNum is copied onto each node.
     */
    private void buildNodeData(List<KnowledgeClassify> data, LinkedList<Node> nodes, String parentId) {
        // A null or empty list ends the recursion, including for leaf categories.
        if (data == null || data.isEmpty()) {
            return;
        }

        for (KnowledgeClassify item : data) {
            KnowledgeClassifyNode node = new KnowledgeClassifyNode(item.getId(), parentId, item.getName());
            node.setNum(item.getNum());
            nodes.add(node);
            if (item.getSubClassify() != null && !item.getSubClassify().isEmpty()) {
                buildNodeData(item.getSubClassify(), nodes, item.getId());
            }
        }
    }
}
