package com.ixlevex.env.model.req;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixlevex.env.model.base.BaseRequest;

import lombok.Data;

/**
 * Resets the password of a mobile number with an SMS code.
 */
public class ResetPwdReq extends BaseRequest<ResetPwdReq.ResetPwdData> {
    @Data
    public static class ResetPwdData {
        private String mobile;
        private String password;
        /**
         * Only this field is renamed; mobile, password and vcode keep their names as keys.
         */
        @JsonProperty("password_again")
        private String passwordAgain;
        private String vcode;
    }
}
