package com.ixlevex.env.model.req;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixlevex.env.model.base.BaseRequest;

import lombok.Data;

/**
 * Registration with mobile number, SMS code and password; thirdType/thirdId bind a social account
 * at the same time when set.
 */
public class RegisterReq extends BaseRequest<RegisterReq.RegisterData> {
    @Data
    public static class RegisterData {
        @JsonProperty("login_name")
        private String loginName;
        private String password;
        private String vcode;
        /**
         * thirdType and thirdId keep their camel-case names on the wire. Only login_name and
         * device_token are renamed.
         */
        private String thirdType;
        private String thirdId;
        @JsonProperty("device_token")
        private String deviceToken;
    }
}
