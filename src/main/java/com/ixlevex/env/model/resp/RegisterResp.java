package com.ixlevex.env.model.resp;

import com.ixlevex.env.model.UserInfo;
import com.ixlevex.env.model.base.BaseResponse;

import lombok.EqualsAndHashCode;

/**
 * Reply to registration. It has the same payload shape as LoginResp.
 */
@lombok.Data
@EqualsAndHashCode(callSuper = false)
public class RegisterResp extends BaseResponse {
    private Data data;

    @lombok.Data
    public static class Data {
        /**
         * Snake-case field name binds to the JSON key "user_identity" directly.
         */
        private String user_identity;
        private UserInfo userInfo;
    }
}
