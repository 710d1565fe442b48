/*
 * Maps a login response whose data holds an is_bind int and a user_info object. JsonProperty binds
 * the snake_case JSON keys to camelCase fields.
 */
package com.ixlevex.env.model.resp;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixlevex.env.model.UserInfo;
import com.ixlevex.env.model.base.BaseResponse;

import lombok.Data;

@Data
public class ThirdpartyLoginResp extends BaseResponse {
        private RespData data;
        @Data
        public static class RespData{
                @JsonProperty("is_bind")
                private int isBind;
                @JsonProperty("user_info")
                private TmpUserInfo userInfo;
        }

        @Data
        public static class TmpUserInfo{
                @JsonProperty("user_identity")
                private String userIdentity;
                /**
                 * This field has no JsonProperty, so Jackson reads it from a key named userInfo.
                 */
                private UserInfo userInfo;
        }
}
