/*
 * Shows one issue and its replies. getDetail fills the header view from the detail call.
 * getReplies fills the adapter rows: a count row first, then one row per reply, each wrapped in
 * IssueReplyDataWrap. Both requests start together on open and on a top pull, and each fills its
 * own part of the list. A bottom pull asks only for the next page, and pageNum and pageTotal
 * decide whether more remain. Media taps in the header or in a reply either build a list of image
 * paths and open the viewer at the tapped one, or play the entry.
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
import com.ixlevex.env.model.IssueReplyDataWrap;
import com.ixlevex.env.model.req.IssueDetailReq;
import com.ixlevex.env.model.req.IssueRelyListReq;
import com.ixlevex.env.model.resp.IssueDetailResp;
import com.ixlevex.env.model.resp.IssueReplyResp;
import com.ixlevex.env.ui.adapter.IssueDetailAdapter;
import com.ixlevex.env.ui.widget.IssueDetailHeadView;
import com.ixlevex.env.ui.widget.RecyclerViewEmptySupport;

import java.util.ArrayList;
import java.util.List;

/**
 * One issue (extra "issueId"): what was reported with its media in the header, then the reply
 * count and the replies, paged by a bottom pull. The reply button opens IssueFeedbackActivity in
 * reply mode; images open in ImagePreviewActivity, videos in VideoPlayActivity.
 */
public class IssueDetailActivity extends BaseActivity {
    /**
     * Request code for the reply screen, matched again in onActivityResult.
     */
    private static final int REPLY_CODE = 1;

    private AppCompatImageView ivBack;
    private AppCompatTextView tvReply;
    private SwipyRefreshLayout refreshLayout;
    private RecyclerViewEmptySupport rlvAndEmView;
    private IssueDetailHeadView headView;
    private IssueDetailAdapter adapter;

    /**
     * Read once from the launching intent. It is null if the extra is missing, and is then sent as
     * is in both requests.
     */
    private String issueId;
    /**
     * The issue's media, so an image tap in the header can page through all its images.
     */
    private List<IssueDetailResp.Data.Pic> pics = new ArrayList<>();
    /**
     * The last reply page loaded, 1-based; pageTotal comes from the total count.
     */
    private int pageNum = 1;
    /**
     * Total reply pages, recomputed by each successful reply response. It stays 1 until the first
     * answer arrives.
     */
    private int pageTotal = 1;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_issue_detail;
    }

    @Override
    protected void getExtraParams() {
        issueId = getIntent().getStringExtra(IssueFeedbackActivity.ISSUE_ID);
    }

    @Override
    protected void initUIComponent() {
        ivBack = findView(R.id.ivBack);
        tvReply = findView(R.id.tvReply);
        refreshLayout = findView(R.id.swipe_refresh_layout);
        rlvAndEmView = findView(R.id.rv);

        headView = new IssueDetailHeadView(this);
        adapter = new IssueDetailAdapter(this);
        RecyclerView recyclerView = rlvAndEmView.getRecyclerView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // IssueDetailAdapter reads its data one position back, so the header must be set.
        adapter.setHeaderView(headView);
    }

    @Override
    protected void processLogic() {
        setRefreshTarget(refreshLayout, true);
        // The detail and first reply page are requested together. Their callbacks may arrive in
        // either order, since one writes only the header and the other only the rows.
        getDetail();
        getReplies(false);
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IssueDetailActivity.this, IssueFeedbackActivity.class);
                intent.putExtra(IssueFeedbackActivity.ISSUE_ID, issueId);
                intent.putExtra(IssueFeedbackActivity.MODEL, IssueFeedbackActivity.MODEL_REPLY);
                startActivityForResult(intent, REPLY_CODE);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A top pull reloads the header and replies from page 1. Any other direction
                // appends the next page.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    getDetail();
                    getReplies(false);
                } else {
                    getReplies(true);
                }
            }
        });
        headView.setOnPicVideoClick(new IssueDetailHeadView.OnPicVideoClick() {
            @Override
            public void onClick(IssueDetailResp.Data.Pic pic) {
                // Only entries of type "1" go to the image viewer, and any other type is played as
                // a video. The list passed to the viewer holds all of the issue's images, so it
                // can page through them.
                if ("1".equals(pic.getType())) {
                    ArrayList<String> urls = new ArrayList<>();
                    for (IssueDetailResp.Data.Pic p : pics) {
                        if ("1".equals(p.getType())) {
                            urls.add(p.getPath());
                        }
                    }
                    // indexOf returns the first entry with the tapped path, so with repeated paths
                    // the viewer opens at the first copy.
                    showImages(urls, urls.indexOf(pic.getPath()));
                } else {
                    playVideo(pic.getPath());
                }
            }
        });
        adapter.setOnPicVideoClickListener(new IssueDetailAdapter.OnPicVideoClickListener() {
            @Override
            public void onClick(List<IssueReplyResp.Data.Reply.Pic> pics, int index) {
                // The parameter pics hides the field, so here the viewer pages only through this
                // reply's images, not the issue's.
                IssueReplyResp.Data.Reply.Pic pic = pics.get(index);
                if ("1".equals(pic.getType())) {
                    ArrayList<String> urls = new ArrayList<>();
                    for (IssueReplyResp.Data.Reply.Pic p : pics) {
                        if ("1".equals(p.getType())) {
                            urls.add(p.getPath());
                        }
                    }
                    showImages(urls, urls.indexOf(pic.getPath()));
                } else {
                    playVideo(pic.getPath());
                }
            }
        });
    }

    private void showImages(ArrayList<String> urls, int index) {
        Intent intent = new Intent(this, ImagePreviewActivity.class);
        intent.putStringArrayListExtra(ImagePreviewActivity.PIC_URL, urls);
        intent.putExtra(ImagePreviewActivity.PIC_INDEX, index);
        startActivity(intent);
    }

    private void playVideo(String url) {
        Intent intent = new Intent(this, VideoPlayActivity.class);
        intent.putExtra(VideoPlayActivity.URL, url);
        startActivity(intent);
    }

    /**
     * Fetches the issue and fills the header. It never ends the refresh; that is left to the
     * getReplies callbacks, so a top pull stops when the replies answer.
     */
    private void getDetail() {
        IssueDetailReq req = new IssueDetailReq();
        req.setAuth(App.getInstance().getAuth());
        IssueDetailReq.RequestData requestData = new IssueDetailReq.RequestData();
        requestData.setId(issueId);
        req.setRequest(requestData);

        Api api = RetrofitUtil.getInstance().create(Api.class);
        api.getIssueDetail(req).enqueue(new CallbackAdapter<>(new BusinessCallback<IssueDetailResp>() {
            @Override
            public void onSuccess(IssueDetailResp response) {
                // A null data block leaves the header as it was. The lifecycle check keeps a
                // closing screen's views from being updated.
                if (isFinishing() || isDestroyed() || response.getData() == null) {
                    return;
                }
                IssueDetailResp.Data data = response.getData();
                headView.setStatus(data.getStatus());
                headView.setPubTime(data.getCreate_time());
                headView.setContent(data.getContent());
                headView.setFlag(data.getClassify_name());
                // A null media list keeps the earlier pics, so header image taps still page
                // through the last known images. The header itself is still given null.
                if (data.getPic() != null) {
                    pics = data.getPic();
                }
                headView.setPic(data.getPic());
                headView.setFiles(data.getFile());
            }

            @Override
            public void onFailure(int errorCode, int subErrorCode, String errorMsg) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                showToast(errorMsg);
            }

            @Override
            public void onError(Throwable throwable, String errorMsg) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                showToast(errorMsg);
            }
        }));
    }

    /**
     * isLoad true appends page pageNum + 1; false reloads page 1 behind the reply count row.
     */
    private void getReplies(boolean isLoad) {
        // Example: with pageNum 2, a bottom pull requests page 3. pageNum moves only when that
        // page arrives, so a failed load is retried with the same number.
        int page = isLoad ? pageNum + 1 : 1;
        IssueRelyListReq req = new IssueRelyListReq();
        req.setAuth(App.getInstance().getAuth());
        IssueRelyListReq.RequestData requestData = new IssueRelyListReq.RequestData();
        requestData.setId(issueId);
        requestData.setPageNum(page);
        req.setRequest(requestData);

        Api api = RetrofitUtil.getInstance().create(Api.class);
        api.getIssueReplyList(req).enqueue(new CallbackAdapter<>(new BusinessCallback<IssueReplyResp>() {
            @Override
            public void onSuccess(IssueReplyResp response) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // Missing data ends the refresh with false, the same value passed when no pages
                // remain. The rows already shown are left untouched.
                if (response.getData() == null || response.getData().getList() == null) {
                    completeRefresh(false);
                    return;
                }
                List<IssueReplyDataWrap> items = new ArrayList<>();
                // Only a page-1 reload adds the count row, so appended pages never repeat it.
                if (!isLoad) {
                    IssueReplyDataWrap<String> count = new IssueReplyDataWrap<>();
                    count.setData(String.valueOf(response.getData().getTotalCount()));
                    items.add(count);
                }
                for (IssueReplyResp.Data.Reply reply : response.getData().getList()) {
                    IssueReplyDataWrap<IssueReplyResp.Data.Reply> item = new IssueReplyDataWrap<>();
                    item.setData(reply);
                    items.add(item);
                }
                // Page 1 replaces all rows, dropping any appended pages. Later pages are added
                // after the existing rows.
                if (!isLoad) {
                    adapter.setData(items);
                    pageNum = 1;
                } else {
                    adapter.addData(items);
                    pageNum = page;
                }
                // pageSize is whatever the request object holds, since this code never sets it.
                // The total is rounded up: 25 replies at 10 per page gives (25 + 9) / 10 = 3
                // pages.
                int pageSize = requestData.getPageSize();
                pageTotal = (response.getData().getTotalCount() + pageSize - 1) / pageSize;
                // Passes whether more pages remain; after page 3 of 3 that is false.
                completeRefresh(pageNum < pageTotal);
            }

            @Override
            public void onFailure(int errorCode, int subErrorCode, String errorMsg) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                showToast(errorMsg);
                // A failure leaves pageNum and the rows as they were, so the same page is asked
                // for again next time.
                completeRefresh();
            }

            @Override
            public void onError(Throwable throwable, String errorMsg) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                showToast(errorMsg);
                completeRefresh();
            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reply screen sets no result, so the replies are reloaded whenever it closes.
        if (requestCode == REPLY_CODE) {
            getReplies(false);
        }
    }
}
