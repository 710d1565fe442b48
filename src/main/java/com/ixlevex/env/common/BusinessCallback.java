/*
 * Receives one of three request outcomes: a successful response, an HTTP or business failure, or
 * an exception.
 */
package com.ixlevex.env.common;

import com.ixlevex.env.model.base.BaseResponse;

public interface BusinessCallback<T extends BaseResponse> {

    void onSuccess(T response);

    void onFailure(int httpCode, int businessCode, String errorMessage);

    void onError(Throwable throwable, String message);
}
