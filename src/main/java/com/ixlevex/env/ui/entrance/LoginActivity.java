/*
 * Runs the sign-in screen: a user name and password form that posts a login request, plus QQ,
 * WeChat and Weibo buttons that get the user's platform id through UMShareAPI and post a
 * third-party login. Launch extras (source, bind flag, relogin flag, third-party type and id) are
 * read into fields and kept across recreation. They decide which controls are hidden and where the
 * screen goes after success. Both login paths build a new auth token and enqueue a Retrofit call;
 * on success they store the user and auth on the App singleton, and showHome then posts the source
 * as a sticky EventBus event and closes the screen. Storage permissions are checked on each
 * resume.
 */
package com.ixlevex.env.ui.entrance;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.ixlevex.env.Api;
import com.ixlevex.env.App;
import com.ixlevex.env.R;
import com.ixlevex.env.base.BaseActivity;
import com.ixlevex.env.base.DeniedPermissions;
import com.ixlevex.env.base.Permissions;
import com.ixlevex.env.base.widget.OnMultiClickListener;
import com.ixlevex.env.common.BusinessCallback;
import com.ixlevex.env.common.CallbackAdapter;
import com.ixlevex.env.common.http.RetrofitUtil;
import com.ixlevex.env.model.UserInfo;
import com.ixlevex.env.model.base.BaseRequest;
import com.ixlevex.env.model.req.LoginReq;
import com.ixlevex.env.model.req.ThirdpartyLogin;
import com.ixlevex.env.model.resp.LoginResp;
import com.ixlevex.env.model.resp.ThirdpartyLoginResp;
import com.ixlevex.env.ui.main.MainActivity;
import com.ixlevex.env.util.SPHelper;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public class LoginActivity extends BaseActivity {

    /**
     * These keys serve as both intent extra names and saved-state Bundle keys. The same names are
     * read in getExtraParams and handleSavedInstanceState, written in onSaveInstanceState, and put
     * on the intent sent to BindGuideActivity.
     */
    public static final String SOURCE = "source";
    /**
     * These are possible values for the SOURCE extra. This class never compares against them; it
     * only forwards whatever source string it received.
     */
    public static final String SOURCE_SHARE = "sourceShare";
    public static final String SOURCE_CHAT = "sourceChat";
    public static final String SOURCE_USER_CENTER = "sourceUserCenter";
    public static final String SOURCE_STEWARD = "sourceSteward";
    public static final String RELOGIN_FLAG = "reLoginFlag";

    /**
     * When BIND_FLAG is set, the password login also carries the THIRD_TYPE and THIRD_ID received
     * at launch, so the server gets the third-party account together with the credentials.
     */
    public static final String BIND_FLAG = "bindFlag";
    public static final String THIRD_TYPE = "third_type";
    public static final String THIRD_ID = "third_id";

    private AppCompatImageView ivBack;
    private TextView tvReg;

    private EditText edtPhone;
    private EditText edtPassword;
    private ImageButton ivbSeePassword;
    private Button btnLogin;
    private TextView tvForgetPassword;

    /**
     * Loaded from preferences in processLogic and flipped by the remember row. It is read only
     * after a successful password login, to decide whether the typed credentials are saved or
     * cleared.
     */
    private boolean rememberMe = false;
    private View viewRemember;

    private View thirdLayout;
    private ImageView ivQQlogin;
    private ImageView ivWxLogin;
    private ImageView ivWeiBo;

    /**
     * Launch parameters. They keep their defaults (null or false) when the intent has no such
     * extras.
     */
    private String source;
    private boolean bindFlag;
    private boolean relogin;
    private String thirdType;
    private String thirdId;

    /**
     * Assigned in processLogic. onSaveInstanceState, onActivityResult and the third-party buttons
     * dereference it, so they assume processLogic has already run.
     */
    private UMShareAPI umShareAPI;

    private String license;

    /**
     * Held only so onDestroy can cancel a request still in flight.
     */
    private Call<LoginResp> loginCall;
    private Call<ThirdpartyLoginResp> thirdLoginCall;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    protected boolean isStatusBarTranslucent() {
        return false;
    }

    @Override
    protected void initUIComponent() {
        ivBack = findView(R.id.ivBack);
        tvReg = findView(R.id.tvReg);

        edtPhone = findView(R.id.login_phone_edit);
        edtPassword = findView(R.id.login_pass_edit);
        ivbSeePassword = findView(R.id.login_ivSeePassword);
        btnLogin = findView(R.id.login_btnLogin);
        tvForgetPassword = findView(R.id.tv_forget_pwd);
        viewRemember = findView(R.id.ll_remember);

        thirdLayout = findView(R.id.login_third_layout);
        ivQQlogin = findViewById(R.id.ivQQLogin);
        ivWxLogin = findViewById(R.id.ivWxLogin);
        ivWeiBo = findView(R.id.ivWeiBo);
    }

    @Override
    protected void handleSavedInstanceState(Bundle savedInstanceState) {
        super.handleSavedInstanceState(savedInstanceState);
        // With no saved state, the fields keep whatever values they already had.
        if (savedInstanceState != null) {
            source = savedInstanceState.getString(SOURCE);
            bindFlag = savedInstanceState.getBoolean(BIND_FLAG);
            relogin = savedInstanceState.getBoolean(RELOGIN_FLAG);
            thirdType = savedInstanceState.getString(THIRD_TYPE);
            thirdId = savedInstanceState.getString(THIRD_ID);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(SOURCE, source);
        outState.putBoolean(BIND_FLAG, bindFlag);
        outState.putBoolean(RELOGIN_FLAG, relogin);
        outState.putString(THIRD_TYPE, thirdType);
        outState.putString(THIRD_ID, thirdId);
        // Lets the Umeng SDK keep its own authorization state across recreation.
        umShareAPI.onSaveInstanceState(outState);
    }

    @Override
    protected void processLogic() {
        rememberMe = SPHelper.isRememberMe(App.getInstance());
        viewRemember.setSelected(rememberMe);
        // Prefills the form only when remember-me was stored as true. An unchecked login stores
        // empty strings, so nothing stale is shown.
        if (rememberMe) {
            edtPhone.setText(SPHelper.getUserName(App.getInstance()));
            edtPassword.setText(SPHelper.getPassword(App.getInstance()));
            btnLogin.setFocusable(true);
        }

        // A bind login is a password-only step, so registration, third-party buttons,
        // forgot-password and remember-me are hidden. Because the remember toggle can't be
        // reached, rememberMe keeps the value loaded from preferences and still applies on
        // success.
        if (bindFlag) {
            tvReg.setVisibility(View.GONE);
            thirdLayout.setVisibility(View.GONE);
            tvForgetPassword.setVisibility(View.GONE);
            viewRemember.setVisibility(View.GONE);
        }

        umShareAPI = UMShareAPI.get(LoginActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loaded from preferences on the first resume. Later resumes reload it only while it is
        // still empty.
        if (TextUtils.isEmpty(license)) {
            license = SPHelper.getLicense(this);
        }
        // Runs on every resume, so coming back from the system settings screen triggers a fresh
        // permission check.
        reqPermission();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results so the Umeng SDK can finish an authorization started by
        // getPlatformInfo and report it to infoListener.
        umShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending requests. The callbacks also check isFinishing and isDestroyed
        // in case a response is delivered anyway.
        if (loginCall != null) loginCall.cancel();
        if (thirdLoginCall != null) thirdLoginCall.cancel();
        UMShareAPI.get(this).release();
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(v -> finish());
        tvReg.setOnClickListener(v -> startActivity(new Intent(LoginActivity.this, RegisterActivity.class)));
        ivbSeePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's selected state records that the password is shown as plain text;
                // each click toggles it and swaps the transformation to match.
                if (!ivbSeePassword.isSelected()) {
                    ivbSeePassword.setSelected(true);
                    edtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    ivbSeePassword.setSelected(false);
                    edtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                edtPassword.postInvalidate();
                // Setting a new transformation can move the cursor, so the selection is placed
                // back after the last character.
                CharSequence text = edtPassword.getText();
                if (text instanceof Spannable) {
                    Spannable spanText = (Spannable) text;
                    Selection.setSelection(spanText, text.length());
                }
            }
        });

        btnLogin.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Both values are trimmed, and the trimmed strings are what gets sent and later
                // stored, so an input of only spaces counts as empty.
                final String userName = edtPhone.getText().toString().trim();
                final String password = edtPassword.getText().toString().trim();
                if (TextUtils.isEmpty(userName)) {
                    showToast("请输入用户名");
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    showToast("请输入密码");
                    return;
                }
                login(userName, password);
            }
        });

        tvForgetPassword.setOnClickListener(v -> startActivity(new Intent(LoginActivity.this, ForgetPasswordActivity.class)));
        viewRemember.setOnClickListener(v -> {
            rememberMe = !rememberMe;
            viewRemember.setSelected(rememberMe);
        });

        // All three buttons share infoListener. The SHARE_MEDIA value passed here is what
        // onComplete maps to the server's type code.
        ivQQlogin.setOnClickListener(v -> umShareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ, infoListener));
        ivWxLogin.setOnClickListener(v -> umShareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, infoListener));
        ivWeiBo.setOnClickListener(v -> umShareAPI.getPlatformInfo(LoginActivity.this, SHARE_MEDIA.SINA, infoListener));
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        // Without an intent, every launch field keeps its default, so this behaves as a plain
        // login with no source.
        if (intent == null) {
            return;
        }
        source = intent.getStringExtra(SOURCE);
        bindFlag = intent.getBooleanExtra(BIND_FLAG, false);
        relogin = intent.getBooleanExtra(RELOGIN_FLAG, false);
        thirdType = intent.getStringExtra(THIRD_TYPE);
        thirdId = intent.getStringExtra(THIRD_ID);
    }

    private void login(final String userName, final String password) {
        showLoading("正在登录...", true);
        LoginReq.Request request = new LoginReq.Request();
        request.setLoginName(userName);
        request.setPassword(password);
        request.setDeviceToken(App.getInstance().getDeviceToken());

        // Outside a bind flow, the third-party fields are left unset on the request.
        if (bindFlag) {
            request.setThirdType(thirdType);
            request.setThirdId(thirdId);
        }

        LoginReq loginReq = new LoginReq();
        // The same Auth object is captured by the callback. On success the server's user identity
        // is added to it, and only then is it stored in App, so App never holds an auth without an
        // identity from this login.
        final BaseRequest.Auth auth = new BaseRequest.Auth();
        auth.buildToken();
        loginReq.setAuth(auth);
        loginReq.setRequest(request);

        loginCall = RetrofitUtil.getInstance().create(Api.class).login(loginReq);
        loginCall.enqueue(new CallbackAdapter<>(new BusinessCallback<LoginResp>() {
            @Override
            public void onSuccess(LoginResp resp) {
                // The response may come after the screen has started closing; in that case no
                // dialog or toast is touched.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                dismissLoading();

                // Success needs both data and userInfo. For example, data present with a null
                // userInfo falls through to the invalid-user toast and leaves App unchanged.
                LoginResp.Data data = resp.getData();
                if (data != null) {
                    auth.setUserIdentity(data.getUserIdentity());
                    if (data.getUserInfo() != null) {
                        // The typed credentials are attached to the returned user info before it
                        // is stored in App.
                        data.getUserInfo().setUserName(userName);
                        data.getUserInfo().setPassword(password);
                        App.getInstance().setUserInfo(data.getUserInfo());
                        if (rememberMe) {
                            SPHelper.saveUserName(App.getInstance(), userName);
                            SPHelper.savePassword(App.getInstance(), password);
                        } else { //清除记录的账号密码
                            // Unchecking remember-me overwrites any earlier saved credentials with
                            // empty strings instead of leaving them in preferences.
                            SPHelper.saveUserName(App.getInstance(), "");
                            SPHelper.savePassword(App.getInstance(), "");
                        }
                        SPHelper.saveRememberMe(App.getInstance(), rememberMe);
                        App.getInstance().setAuth(auth);
                        showHome();
                        return;
                    }
                }
                showLongToast("用户信息无效");
            }

            @Override
            public void onFailure(int code, int subCode, String msg) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                dismissLoading();
                showToast(msg);
            }

            @Override
            public void onError(Throwable exception, String errMsg) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                dismissLoading();
                showToast(errMsg);
            }
        }));
    }

    //显示主界面
    private void showHome() {
        // The event is sticky, so a subscriber that registers after this screen closes still
        // receives it. A null or empty source is sent as "UNKNOWN".
        if (TextUtils.isEmpty(source)) {
            EventBus.getDefault().postSticky("UNKNOWN");
        } else {
            EventBus.getDefault().postSticky(source);
        }

        // A bind or relogin flow starts MainActivity in a new, cleared task, which replaces every
        // activity below this one. Otherwise finishing simply returns to the screen that opened
        // the login.
        if (bindFlag || relogin) {
            final Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
    }

    /**
     * UM alert and get User Info callback
     */
    UMAuthListener infoListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            showLoading("正在拉取授权", true);
        }

        /**
         * if you want to get User Info ,do something in here
         * @param platform the different platform
         * @param action is <code>getPlatformInfo</code>
         * @param data is the all User Info in HashMap
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            dismissLoading();
            // Maps the platform to the type string sent to the server: QQ to "1", WEIXIN to "2",
            // SINA to "3".
            String type = (platform == SHARE_MEDIA.QQ) ? "1"
                    : (platform == SHARE_MEDIA.WEIXIN) ? "2"
                    : (platform == SHARE_MEDIA.SINA) ? "3" : "";
            // Only the uid entry is passed on. A null map ends the flow with a toast and no
            // request.
            if (data != null) {
                String openid = data.get("uid");//openid
                String name = data.get("name");//昵称
                String iconurl = data.get("iconurl");//头像
                boolean male = "男".equals(data.get("gender"));

                threeLogin(type, openid);
            } else {
                showToast("用户基本信息无效");
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            dismissLoading();
            // The loading dialog opened in onStart is dismissed in onComplete, onError and
            // onCancel alike, so no path leaves it showing.
            Toast.makeText(LoginActivity.this, "失败：" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            dismissLoading();
            Toast.makeText(LoginActivity.this, "取消授权", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Logs in with a platform type and id instead of a password. A fresh Auth is built for this
     * request in the same way as in login.
     */
    private void threeLogin(final String type, final String openid) {
        showLoading("正在登录...", true);

        final BaseRequest.Auth auth = new BaseRequest.Auth();
        auth.buildToken();
        ThirdpartyLogin req = new ThirdpartyLogin();
        req.setAuth(auth);

        ThirdpartyLogin.RequestData data = new ThirdpartyLogin.RequestData();
        data.setDeviceToken(App.getInstance().getDeviceToken());
        data.setThirdType(type);
        data.setThirdId(openid);
        req.setRequest(data);

        thirdLoginCall = RetrofitUtil.getInstance().create(Api.class).thirdpartyLogin(req);
        thirdLoginCall.enqueue(new CallbackAdapter<>(new BusinessCallback<ThirdpartyLoginResp>() {
            @Override
            public void onSuccess(ThirdpartyLoginResp resp) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                dismissLoading();
                // Missing data means neither the bound nor the unbound path can be chosen, so the
                // user only sees an error.
                if (resp.getData() == null) {
                    showLongToast("服务器返回的数据有误");
                    return;
                }
                // Only an isBind of 1 counts as bound; any other value leads to the bind guide.
                if (resp.getData().getIsBind() == 1) {//已经绑定
                    if (resp.getData().getUserInfo() != null) {
                        UserInfo userInfo = resp.getData().getUserInfo().getUserInfo();
                        if (userInfo != null) {
                            App.getInstance().setUserInfo(userInfo);

                            // The identity is read from the outer user-info wrapper, while the
                            // stored UserInfo comes from inside it. Both must be present before
                            // App is updated.
                            auth.setUserIdentity(resp.getData().getUserInfo().getUserIdentity());
                            App.getInstance().setAuth(auth);
                            showHome();
                        } else {
                            showLongToast("用户信息无效");
                        }
                    } else {
                        showLongToast("用户信息无效");
                    }

                } else { //未绑定账号
                    // For an unbound account, this screen stays open under BindGuideActivity. The
                    // source, type and id are forwarded under the same keys this activity reads at
                    // launch.
                    final Intent intent = new Intent(LoginActivity.this, BindGuideActivity.class);
                    intent.putExtra(SOURCE, source);
                    intent.putExtra(THIRD_TYPE, type);
                    intent.putExtra(THIRD_ID, openid);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(int code, int subCode, String msg) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                dismissLoading();
                showToast(msg);
            }

            @Override
            public void onError(Throwable exception, String errMsg) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                dismissLoading();
                showToast(errMsg);
            }
        }));
    }

    private void reqPermission() {
        // Both storage permissions are requested together under the same label.
        checkPermission(new Permissions[]{
                        new Permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, "存储空间"),
                        new Permissions(Manifest.permission.READ_EXTERNAL_STORAGE, "存储空间")},
                new OnPermissionCheckedListener() {

                    @Override
                    public void grantAll() { //已经获取了全部权限，什么都不做
                    }

                    @Override
                    public void denied(List<DeniedPermissions> deniedList) {
                        // A do-not-ask denial is answered at once, so asking again would loop;
                        // the settings dialog shown after it lets the user allow it instead.
                        for (DeniedPermissions denied : deniedList) {
                            if (denied.isDoNotAsk()) return;
                        }
                        // Each plain denial triggers another request straight away. This repeats
                        // until everything is granted or one permission is marked do-not-ask.
                        setCheckAgain();
                        reqPermission();
                    }

                    @Override
                    public void lostRequired(List<Permissions> targetList) {

                    }
                }
        );
    }

}
