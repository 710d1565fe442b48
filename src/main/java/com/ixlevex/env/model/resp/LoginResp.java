/*
 * Login reply: data carries the user identity string, read from the key "user_identity", and the
 * user's profile.
 */
package com.ixlevex.env.model.resp;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixlevex.env.model.UserInfo;
import com.ixlevex.env.model.base.BaseResponse;

import lombok.EqualsAndHashCode;

@lombok.Data
@EqualsAndHashCode(callSuper = false)
public class LoginResp extends BaseResponse {
    private Data data;

    @lombok.Data
    public static class Data {
        @JsonProperty("user_identity")
        private String userIdentity;
        private UserInfo userInfo;
    }
}
