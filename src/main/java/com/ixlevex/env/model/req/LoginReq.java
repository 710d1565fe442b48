package com.ixlevex.env.model.req;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixlevex.env.model.base.BaseRequest;

import lombok.Data;

/**
 * Password login; thirdType/thirdId are only set when a social account is bound at login.
 */
public class LoginReq extends BaseRequest<LoginReq.Request> {
    @Data
    public static class Request {
        @JsonProperty("login_name")
        private String loginName;
        private String password;
        @JsonProperty("device_token")
        private String deviceToken;
        /**
         * thirdType and thirdId have no JsonProperty, so they go out in camel case. Only
         * login_name and device_token are renamed.
         */
        private String thirdType;
        private String thirdId;
    }
}
