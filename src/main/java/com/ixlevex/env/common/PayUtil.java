/*
 * Payment helpers. waPay sends a WeChat payment request built from order data, isSupperPay checks
 * whether the installed WeChat supports payment, and AlyPay posts a message to a handler from a
 * new thread.
 */
package com.ixlevex.env.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.ixlevex.env.model.WxOrderInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class PayUtil {
    public static void waPay(Activity activity, WxOrderInfo info) {
        IWXAPI api;
        String appid = ThirdPartyParam.WX_APPID;
        // The API is registered with the configured app id, while the request itself carries the
        // app id from the order.
        api = WXAPIFactory.createWXAPI(activity,appid,true);

        api.registerApp(appid);
        PayReq request = new PayReq();
        request.appId = info.appId;
        request.partnerId = info.partnerId;//商家id
        request.prepayId = info.prePayId;
        request.nonceStr = info.nonceStr;
        request.timeStamp = info.timestamp;
        request.packageValue = info.wxpackage;
        request.sign = info.sign;
        api.sendReq(request);
    }

    public static boolean isSupperPay(Activity activity) {
        //获取是否支持微信支付
        IWXAPI wx_api = WXAPIFactory.createWXAPI(activity, ThirdPartyParam.WX_APPID);
        // A version of 0 tries to open WeChat. A non-zero version below either fixed threshold
        // shows a toast and returns false.
        int version = wx_api.getWXAppSupportAPI();
        if (version == 0) {
            //未安装微信
            wx_api.openWXApp();
        } else if (version < 553779201) {
            Toast.makeText(activity, "您当前使用的微信版本过低或未安装", Toast.LENGTH_SHORT).show();
            return false;
        }
        wx_api.registerApp(ThirdPartyParam.WX_APPID);
        //判断当前微信的版本是否支持微信支付
        if (version != 0 && version < 570425345) {
            Toast.makeText(activity, "您当前使用的微信版本过低\n不支付支付功能", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public static void AlyPay(final Activity activity, final Handler handler, final int msgWhat, final String sign) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                // The message carries only msgWhat and is processed on the handler's own thread.
                Message message = new Message();
                message.what = msgWhat;
                handler.sendMessage(message);
            }
        };
        thread.start();
    }
}
