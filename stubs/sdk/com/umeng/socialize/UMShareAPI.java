// Stand-in for the Umeng social SDK's UMShareAPI (a sign-in SDK not served by any Maven registry);
// a plain stand-in, own code. getPlatformInfo() signs in with no platform app: the platform uid
// comes from the system property "stub.umeng.uid". With it set, the listener gets onStart and then
// onComplete with {"uid": value, "name": value}; without it, onStart and then onCancel (nobody
// authorised). The callbacks are posted on the main looper, as a platform's answer comes later.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static final int ACTION_GET_INFO = 2;

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final String uid = System.getProperty("stub.umeng.uid");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (uid == null) {
                    listener.onCancel(platform, ACTION_GET_INFO);
                    return;
                }
                Map<String, String> data = new HashMap<>();
                data.put("uid", uid);
                data.put("name", uid);
                listener.onComplete(platform, ACTION_GET_INFO, data);
            }
        });
    }

    /**
     * Empty here, whereas Umeng uses this to pass the platform's sign-in result back to the SDK.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void release() {
    }
}
