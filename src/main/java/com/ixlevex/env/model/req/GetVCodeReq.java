package com.ixlevex.env.model.req;

import com.ixlevex.env.model.base.BaseRequest;

import lombok.Data;

/**
 * Asks for an SMS verification code.
 */
public class GetVCodeReq extends BaseRequest<GetVCodeReq.Request> {
    @Data
    public static class Request {
        /**
         * Has no JsonProperty, so it is sent under the key "mobile" as it stands.
         */
        private String mobile;
        /**
         * "1" register, "2" reset password.
         */
        private String type;
    }
}
