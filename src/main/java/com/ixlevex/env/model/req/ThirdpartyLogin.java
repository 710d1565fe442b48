package com.ixlevex.env.model.req;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixlevex.env.model.base.BaseRequest;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * callSuper = false leaves BaseRequest fields out of equals and hashCode, so two logins that
 * differ only in base fields compare equal.
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class ThirdpartyLogin extends BaseRequest<ThirdpartyLogin.RequestData> {
    /**
     * {
     * "thirdType":"1"; //1：微信  2：支付宝  3：小米  4：华为  5：乐视  6:Apple
     * "thirdId":"6SPXreceOrQ", // 微信uid，支付宝userId，小米Id
     * "device_token":"6SPXreceOrQ" //客户端id
     * }
     */

    @Data
    public static class RequestData {
        /**
         * 1：微信  2：支付宝  3：小米  4：华为  5：乐视  6:Apple
         */
        private String thirdType;

        /**
         * 第三方uid
         */
        private String thirdId;
        /**
         * 设备id
         */
        @JsonProperty("device_token")
        private String deviceToken;


    }
}
