/*
 * Resets a forgotten password by phone. The code button checks the phone number, requests an SMS
 * code and, on success, runs a 60-second countdown on its own label. The confirm button checks all
 * three fields, sends the reset request and closes the screen a second after success. Both
 * requests go through the Retrofit Api with the app's auth attached, and each callback first
 * returns if the activity is finishing or destroyed. The handler and the seconds counter are
 * shared by the countdown runnable, the code request and finish().
 */
package com.ixlevex.env.ui.entrance;

import android.os.Handler;
import android.text.TextUtils;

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
import com.ixlevex.env.model.base.BaseResponse;
import com.ixlevex.env.model.req.GetVCodeReq;
import com.ixlevex.env.model.req.ResetPwdReq;

/**
 * Description： 忘记密码页面
 */
public class ForgetPasswordActivity extends BaseActivity {

    private AppCompatImageView ivBack;
    private AppCompatButton btnModify;
    private AppCompatTextView tvGetVCode; //获取验证码
    private AppCompatEditText edtPhone, edtCode, edtPassword; //手机号、验证码、新密码

    /**
     * Created with no Looper argument, so it posts to the thread that builds the activity.
     * finish() clears its pending countdown tick.
     */
    private Handler handler = new Handler();
    /**
     * Seconds left on the countdown; reset to 60 on each successful code request.
     */
    private int seconds = 60;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void initUIComponent() {
        ivBack = findView(R.id.ivBack);
        tvGetVCode = findView(R.id.tvGetVCode);
        edtPhone = findView(R.id.edtPhone);
        edtCode = findView(R.id.edtCode);
        edtPassword = findView(R.id.edtNewPassword);
        btnModify = findView(R.id.btnOK);
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(v -> finish());
        tvGetVCode.setOnClickListener(v -> {
            // Only the phone number is checked before requesting a code; the code and password are
            // checked on submit.
            String phone = edtPhone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                showToast("请输入手机号");
                return;
            }
            if (!CommonUtil.isPhoneNumber(phone)) {
                showToast("请输入正确的手机号");
                return;
            }
            forgetGetVCode(phone);
        });

        btnModify.setOnClickListener(v -> {
            String phone = edtPhone.getText().toString().trim();
            String code = edtCode.getText().toString().trim();
            // The password is trimmed, so leading or trailing spaces are never part of the new
            // password.
            String password = edtPassword.getText().toString().trim();

            if (TextUtils.isEmpty(phone)) {
                showToast("请输入手机号");
                return;
            }
            if (!CommonUtil.isPhoneNumber(phone)) {
                showToast("请输入正确的手机号");
                return;
            }
            if (TextUtils.isEmpty(code)) {
                showToast("请输入验证码");
                return;
            }
            if (TextUtils.isEmpty(password)) {
                showToast("请输入新密码");
                return;
            }

            resetPwd(phone, code, password);
        });
    }

    @Override
    protected void processLogic() {

    }

    /**
     * Each run lowers seconds by one and reposts itself a second later, so the label reads 59S,
     * 58S … 0S. The run after 0S shows the retry text and enables the button again. Starting from
     * 60, that is 61 runs, ending about 61 seconds after the code request succeeds.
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
                handler.removeCallbacks(this);
            }
        }
    };

    @Override
    public void finish() {
        // Drops a pending countdown tick so the runnable stops updating the label once the screen
        // closes.
        handler.removeCallbacks(countdownRunnable);
        super.finish();
    }

    /**
     * 获取验证码
     */
    private void forgetGetVCode(String phone) {
        // Disabled before sending so repeated taps can't request more codes. The failure and error
        // paths enable it again, while success leaves it disabled until the countdown ends.
        tvGetVCode.setEnabled(false);
        showLoading("操作中...", true);

        GetVCodeReq.Request request = new GetVCodeReq.Request();
        request.setType("2");
        request.setMobile(phone);

        GetVCodeReq req = new GetVCodeReq();
        req.setAuth(App.getInstance().getAuth());
        req.setRequest(request);

        RetrofitUtil.getInstance().create(Api.class).getVCode(req).enqueue(new CallbackAdapter<>(new BusinessCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                // Returns before touching the dialog, toast or countdown once the screen is
                // closing.
                if(isFinishing() || isDestroyed()){ return; }
                dismissLoading();
                showToast("请注意查收短信");
                // Reset before the first tick so a request made after an earlier countdown starts
                // again from 60.
                seconds = 60;
                handler.postDelayed(countdownRunnable, 1000);
            }

            @Override
            public void onFailure(int code, int subCode, String msg) {
                if(isFinishing() || isDestroyed()){ return; }
                tvGetVCode.setEnabled(true);
                dismissLoading();
                showLongToast(msg);
            }

            @Override
            public void onError(Throwable t, String message) {
                if(isFinishing() || isDestroyed()){ return; }
                tvGetVCode.setEnabled(true);
                dismissLoading();
                showLongToast(message);
            }
        }));
    }

    /**
     * 重置密码
     */
    private void resetPwd(String phone, String code, String password) {
        showLoading("操作中...", true);

        ResetPwdReq.ResetPwdData data = new ResetPwdReq.ResetPwdData();
        data.setMobile(phone);
        data.setPassword(password);
        // The screen has a single password field, so its value fills both the password and the
        // confirmation.
        data.setPasswordAgain(password);
        data.setVcode(code);

        ResetPwdReq req = new ResetPwdReq();
        req.setAuth(App.getInstance().getAuth());
        req.setRequest(data);

        RetrofitUtil.getInstance().create(Api.class).resetPwd(req).enqueue(new CallbackAdapter<>(new BusinessCallback() {
            @Override
            public void onSuccess(BaseResponse baseResponse) {
                if(isFinishing() || isDestroyed()){ return; }
                dismissLoading();
                showToast("重置密码成功");
                // A separate Handler is used, so finish() does not cancel this delayed close. The
                // check inside skips finish() if the user already left.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(isFinishing() || isDestroyed()){ return; }
                        finish();
                    }
                }, 1000);
            }

            @Override
            public void onFailure(int code, int subCode, String msg) {
                if(isFinishing() || isDestroyed()){ return; }
                dismissLoading();
                // The failure and error messages are prefixed so the user knows the reset failed.
                // No button needs enabling again here, because resetPwd never disables one.
                showLongToast("重置密码失败 ：" + msg);
            }

            @Override
            public void onError(Throwable t, String message) {
                if(isFinishing() || isDestroyed()){ return; }
                dismissLoading();
                showLongToast("重置密码失败 ：" + message);
            }
        }));
    }
}
