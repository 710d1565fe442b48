/*
 * Shows and changes which of QQ, WeChat and Weibo are bound to the signed-in account. getData
 * fetches the bind list, and setupUI writes each platform's status label. The row click handlers
 * read those same labels back, so the label text "已绑定" is the only record of bind state on this
 * screen. An unbound row starts a platform authorization through umShareAPI, and infoListener
 * passes the returned uid to opt. A bound row asks for confirmation in unbindDialog, which also
 * calls opt. After a successful opt, getData runs again to refresh the labels.
 */
package com.ixlevex.env.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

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
import com.ixlevex.env.model.base.BaseResponse;
import com.ixlevex.env.model.req.GetBindListReq;
import com.ixlevex.env.model.req.UnbindReq;
import com.ixlevex.env.model.resp.GetBindListResp;
import com.ixlevex.env.ui.widget.UniversalDialog;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import retrofit2.Call;

/**
 * 三方绑定页面
 */
public class BindListActivity extends BaseActivity {

    private AppCompatImageView ivBack;

    /**
     * Clickable rows, one per platform; each click either binds or unbinds depending on that row's
     * status label.
     */
    private View rlWX, rlWB, rlQQ;

    /**
     * Hold "已绑定" or "未绑定" as written by setupUI; the row click handlers compare against this exact
     * text to choose between bind and unbind.
     */
    private AppCompatTextView tvWXStatus, tvWBStatus, tvQQStatus;

    private SwipyRefreshLayout refreshLayout;

    /**
     * Assigned only in processLogic; the click handlers, onSaveInstanceState and onActivityResult
     * all read it.
     */
    private UMShareAPI umShareAPI;

    @Override
    protected void initUIComponent() {
        ivBack = findView(R.id.ivBack);
        rlWX = findView(R.id.rlWX);
        rlWB = findView(R.id.rlWB);
        rlQQ = findView(R.id.rlQQ);
        tvWXStatus = findView(R.id.tvWeixinStatus);
        tvWBStatus = findView(R.id.tvWeiBoStatus);
        tvQQStatus = findView(R.id.tvQQStatus);
        refreshLayout = findView(R.id.swipe_refresh_layout);
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void processLogic() {
        setRefreshTarget(refreshLayout, true);
        umShareAPI = UMShareAPI.get(this);
        getData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        umShareAPI.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the share SDK, which handles the authorization screens opened by
        // getPlatformInfo.
        umShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放资源
        UMShareAPI.get(BindListActivity.this).release();
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rlWX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type codes sent to the server are 1 for QQ, 2 for WeChat and 3 for Weibo, the
                // same mapping infoListener.onComplete uses when binding.
                if ("已绑定".equals(tvWXStatus.getText().toString())) {
                    unbindDialog("微信", 2);
                } else {
                    umShareAPI.getPlatformInfo(BindListActivity.this, SHARE_MEDIA.WEIXIN, infoListener);
                }
            }
        });
        rlWB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("已绑定".equals(tvWBStatus.getText().toString())) {
                    unbindDialog("微博", 3);
                } else {
                    umShareAPI.getPlatformInfo(BindListActivity.this, SHARE_MEDIA.SINA, infoListener);
                }
            }
        });
        rlQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("已绑定".equals(tvQQStatus.getText().toString())) {
                    unbindDialog("QQ", 1);
                } else {
                    umShareAPI.getPlatformInfo(BindListActivity.this, SHARE_MEDIA.QQ, infoListener);
                }
            }
        });
        refreshLayout.setOnRefreshListener(direction -> {
            // Only a pull from the top reloads the list; other swipe directions are ignored.
            if (direction == SwipyRefreshLayoutDirection.TOP) {
                getData();
            }
        });
    }

    /**
     * Receives the outcome of getPlatformInfo. Every outcome dismisses the loading shown in
     * onStart, and only onComplete goes on to bind.
     */
    UMAuthListener infoListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            showLoading("正在拉取授权", true);
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            dismissLoading();
            // Maps the platform back to the server's type code; any other platform leaves 0.
            int type = 0;
            if (share_media == SHARE_MEDIA.QQ) {
                type = 1;
            } else if (share_media == SHARE_MEDIA.WEIXIN) {
                type = 2;
            } else if (share_media == SHARE_MEDIA.SINA) {
                type = 3;
            }
            // Without user info there is no id to bind, so no request is sent.
            if (map == null) {
                showToast("用户基本信息无效");
                return;
            }
            String uid;
            String name;
            String iconUrl; // iconurl
            boolean male;

            // Only uid reaches the server, as the third-party id passed to opt.
            uid = map.get("uid");
            name = map.get("name");
            iconUrl = map.get("iconurl");
            male = "男".equals(map.get("gender"));
            opt(type, true, uid); // 绑定
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            dismissLoading();
            Toast.makeText(BindListActivity.this, "失败：" + throwable.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            dismissLoading();
            Toast.makeText(BindListActivity.this, "取消授权", Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_bind_list;
    }

    /**
     * Requests the current bind state and hands its data to setupUI. Each outcome also ends the
     * refresh indicator, whether a pull or setRefreshing in opt started it.
     */
    private void getData() {
        // 构造请求参数
        GetBindListReq req = new GetBindListReq();
        req.setAuth(App.getInstance().getAuth());
        req.setRequest(new GetBindListReq.RequestData());

        Call<GetBindListResp> call = RetrofitUtil.getInstance().getRetrofit().create(Api.class).getBindList(req);
        call.enqueue(new CallbackAdapter<>(new BusinessCallback<GetBindListResp>() {
            @Override
            public void onSuccess(GetBindListResp response) {
                // The reply can arrive after the screen has closed; touching views or toasts then
                // is skipped.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                completeRefresh();
                // A missing data block leaves the labels as they were.
                if (response.getData() != null) {
                    setupUI(response.getData());
                }
            }

            @Override
            public void onFailure(int code, int biz_code, String biz_msg) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                completeRefresh();
                showLongToast(biz_msg);
            }

            @Override
            public void onError(Throwable throwable, String errorMsg) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                completeRefresh();
                showLongToast(errorMsg);
            }
        }));
    }

    /**
     * Asks the user to confirm before unbinding; only the OK button sends the request, with bind
     * flag 0 and an empty third-party id.
     */
    private void unbindDialog(String name, int type) {
        UniversalDialog dialog = new UniversalDialog();
        dialog.setConfirmText("确定");
        dialog.setNegativeText("取消");
        dialog.setMainMessage(String.format("解除%s绑定吗", name));
        dialog.setCallback(new UniversalDialog.CallbackAdapter() {
            @Override
            public void onOKClick() {
                super.onOKClick();
                opt(type, false, "");
            }
        });
        dialog.show(getSupportFragmentManager(), "解绑");
    }

    /**
     * Sends one bind or unbind request for a platform type. For example, binding QQ with uid "abc"
     * sends type 1, bind 1 and thirdId "abc". Unbinding WeChat sends type 2, bind 0 and an empty
     * thirdId, and openId is ignored.
     */
    private void opt(int type, boolean isBind, String openId) {
        showLoading("正在操作...", false);
        // 构造请求参数
        UnbindReq req = new UnbindReq();
        req.setAuth(App.getInstance().getAuth());
        UnbindReq.RequestData requestData = new UnbindReq.RequestData();
        requestData.setType(type);
        if (isBind) {
            requestData.setBind(1);
            requestData.setThirdId(openId);
        } else {
            requestData.setBind(0);
            requestData.setThirdId("");
        }
        req.setRequest(requestData);

        Call<BaseResponse> call = RetrofitUtil.getInstance().getRetrofit().create(Api.class).unBind(req);
        call.enqueue(new CallbackAdapter<>(new BusinessCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                dismissLoading();
                if (isBind) {
                    showToast("绑定成功");
                } else {
                    showToast("解绑成功");
                }
                // Shows the refresh indicator while the list reloads; getData's callbacks hide it
                // again.
                setRefreshing();
                getData();
            }

            @Override
            public void onFailure(int code, int biz_code, String biz_msg) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                dismissLoading();
                // On failure the labels are not reloaded, so they keep their previous state.
                showLongToast(biz_msg);
            }

            @Override
            public void onError(Throwable throwable, String errorMsg) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                dismissLoading();
                showLongToast(errorMsg);
            }
        }));
    }

    /**
     * Only a value of exactly 1 counts as bound. For example, qq 1 shows "已绑定", while qq 0 or any
     * other number shows "未绑定".
     */
    private void setupUI(GetBindListResp.BindData data) {
        if (data == null) {
            return;
        }
        tvQQStatus.setText(data.getQq() == 1 ? "已绑定" : "未绑定");
        tvWBStatus.setText(data.getWeibo() == 1 ? "已绑定" : "未绑定");
        tvWXStatus.setText(data.getWechat() == 1 ? "已绑定" : "未绑定");
    }
}
