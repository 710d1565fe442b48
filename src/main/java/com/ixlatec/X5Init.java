/*
 * Prepares Tencent's X5 (TBS) web engine for the app: it applies core-loader settings, allows the
 * core to be downloaded on any network, and registers a logging listener for download and install
 * events. It then starts environment initialization, with a callback that logs whether the core
 * loaded.
 */
package com.ixlatec;

import android.app.Application;
import android.util.Log;

import com.tencent.smtt.export.external.TbsCoreSettings;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

import java.util.HashMap;

public final class X5Init {

    /**
     * Settings and the listener are set before the initialization call at the end, so they are in
     * place when the SDK starts loading the core.
     */
    public static void init(Application application) {
        //预初始化设置参数
        HashMap<String, Object> map = new HashMap<>();
        map.put(TbsCoreSettings.TBS_SETTINGS_USE_SPEEDY_CLASSLOADER, true);
        map.put(TbsCoreSettings.TBS_SETTINGS_USE_DEXLOADER_SERVICE, true);
        QbSdk.initTbsSettings(map);

        // Lets the SDK fetch the core over mobile data, not only over Wi-Fi.
        QbSdk.setDownloadWithoutWifi(true);


        QbSdk.PreInitCallback preInitCallback = new QbSdk.PreInitCallback() {

            // x5內核初始化完成的回调，为true表示x5内核加载成功
            @Override
            public void onViewInitFinished(boolean isSuccess) {
                Log.d("X5Init", " X5内核初始化是否成功: ---> " + isSuccess);
            }

            @Override
            public void onCoreInitFinished() {
                Log.d("X5Init", "onCoreInitFinished");

            }
        };

        // Each callback only logs the integer code it receives; the SDK defines what the codes
        // mean.
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int code) {
                Log.d("X5Init", "onDownloadFinish code: " + code);
            }

            @Override
            public void onInstallFinish(int code) {
                Log.d("X5Init", "onInstallFinish code: " + code);

            }

            @Override
            public void onDownloadProgress(int code) {
                Log.d("X5Init", "onDownloadProgress code: " + code);
            }
        });


        // 执行x5内核预初始化
        QbSdk.initX5Environment(application, preInitCallback);
    }
}
