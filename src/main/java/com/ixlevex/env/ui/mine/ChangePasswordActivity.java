/*
 * Changes the account password. The submit handler checks the three fields in a fixed order and
 * only then calls changePassword. changePassword sends the old and new password with the current
 * auth and, on success, closes the screen after a one-second delay. Two eye icons switch the
 * new-password and repeat fields between hidden and visible text.
 */
package com.ixlevex.env.ui.mine;

import android.graphics.Color;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import com.ixlevex.env.Api;
import com.ixlevex.env.App;
import com.ixlevex.env.R;
import com.ixlevex.env.base.BaseActivity;
import com.ixlevex.env.common.BusinessCallback;
import com.ixlevex.env.common.CallbackAdapter;
import com.ixlevex.env.common.http.RetrofitUtil;
import com.ixlevex.env.model.base.BaseResponse;
import com.ixlevex.env.model.req.ChangePwdReq;

import retrofit2.Call;

/**
 * 修改密码页面
 */
public class ChangePasswordActivity extends BaseActivity {

    private AppCompatImageView ivBack;

    private AppCompatEditText edtOldPwd, edtPwd, edtVerifyPwd;

    private AppCompatImageView ivSeePwd, ivSeePwd2;

    private AppCompatButton btnSubmit;

    @Override
    protected void initUIComponent() {
        ivBack = findView(R.id.ivBack);
        edtOldPwd = findView(R.id.edtOldPassword);
        edtPwd = findView(R.id.edtPwd);
        edtVerifyPwd = findView(R.id.edtVerifyPwd);
        ivSeePwd = findView(R.id.ivSeePwd);
        ivSeePwd2 = findView(R.id.ivSeePwd2);
        btnSubmit = findView(R.id.btnSubmit);
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected int getStatusBarColor() {
        return Color.parseColor("#FFFFFF");
    }

    @Override
    protected void processLogic() {
        statusBarLightMode(this);
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivSeePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // v is ivSeePwd itself, so the check below reads the state just set: selected
                // shows the password, unselected hides it.
                ivSeePwd.setSelected(!v.isSelected());
                if (v.isSelected()) {
                    edtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    edtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Puts the cursor back at the end of the text after the input type changes.
                edtPwd.setSelection(edtPwd.getText().length());
            }
        });
        ivSeePwd2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as above, applied to the repeat field.
                ivSeePwd2.setSelected(!v.isSelected());
                if (v.isSelected()) {
                    edtVerifyPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    edtVerifyPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                edtVerifyPwd.setSelection(edtVerifyPwd.getText().length());
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old password is sent untrimmed, while both new-password fields are trimmed
                // before checking.
                final String oldPwd = edtOldPwd.getText().toString();
                if (TextUtils.isEmpty(oldPwd)) {
                    showToast("请输入旧密码");
                    return;
                }
                final String pwd = edtPwd.getText().toString().trim();
                final String verifyPwd = edtVerifyPwd.getText().toString().trim();
                if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(verifyPwd)) {
                    showToast("请输入密码");
                    return;
                }
                // The match check comes before the length check, so two different entries report a
                // mismatch even if either is too short.
                if (!pwd.equals(verifyPwd)) {
                    showToast("两次密码输入不一致");
                    return;
                }
                // The length is measured after trimming. For example, "  abc  " becomes "abc" with
                // length 3 and is rejected, while lengths 6 and 20 both pass.
                if (pwd.length() < 6 || pwd.length() > 20) {
                    showToast("密码位数在6-20之间");
                    return;
                }
                changePassword(oldPwd, pwd);
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_change_pwd;
    }

    private void changePassword(String oldPwd, String newPwd) {
        showLoading("正在操作...", false);
        // 构造请求参数
        ChangePwdReq req = new ChangePwdReq();
        req.setAuth(App.getInstance().getAuth());
        ChangePwdReq.RequestData requestData = new ChangePwdReq.RequestData();
        requestData.setOldPassword(oldPwd);
        requestData.setNewPassword(newPwd);
        req.setRequest(requestData);

        Call<BaseResponse> call = RetrofitUtil.getInstance().getRetrofit().create(Api.class).changePwd(req);
        call.enqueue(new CallbackAdapter<>(new BusinessCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                // The reply can arrive after the screen has closed; the loading dialog and toast
                // are then skipped.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                dismissLoading();
                showToast("修改成功");
                // Waits 1000 ms before closing, then checks again because the user may have left
                // during the delay.
                new Handler().postDelayed(() -> {
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    finish();
                }, 1000);
            }

            @Override
            public void onFailure(int code, int biz_code, String biz_msg) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                dismissLoading();
                // On failure the screen stays open with the server message, so the user can
                // correct the fields and submit again.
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
}
