/*
 * Holds the session state for the whole process, the request auth and the user info, on the
 * Application object. At launch it starts the X5 and JPush SDKs and subscribes itself to EventBus,
 * so a token-invalid event clears that state and reopens the login screen. Other code reaches it
 * through getInstance.
 */
package com.ixlevex.env;

import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.ixlatec.X5Init;
import com.ixlevex.env.model.TokenInvalidEvent;
import com.ixlevex.env.model.UserInfo;
import com.ixlevex.env.model.base.BaseRequest;
import com.ixlevex.env.ui.entrance.LoginActivity;
import com.ixlevex.env.util.SPHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import cn.jpush.android.api.JPushInterface;

/**
 * Application: keeps the signed-in user's auth and info, and starts the SDKs at launch.
 */
public class App extends Application {

    /**
     * Assigned in onCreate, which Android runs before any activity or service of the process
     * starts.
     */
    private static App instance;

    private BaseRequest.Auth auth;

    private UserInfo userInfo;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        X5Init.init(this);
        JPushInterface.init(this);
        // Registering last means a sticky TokenInvalidEvent posted earlier is delivered at once,
        // with instance already set.
        EventBus.getDefault().register(this);
    }

    /**
     * The server no longer accepts the token (CallbackAdapter posts this): sign out and log in again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onTokenInvalid(TokenInvalidEvent event) {
        // Removing the sticky event stops it from firing again for any later subscriber.
        EventBus.getDefault().removeStickyEvent(event);
        setAuth(null);
        setUserInfo(null);
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK is required to start an activity from the Application context, and CLEAR_TASK
        // drops the current back stack so the user cannot navigate back into signed-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(LoginActivity.RELOGIN_FLAG, true);
        startActivity(intent);
    }

    /**
     * Never null: after a logout a fresh auth without user identity is built.
     */
    public BaseRequest.Auth getAuth() {
        if (auth == null) {
            auth = new BaseRequest.Auth();
            auth.buildToken();
        }
        return auth;
    }

    public void setAuth(BaseRequest.Auth auth) {
        this.auth = auth;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public String getDeviceToken() {
        String token = SPHelper.getDeviceToken(this);
        // If JPush still returns an empty ID, that empty value is saved, and the next call asks
        // again.
        if (TextUtils.isEmpty(token)) {
            token = JPushInterface.getRegistrationID(this);
            SPHelper.saveDeviceToken(this, token);
        }
        return token;
    }

    public String getPushAlias() {
        return SPHelper.getPushAlias(this);
    }
}
