/*
 * Reads data as three int fields, qq, wechat and weibo, each left at 0 when its key is absent.
 */
package com.ixlevex.env.model.resp;

import com.ixlevex.env.model.base.BaseResponse;

import lombok.Data;

@Data
public class GetBindListResp extends BaseResponse {
    private BindData data;

    @lombok.Data
    public static class BindData {
        private int qq;

        private int wechat;

        private int weibo;
    }
}
