/*
 * Holds the launch screen for two seconds, then opens BeginUseActivity while the SPHelper
 * first-use flag is still set, or MainActivity otherwise, and finishes itself either way so it
 * leaves the back stack. The wait is a Runnable posted from processLogic on a Handler created on
 * the main thread, and the back key is ignored meanwhile.
 */
package com.ixlevex.env.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixlevex.env.R;
import com.ixlevex.env.base.BaseActivity;
import com.ixlevex.env.model.resp.LoginResp;
import com.ixlevex.env.ui.entrance.LoginActivity;
import com.ixlevex.env.ui.main.MainActivity;
import com.ixlevex.env.util.SPHelper;

import retrofit2.Call;

/**
 * 闪屏界面
 */
public class SplashActivity extends BaseActivity {
    private static final String TAG = "SplashActivity";

    private AppCompatTextView tvVersion;

    private Call<LoginResp> isLoginCall;

    /**
     * Delay in milliseconds before DelayedShowUI runs.
     */
    private final long NORMAL_TIME = 2000;

    private Handler handler = new Handler();

    private boolean isShowLogin = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initUIComponent() {
    }

    @Override
    protected void processLogic() {
        // When this activity is not the root of its task it finishes at once; the Runnable posted
        // below is still queued, but it then sees isFinishing() and returns without starting
        // another screen.
        if (!isTaskRoot()) {
            finish();
        }
        handler.postDelayed(DelayedShowUI, NORMAL_TIME);
    }

    Runnable DelayedShowUI = new Runnable() {
        @Override
        public void run() {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            if(SPHelper.isFirstUse(SplashActivity.this)){
                showBeginUse();
            }else{
                showHome();
            }
        }
    };

    private void autoLogin(String username, String password, String tenantId) {
    }

    private void showLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    private void showHome() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void showBeginUse(){
        startActivity(new Intent(this, BeginUseActivity.class));
        finish();
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void getExtraParams() {
    }

    @Override
    protected boolean isStatusBarTranslucent() {
        return true;
    }

    /**
     * Left empty so back cannot close the splash before the delayed routing runs.
     */
    @Override
    public void onBackPressed() {

    }
}
