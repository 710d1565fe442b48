/*
 * Collects a new company's name, contact, phone and remark from four text fields and sends them to
 * the server's addCompany call. The save click checks that name, contact and phone are filled in,
 * then addCompany builds an AddCompanyReq that carries the app's auth and these values, and
 * enqueues it through Retrofit. On success the screen shows the server's message, waits one
 * second, and finishes with RESULT_OK so a caller that started it for a result can react. On
 * failure or error it stays open and shows the message in a long toast.
 */
package com.ixlevex.env.ui.mine;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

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
import com.ixlevex.env.model.base.BaseResponse;
import com.ixlevex.env.model.req.AddCompanyReq;

public class AddCompanyActivity extends BaseActivity {

    private AppCompatImageView ivBack;
    private AppCompatEditText edtCompanyName;
    private AppCompatEditText edtContacts;
    private AppCompatEditText edtPhone;
    /**
     * Remark is optional: it is sent even when empty and is never checked.
     */
    private AppCompatEditText edtRemark;
    private AppCompatTextView tvSave;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_add_comany;
    }

    /**
     * Needs no intent extras; the form always starts blank.
     */
    @Override
    protected void getExtraParams() {

    }

    @Override
    protected void initUIComponent() {
        ivBack = findView(R.id.ivBack);
        tvSave = findView(R.id.tvSave);
        edtCompanyName = findView(R.id.edtCompanyNameVal);
        edtContacts = findView(R.id.edtContactsVal);
        edtPhone = findView(R.id.edtPhoneVal);
        edtRemark = findView(R.id.edtRemarkVal);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each value is trimmed, so a field holding only spaces counts as empty in the
                // checks below.
                String companyName = edtCompanyName.getText().toString().trim();
                String contacts = edtContacts.getText().toString().trim();
                String phone = edtPhone.getText().toString().trim();
                String remark = edtRemark.getText().toString().trim();
                // Checks run in field order and return at the first gap, so only one missing field
                // is reported per click.
                if (TextUtils.isEmpty(companyName)) {
                    showToast("请输入企业名称");
                    return;
                }
                if (TextUtils.isEmpty(contacts)) {
                    showToast("请输入联系人");
                    return;
                }
                if (TextUtils.isEmpty(phone)) {
                    showToast("请输入手机号");
                    return;
                }
                addCompany(companyName, contacts, phone, remark);
            }
        });
    }

    private void addCompany(String companyName, String contacts, String phone, String remark) {
        // The loading dialog stays up until one of the three callbacks below dismisses it, and
        // each does so only while the activity is alive.
        showLoading("正在操作...", true);
        AddCompanyReq req = new AddCompanyReq();
        // Auth is read from the App singleton at send time, not cached by this screen.
        req.setAuth(App.getInstance().getAuth());
        AddCompanyReq.RequestData requestData = new AddCompanyReq.RequestData();
        requestData.setCompanyName(companyName);
        requestData.setContact(contacts);
        requestData.setPhone(phone);
        requestData.setRemark(remark);
        req.setRequest(requestData);
        RetrofitUtil.getInstance().create(Api.class)
                .addCompany(req)
                .enqueue(new CallbackAdapter<>(new BusinessCallback() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        // The reply can arrive after the user has left, so dialogs and toasts are
                        // touched only on a live activity.
                        if (!isFinishing() && !isDestroyed()) {
                            dismissLoading();
                            showToast(response.getMsg());
                            // The close is delayed 1000 ms so the server's message can be read,
                            // and liveness is checked again because the user may leave during that
                            // second.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isFinishing() && !isDestroyed()) {
                                        // RESULT_OK is the signal a caller waiting on
                                        // onActivityResult checks before reloading.
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                }
                            }, 1000);
                        }
                    }

                    @Override
                    public void onFailure(int httpCode, int businessCode, String msg) {
                        // The HTTP and business codes are not shown to the user; only msg is.
                        if (!isFinishing() && !isDestroyed()) {
                            dismissLoading();
                            showLongToast(msg);
                        }
                    }

                    @Override
                    public void onError(Throwable error, String msg) {
                        if (!isFinishing() && !isDestroyed()) {
                            dismissLoading();
                            showLongToast(msg);
                        }
                    }
                }));
    }
}
