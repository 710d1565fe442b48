/*
 * Maps a payment response whose "data" object carries one string under the key "aliapy". Jackson
 * reads the outer "data" into AliPayInfo and that key into payParam, and both stay null when
 * absent.
 */
package com.ixlevex.env.model.resp;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixlevex.env.model.base.BaseResponse;

public class AliPayResp extends BaseResponse {
    @JsonProperty("data")
    private AliPayInfo aliPayInfo;

    public AliPayInfo getAliPayInfo() {
        return aliPayInfo;
    }

    public void setAliPayInfo(AliPayInfo aliPayInfo) {
        this.aliPayInfo = aliPayInfo;
    }

    public static class AliPayInfo {

        @JsonProperty("aliapy")
        private String payParam;

        public String getPayParam() {
            return payParam;
        }

        public void setPayParam(String payParam) {
            this.payParam = payParam;
        }
    }
}
