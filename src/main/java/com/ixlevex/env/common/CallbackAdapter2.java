/*
 * Turns Retrofit results into BusinessCallback calls, treating business codes 0, 1 and 2 in an
 * HTTP 200 body as success and any other code as failure. Other HTTP statuses go to onFailure and
 * a missing body to onError. Transport failures are retried on cloned calls with growing delays,
 * and only the final failure reaches onError with a message from handleException.
 */
package com.ixlevex.env.common;

import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.ixlevex.env.model.base.BaseResponse;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.cert.CertPathValidatorException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.conn.ConnectTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 请求响应回调适配器
 * <p>
 * 封装网络错误回调的处理
 * 目的是使调用者更关注不同业务情形的处理，而非底层的网络异常处理
 * </p>
 *
 * @param <T> 响应数据类型(HTTP 2XX)
 */
public final class CallbackAdapter2<T extends BaseResponse> implements Callback<T> {

    /**
     * May be null; responses are then ignored, while failures are still retried.
     */
    final BusinessCallback businessCallback;

    /**
     * http状态码
     */
    private final static int ACCESS_DENIED = 302;
    private final static int BAD_GATEWAY = 502;
    private final static int FORBIDDEN = 403;
    private final static int GATEWAY_TIMEOUT = 504;
    private final static int HANDEL_ERRROR = 417;
    private final static int INTERNAL_SERVER_ERROR = 500;
    private final static int NOT_FOUND = 404;
    private final static int REQUEST_TIMEOUT = 408;
    private final static int SERVICE_UNAVAILABLE = 503;
    private final static int UNAUTHORIZED = 401;

    /**
     * 重试
     */
    private static final int RETRY_COUNT = 3;
    /**
     * 毫秒
     */
    private static final double RETRY_DELAY = 300;

    /**
     * TAG
     */
    private final static String TAG = "RequestCallback";

    /**
     * 重试次数
     */
    private int retryCount = 0;

    int customSuccessCode = Integer.MIN_VALUE;

    public CallbackAdapter2(BusinessCallback businessCallback) {
        this.businessCallback = businessCallback;
    }


    public CallbackAdapter2(BusinessCallback businessCallback, int code) {
        this.businessCallback = businessCallback;
        this.customSuccessCode = code;
    }


    @Override
    public void onResponse(@NonNull Call<T> call, @NonNull Response<T> response) {
        if (businessCallback == null) return;
        if (null == response) return;
        int httpCode = response.code();
        if (httpCode == 200) {
            if (response.body() != null) {
                T body = response.body();
                int code = body.getCode();
                // For example, code 2 calls onSuccess, while code 3 calls onFailure with the body
                // message.
                if (code == 0 || code == 1 || code == 2) {
                    businessCallback.onSuccess(body);
                } else {
                    // The empty-string concatenation turns a null msg into "null".
                    businessCallback.onFailure(httpCode, code, "" + body.getMsg());
                }
            } else {
                businessCallback.onError(new Exception("response data is null"), "响应数据为null");
            }
        } else {
            // Every non-200 status, including other 2xx codes, reports Integer.MIN_VALUE as the
            // business code, because no body is read.
            businessCallback.onFailure(httpCode, Integer.MIN_VALUE, "服务器未能正确响应，状态码：" + httpCode);
        }

    }

    @Override
    public void onFailure(@NonNull final Call<T> call, @NonNull final Throwable e) {
        // Retries enqueue this same adapter, so the count accumulates. Failures 1 and 2 retry
        // after 300 and 600 ms, and failure 3 calls onError, so one adapter serves one request.
        retryCount++;
        if (retryCount < RETRY_COUNT) {
            int delay = (int) (Math.pow(2, Math.max(0, retryCount - 1)) * RETRY_DELAY);
            //延迟重试
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A call canceled during the delay is not retried, and the business callback
                    // then hears nothing.
                    if (!call.isCanceled()) {
                        retry(call);
                    }
                }
            }, delay);
        } else {
            if (businessCallback != null) {
                businessCallback.onError(e, handleException(e));
            }
        }
    }

    /**
     * Logs the exception, then maps network, TLS, timeout and parsing types to short user
     * messages; any other type yields its message, or "null" when it has none.
     */
    public static String handleException(Throwable e) {
        Log.e(TAG, "请求发生异常", e);
        if (e instanceof JsonProcessingException) {
            return "解析数据错误";
        } else if (e instanceof ConnectException) {
            return "连接失败";
        } else if (e instanceof UnknownHostException) {
            return "连接失败";
        } else if (e instanceof SSLHandshakeException) {
            return "证书验证失败";
        } else if (e instanceof CertPathValidatorException) {
            return "证书路径没找到";
        } else if (e instanceof ConnectTimeoutException) {
            return "连接超时";
        } else if (e instanceof SocketTimeoutException) {
            return "连接超时";
        } else if (e instanceof ClassCastException) {
            return "类型转换出错";
        } else if (e instanceof NullPointerException) {
            return "数据为空";
        } else {
            return e.getMessage()+ "";
        }
    }


    /**
     * 请求重试
     *
     * @param call
     */
    private void retry(Call<T> call) {

        // A Retrofit call runs only once, so each retry enqueues a clone with this adapter as its
        // callback.
        call.clone().enqueue(this);
    }

}
