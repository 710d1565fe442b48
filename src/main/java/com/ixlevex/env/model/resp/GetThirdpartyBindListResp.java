/*
 * Response whose data holds one int each for qq, wechat and weibo.
 */
package com.ixlevex.env.model.resp;

import com.ixlevex.env.model.base.BaseResponse;

@lombok.Data
public class GetThirdpartyBindListResp extends BaseResponse {
    private Data data;

    @lombok.Data
    public static class Data{
        private int qq;
        private int wechat;
        private int weibo;
    }
}
