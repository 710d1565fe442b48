/*
 * Response wrapper whose data gives a url and a path as two strings.
 */
package com.ixlevex.env.model.resp;

import com.ixlevex.env.model.base.BaseResponse;

@lombok.Data
public class UploadAvatarResp extends BaseResponse {
    private Data data;
    @lombok.Data
    public static class Data{
        private String url;
        private String path;
    }
}
