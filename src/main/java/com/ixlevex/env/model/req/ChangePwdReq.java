/*
 * Describes a password-change request whose nested payload carries the old and new passwords under
 * snake_case JSON keys, with Lombok-generated accessors.
 */
package com.ixlevex.env.model.req;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixlevex.env.model.base.BaseRequest;
import lombok.Data;

@Data
public class ChangePwdReq extends BaseRequest<ChangePwdReq.RequestData> {
    @Data
    public static class RequestData {
        @JsonProperty("old_password")
        private String oldPassword;
        @JsonProperty("new_password")
        private String newPassword;
    }
}
