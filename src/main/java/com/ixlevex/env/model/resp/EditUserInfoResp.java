/*
 * Wraps an edit-profile response whose data holds nickname and avatar strings, both null when
 * their keys are absent.
 */
package com.ixlevex.env.model.resp;

import com.ixlevex.env.model.base.BaseResponse;

import lombok.Data;

@Data
public class EditUserInfoResp extends BaseResponse {
    private RespData data;

    @lombok.Data
    public static class RespData {
        private String nickname;
        private String avatar;
    }
}
