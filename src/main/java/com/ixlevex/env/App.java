package com.ixlevex.env;

import android.app.Application;
import android.text.TextUtils;

import com.ixlatec.X5Init;
import com.ixlevex.env.model.UserInfo;
import com.ixlevex.env.model.base.BaseRequest;
import com.ixlevex.env.util.SPHelper;

import cn.jpush.android.api.JPushInterface;

/**
 * Application: keeps the signed-in user's auth and info, and starts the SDKs at launch.
 */
public class App extends Application {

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
