/*
 * Shows a web page named by intent extras in a bridge-enabled web view, with a title bar, optional
 * sharing and a collect toggle for the resource the page shows. processLogic loads the URL that
 * getExtraParams read, so the extras must be read first. The collect state is fetched only for a
 * signed-in user, or after a login started from this page posts its "sourceShare" event. The
 * collected flag holds the server's answer and decides whether a tap on the collect icon adds or
 * cancels. Downloads the page offers go to DownloadDialogActivity, and a successful one opens the
 * file in X5ReaderActivity.
 */
package com.ixlevex.env.ui.other;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.ixlevex.env.Api;
import com.ixlevex.env.App;
import com.ixlevex.env.R;
import com.ixlevex.env.base.BaseActivity;
import com.ixlevex.env.common.BusinessCallback;
import com.ixlevex.env.common.CallbackAdapter;
import com.ixlevex.env.common.http.RetrofitUtil;
import com.ixlevex.env.model.base.BaseResponse;
import com.ixlevex.env.model.req.CollectReq;
import com.ixlevex.env.model.req.GetCollectStatusReq;
import com.ixlevex.env.model.resp.GetCollectStatusResp;
import com.ixlevex.env.ui.entrance.LoginActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class CommonWebActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Intent extra keys; callers such as the notice list fill them when opening this page.
     */
    public static final String TITLE = "title";
    public static final String SHARE_TITLE = "shareTitle";
    public static final String URL = "url";
    public static final String RES_ID = "resId";
    public static final String RES_TYPE = "resType";

    private BridgeWebView webView;
    private AppCompatTextView tvTitle;
    private String url;
    private String title;
    private String shareTitle;
    private AppCompatImageView ivBack;
    private View llShare;
    private AppCompatImageView ivCollect;
    private AppCompatImageView ivShare;

    /**
     * Whether the resource is in the user's collection, as last reported or changed by the server.
     * It stays false until a status reply arrives, so a tap before then sends an add.
     */
    private boolean collected;

    /**
     * Request code for the download dialog, also used as the permission request code; the two
     * answers come through onActivityResult and onRequestPermissionsResult respectively, so they
     * don't mix.
     */
    private static final int DOWNLOAD_REQ_CODE = 1;
    private String resID;
    private String resType;
    /**
     * Set once the storage request is denied, so a resume does not ask again.
     */
    private boolean storageDenied;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_common_web;
    }

    @Override
    protected void initUIComponent() {
        ivBack = findView(R.id.ivBack);
        webView = findView(R.id.webView);
        tvTitle = findView(R.id.tvTitle);
        llShare = findView(R.id.llShare);
        ivCollect = findView(R.id.ivCollect);
        ivShare = findView(R.id.ivShare);
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        url = intent.getStringExtra(URL);
        title = intent.getStringExtra(TITLE);
        shareTitle = intent.getStringExtra(SHARE_TITLE);
        resID = intent.getStringExtra(RES_ID);
        resType = intent.getStringExtra(RES_TYPE);
    }

    @Override
    protected void processLogic() {
        webView.loadUrl(url);
        tvTitle.setText(title);

        // With no share title, for example when the caller leaves out SHARE_TITLE, the share row
        // is hidden.
        if (TextUtils.isEmpty(shareTitle)) {
            llShare.setVisibility(View.GONE);
        }

        // Only a user with a non-empty identity has a collection to query; other users get the
        // state later through onLoginSuccess.
        if (!TextUtils.isEmpty(App.getInstance().getAuth().getUserIdentity())) {
            getCollectStatue();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(String source) {
        if ("sourceShare".equals(source)) {
            getCollectStatue();
        }
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Forwards the page load percentage (0 to 100) to the web view's own progress
                // display.
                webView.setProgress(newProgress);
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The file is fetched by DownloadDialogActivity, whose result comes back to
                // onActivityResult under DOWNLOAD_REQ_CODE.
                Intent intent = new Intent(CommonWebActivity.this, DownloadDialogActivity.class);
                intent.putExtra(DownloadDialogActivity.URL, url);
                startActivityForResult(intent, DOWNLOAD_REQ_CODE);
            }
        });

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared link is the page URL itself, with the app name as the title and the
                // share title as the description.
                UMWeb web = new UMWeb(url);
                web.setTitle(getResources().getString(R.string.app_name));//标题
                web.setDescription(shareTitle);//描述
                web.setThumb(new UMImage(CommonWebActivity.this, R.mipmap.icon_share_logo));
                new ShareAction(CommonWebActivity.this)
                        .withMedia(web)
                        .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(CommonWebActivity.this.shareListener)
                        .open();
            }
        });

        ivCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A signed-out user is sent to log in with source "sourceShare". The tap is not
                // replayed, but the login event refreshes the icon state.
                if (TextUtils.isEmpty(App.getInstance().getAuth().getUserIdentity())) {
                    startActivity(new Intent(CommonWebActivity.this, LoginActivity.class).putExtra("source", "sourceShare"));
                    return;
                }

                // Passing the current flag as isCancel makes this a toggle: a collected resource
                // is cancelled with kind "2", anything else is added with kind "1".
                collect(resType, resID, collected);
            }
        });
    }

    /**
     * Created as a field initializer, so it already exists when the share click in setListener
     * uses it; each outcome only shows a toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            showToast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            showToast("分享失败" + t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            showToast("取消分享");
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume until the user denies the request, so a denial does not make
        // the request appear again each time the page comes back.
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!storageDenied && !EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, DOWNLOAD_REQ_CODE, perms)
                    .setRationale("需要读取/写入存储权限")
                    .setPositiveButtonText("申请")
                    .setNegativeButtonText("取消")
                    .build());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // From here on onResume stops asking for this instance's lifetime; the flag is not saved,
        // so a new instance asks again.
        storageDenied = true;
        showToast("无读取/写入存储权限，请检查设置");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == DOWNLOAD_REQ_CODE) {
            // Any other result code, including RESULT_CANCELED when the dialog is left before
            // finishing, is reported as a failure; RESULT_OK without data shows nothing.
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    showToast("下载成功");
                    String filePath = data.getStringExtra(DownloadDialogActivity.FILE_PATH);
                    // The saved file's path goes to the reader under the extra key "path".
                    Intent intent = new Intent(CommonWebActivity.this, X5ReaderActivity.class);
                    intent.putExtra("path", filePath);
                    startActivity(intent);
                }
            } else {
                showToast("下载失败");
            }
        }
    }

    private void collect(String type, String id, boolean isCancel) {
        CollectReq req = new CollectReq();
        req.setAuth(App.getInstance().getAuth());
        CollectReq.RequestData requestData = new CollectReq.RequestData();
        requestData.setType(type);
        requestData.setId(id);
        requestData.setKind(isCancel ? "2" : "1");

        req.setRequest(requestData);

        RetrofitUtil.getInstance().create(Api.class).collect(req)
                .enqueue(new CallbackAdapter<>(new BusinessCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        // Replies that arrive while the activity is closing are dropped, so no
                        // view is touched.
                        if (isFinishing() || isDestroyed()) return;
                        showToast(baseResponse.getMsg());
                        // The flag and the icon selection change together and only on success; on
                        // failure both keep the old state.
                        if (!isCancel) {
                            CommonWebActivity.this.collected = true;
                            ivCollect.setSelected(true);
                        } else {
                            CommonWebActivity.this.collected = false;
                            ivCollect.setSelected(false);
                        }
                    }

                    @Override
                    public void onFailure(int code, int errCode, String msg) {
                        if (isFinishing() || isDestroyed()) return;
                        dismissLoading();

                        showLongToast(msg);

                    }

                    @Override
                    public void onError(Throwable t, String msg) {
                        if (isFinishing() || isDestroyed()) return;
                        dismissLoading();

                        showLongToast(msg);

                    }

                }));
    }

    /**
     * Asks the server whether resID of resType is collected, then mirrors the answer into
     * collected and the icon's selected state.
     */
    private void getCollectStatue() {
        GetCollectStatusReq req = new GetCollectStatusReq();
        req.setAuth(App.getInstance().getAuth());
        GetCollectStatusReq.RequestData requestData = new GetCollectStatusReq.RequestData();
        requestData.setId(resID);
        requestData.setType(resType);

        req.setRequest(requestData);

        RetrofitUtil.getInstance().create(Api.class).getCollectStatue(req)
                .enqueue(new CallbackAdapter<>(new BusinessCallback<GetCollectStatusResp>() {
                    @Override
                    public void onSuccess(GetCollectStatusResp baseResponse) {
                        if (isFinishing() || isDestroyed()) return;

                        // A reply without data keeps the previous flag but still applies it to the
                        // icon.
                        if (baseResponse.getData() != null) {
                            collected = baseResponse.getData().isCollected();
                        }
                        ivCollect.setSelected(collected);
                    }

                    @Override
                    public void onFailure(int code, int errCode, String msg) {
                        if (isFinishing() || isDestroyed()) return;
                        dismissLoading();

                        showLongToast(msg);

                    }

                    @Override
                    public void onError(Throwable t, String msg) {
                        if (isFinishing() || isDestroyed()) return;
                        dismissLoading();

                        showLongToast(msg);

                    }

                }));
    }

}
