/*
 * Registers a new account by phone number, optionally binding it to a third-party login whose type
 * and id arrive as intent extras. Tapping tvGetVCode validates the phone and calls regGetVCode; a
 * successful request starts countdownRunnable on the shared handler, which keeps the button locked
 * for about a minute. btnReg validates phone, code and password and calls reg. When reg succeeds,
 * it stores the returned user and a newly built auth on App, then replaces the task with
 * MainActivity after one second. finish cancels any pending countdown, so the runnable stops
 * updating views once the screen closes.
 */
package com.ixlevex.env.ui.entrance;

import android.content.Intent;
import android.os.Handler;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.ixlevex.env.Api;
import com.ixlevex.env.App;
import com.ixlevex.env.R;
import com.ixlevex.env.base.BaseActivity;
import com.ixlevex.env.common.BusinessCallback;
import com.ixlevex.env.common.CallbackAdapter;
import com.ixlevex.env.common.http.RetrofitUtil;
import com.ixlevex.env.common.util.CommonUtil;
import com.ixlevex.env.model.UserInfo;
import com.ixlevex.env.model.base.BaseRequest;
import com.ixlevex.env.model.base.BaseResponse;
import com.ixlevex.env.model.req.GetVCodeReq;
import com.ixlevex.env.model.req.RegisterReq;
import com.ixlevex.env.model.resp.RegisterResp;
import com.ixlevex.env.ui.main.MainActivity;
import com.ixlevex.env.ui.other.CommonWebActivity;

/**
 * 第三方授权登录注册页
 */
public class RegisterActivity extends BaseActivity {

    /**
     * 第三方授权类型
     */
    public static final String THIRD_TYPE = "third_type";

    /**
     * 第三方授权码
     */
    public static final String THIRD_ID = "third_id";

    /**
     * 源
     * 从哪个页面跳转过来的
     */
    public static final String SOURCE = "source";

    private AppCompatImageView ivBack;

    private AppCompatTextView tvGetVCode;

    private AppCompatEditText edtPhone;

    private AppCompatEditText edtCode;

    private AppCompatEditText edtPassword;

    private AppCompatButton btnReg;

    /**
     * 显示密码
     */
    private ImageButton ivbSeePassword;

    private AppCompatTextView tvService;

    private View llService;

    /**
     * 第三方登录的类型
     */
    private String thirdType = "";

    /**
     * 第三方登录的ID
     */
    private String thirdId = "";

    /**
     * 源
     * 从哪个页面跳转过来的
     */
    private String source = null;

    /**
     * Single handler that owns every countdown post; finish removes countdownRunnable from this
     * instance, so countdown posts must go through it.
     */
    private Handler handler = new Handler();

    /**
     * Seconds left in the resend countdown. countdownRunnable counts it down and puts it back to
     * 60 at zero, so the next request starts from a full minute.
     */
    private int seconds = 60;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_reg;
    }

    @Override
    protected void initUIComponent() {
        this.ivBack = findView(R.id.ivBack);
        this.tvGetVCode = findView(R.id.tvGetVCode);
        this.edtPhone = findView(R.id.edtPhone);
        this.edtCode = findView(R.id.edtCode);
        this.edtPassword = findView(R.id.edtNewPassword);
        this.btnReg = findView(R.id.btnReg);
        this.ivbSeePassword = findView(R.id.login_ivSeePassword);
        this.tvService = findView(R.id.tvService);
        this.llService = findView(R.id.llService);
    }

    @Override
    protected void processLogic() {
        SpannableString ss = new SpannableString("《服务协议》及《隐私政策》");
        // The end index is exclusive. Indices 0 to 6 cover the first six-character bracketed title
        // and 7 to 13 the second, so the joining character at index 6 is not underlined. Changing
        // the text means recomputing both ranges.
        ss.setSpan(new UnderlineSpan(), 0, 6, 0);
        ss.setSpan(new UnderlineSpan(), 7, 13, 0);
        tvService.setText(ss);
    }

    @Override
    protected void setListener() {
        this.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        this.tvGetVCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so surrounding spaces neither fail CommonUtil.isPhoneNumber nor reach
                // the request.
                String phone = edtPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入手机号码");
                    return;
                }

                if (!CommonUtil.isPhoneNumber(phone)) {
                    showToast("手机号码不正确");
                    return;
                }
                regGetVCode(phone);
            }
        });

        this.btnReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in field order and stop at the first failure, so each tap shows at
                // most one toast.
                final String phone = edtPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入手机号码");
                    return;
                }

                if (!CommonUtil.isPhoneNumber(phone)) {
                    showToast("手机号码不正确");
                    return;
                }

                final String code = edtCode.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    showToast("请输入验证码");
                    return;
                }

                final String password = edtPassword.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    showToast("请输入密码");
                    return;
                }
                // thirdId and thirdType stay empty strings unless getExtraParams found non-empty
                // extras, so a plain registration sends empty values rather than null.
                reg(phone,code,password,thirdId,thirdType);
            }
        });

        this.ivbSeePassword.setOnClickListener(v -> {
            // The button's selected state records whether the password is currently shown. Each
            // tap flips it and swaps the transformation method to match.
            if (!ivbSeePassword.isSelected()) {
                ivbSeePassword.setSelected(true);
                //显示密码
                edtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                ivbSeePassword.setSelected(false);
                //隐藏密码
                edtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            //刷新输入框
            edtPassword.postInvalidate();
            // After the display switch, the caret is placed after the last character so typing
            // continues at the end.
            CharSequence text = edtPassword.getText();
            //移动焦点至文字末端
            if (text instanceof Spannable) {
                Spannable spanText = (Spannable) text;
                Selection.setSelection(spanText, text.length());
            }
        });

        this.llService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the shared web page screen, passing the agreement title and address as
                // extras.
                Intent intent = new Intent(RegisterActivity.this, CommonWebActivity.class);
                intent.putExtra("title", "服务协议及隐私政策");
                intent.putExtra("url", "http://www.ecoservice.example/protocol.html");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        // Without an intent the defaults stay: empty third-party fields and a null source.
        if (intent == null) {
            return;
        }
        String thirdType = intent.getStringExtra(THIRD_TYPE);
        String thirdId = intent.getStringExtra(THIRD_ID);
        // Empty extras are ignored, so these fields keep their empty-string defaults instead of
        // becoming null.
        if (!TextUtils.isEmpty(thirdType)) {
            this.thirdType = thirdType;
        }
        if (!TextUtils.isEmpty(thirdId)) {
            this.thirdId = thirdId;
        }
        this.source = intent.getStringExtra(SOURCE);
    }

    @Override
    public void finish() {
        // Removing the pending countdown first keeps countdownRunnable from re-posting itself and
        // updating tvGetVCode after the screen is gone.
        handler.removeCallbacks(countdownRunnable);
        super.finish();
    }

    /**
     * 获取注册验证码
     *
     * @param phone 手机号
     */
    private void regGetVCode(String phone) {
        // Disabled before the request so repeated taps cannot send several codes. Failure and
        // error re-enable it, while success leaves it disabled until countdownRunnable reaches
        // zero.
        this.tvGetVCode.setEnabled(false);
        showLoading("操作中...", true);
        GetVCodeReq.Request request = new GetVCodeReq.Request();
        request.setType("1");
        request.setMobile(phone);
        GetVCodeReq req = new GetVCodeReq();
        req.setAuth(App.getInstance().getAuth());
        req.setRequest(request);

        RetrofitUtil.getInstance().create(Api.class).getVCode(req).enqueue(new CallbackAdapter<BaseResponse>(
                new BusinessCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse resp) {
                        // Results that arrive while the screen is closing are dropped, so no view
                        // or dialog is touched.
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        dismissLoading();
                        showToast("请注意查收短信");

                        // The first tick comes one second after success; countdownRunnable then
                        // re-posts itself each second.
                        handler.postDelayed(countdownRunnable, 1000);
                    }

                    @Override
                    public void onFailure(int httpCode, int businessCode, String errorMessage) {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        tvGetVCode.setEnabled(true);
                        dismissLoading();
                        showLongToast(errorMessage);
                    }

                    @Override
                    public void onError(Throwable throwable, String message) {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        tvGetVCode.setEnabled(true);
                        dismissLoading();
                        showLongToast(message);
                    }
                }
        ));
    }

    /**
     * Sends the registration together with the current device token and auth. On a success that
     * carries data, it stores the user locally and moves to the main screen; otherwise only the
     * server message is shown.
     */
    private void reg(final String phone,final String code,
                     final String password,
                     String thirdid, String thirdtype) {
        showLoading("正在操作...", true);
        RegisterReq.RegisterData registerData = new RegisterReq.RegisterData();
        registerData.setLoginName(phone);
        registerData.setPassword(password);
        registerData.setVcode(code);
        registerData.setThirdId(thirdid);
        registerData.setThirdType(thirdtype);
        registerData.setDeviceToken(App.getInstance().getDeviceToken());

        RegisterReq req = new RegisterReq();
        req.setRequest(registerData);
        req.setAuth(App.getInstance().getAuth());
        RetrofitUtil.getInstance().create(Api.class).register(req).enqueue(new CallbackAdapter<RegisterResp>(new BusinessCallback<RegisterResp>() {
            @Override
            public void onSuccess(RegisterResp registerResp) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                dismissLoading();
                // Without data the user stays on this screen. The server message below is shown in
                // both cases.
                if (registerResp.getData() != null) {
                    // A new Auth is built from the returned user identity, and buildToken is
                    // called on it before it is handed to App.
                    BaseRequest.Auth auth = new BaseRequest.Auth();
                    auth.setUserIdentity(registerResp.getData().getUser_identity());
                    auth.buildToken();

                    UserInfo userInfo = registerResp.getData().getUserInfo();
                    // The phone and password typed into the form are written into the returned
                    // user info before it is stored on App.
                    userInfo.setUserName(phone);
                    userInfo.setPassword(password);

                    App.getInstance().setUserInfo(userInfo);
                    App.getInstance().setAuth(auth);

                    // The move is delayed by one second, so the activity state is checked again
                    // when the runnable actually runs.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishing() || isDestroyed()) {
                                return;
                            }
                            /*前往主页*/
                            Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                            // NEW_TASK together with CLEAR_TASK clears the current task, so
                            // pressing back on the main screen does not return to the entrance
                            // pages.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                    }, 1000);
                }
                showToast(registerResp.getMsg());
            }

            @Override
            public void onFailure(int httpCode, int businessCode, String errorMessage) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                dismissLoading();
                showLongToast(errorMessage);
            }

            @Override
            public void onError(Throwable throwable, String message) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                dismissLoading();
                showLongToast(message);
            }
        }));
    }

    /**
     * Timing example after regGetVCode succeeds: the run at 1 s shows 59S and the run at 60 s
     * shows 0S. The run at 61 s sees zero, restores the label, re-enables the button and resets
     * seconds, so the button stays disabled about 61 seconds.
     */
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (seconds > 0) {
                seconds--;
                tvGetVCode.setText(String.format("%sS", seconds));
                handler.postDelayed(this, 1000);
            } else {
                tvGetVCode.setText("重新获取");
                tvGetVCode.setEnabled(true);
                // This run did not re-post, so this call only makes sure the chain has stopped
                // before the counter is reset.
                handler.removeCallbacks(this);
                // 为下次获取验证码重置倒计时
                seconds = 60;
            }
        }
    };
}
