/*
 * Settings screen that opens account binding, password change and the service agreement page, and
 * logs the user out after a confirmation dialog. Logout clears the App's in-memory auth and user
 * info and switches off the saved auto-login and remember-me flags. It then starts LoginActivity
 * in a fresh task and finishes this screen.
 */
package com.ixlevex.env.ui.mine;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;

import com.ixlevex.env.App;
import com.ixlevex.env.R;
import com.ixlevex.env.base.BaseActivity;
import com.ixlevex.env.ui.entrance.LoginActivity;
import com.ixlevex.env.ui.other.CommonWebActivity;
import com.ixlevex.env.ui.widget.CommonDialog;
import com.ixlevex.env.ui.widget.actionLayout.ActionLayoutWithMultiValue;
import com.ixlevex.env.util.SPHelper;

public class SettingsActivity extends BaseActivity {

    private static final String TAG = "SettingsActivity";

    private AppCompatImageView ivBack;
    private AppCompatButton btnLogout;
    private ActionLayoutWithMultiValue actionBind;
    private ActionLayoutWithMultiValue actionModifyPwd;
    private ActionLayoutWithMultiValue actionService;

    @Override
    protected int getStatusBarColor() {
        return Color.parseColor("#FFFFFF");
    }

    @Override
    protected void getExtraParams() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void initUIComponent() {
        ivBack = findView(R.id.ivBack);
        actionBind = findView(R.id.actionBind);
        actionModifyPwd = findView(R.id.actionModifyPwd);
        actionService = findView(R.id.actionService);
        btnLogout = findView(R.id.btnLogout);
    }

    @Override
    protected void processLogic() {
        statusBarLightMode(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        actionBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, BindListActivity.class);
                startActivity(intent);
            }
        });

        actionModifyPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, ChangePasswordActivity.class);
                startActivity(intent);
            }
        });

        actionService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The web screen receives its page title and address as the title and url extras.
                Intent intent = new Intent(SettingsActivity.this, CommonWebActivity.class);
                intent.putExtra("title", "服务协议及隐私政策");
                intent.putExtra("url", "http://www.company.example/protocol.html");
                startActivity(intent);
            }
        });

        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout runs only from the dialog's confirm button; cancelling just closes the
                // dialog.
                CommonDialog commonDialog = new CommonDialog();
                commonDialog.setMainMessage("确定退出吗？");
                commonDialog.setConfirmText("退出");
                commonDialog.setNegativeText("取消");
                commonDialog.setConfirmTextColor(0xFF212121);
                commonDialog.setNegativeTextColor(0xFF707070);
                commonDialog.setCallback(new CommonDialog.CallbackAdapter() {
                    @Override
                    public void onOKClick() {
                        logout();
                    }

                    @Override
                    public void onCancelClick() {
                    }
                });
                // The second argument is only the fragment tag used by the fragment manager.
                commonDialog.show(getSupportFragmentManager(), "注销");
            }
        });
    }

    private void bindWeChat() {

    }

    private void unBindWeChat() {

    }

    /**
     * Both the in-memory session and the saved login flags are reset before LoginActivity starts.
     * NEW_TASK together with CLEAR_TASK removes every existing activity in the task, so Back
     * cannot return to screens from the old session. reLoginFlag is passed to LoginActivity as an
     * extra.
     */
    private void logout() {
        App.getInstance().setAuth(null);
        App.getInstance().setUserInfo(null);
        SPHelper.saveAutoLogin(App.getInstance(), false);
        SPHelper.saveRememberMe(App.getInstance(), false);
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("reLoginFlag", true);
        startActivity(intent);
        finish();
    }
}
