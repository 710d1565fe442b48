package com.ixlevex.env.model.req;

import com.ixlevex.env.model.base.BaseRequest;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * equals and hashCode ignore BaseRequest fields because callSuper = false.
 */
@EqualsAndHashCode(callSuper = false)
@Data
public class UnbindReq extends BaseRequest<UnbindReq.RequestData> {
    /**
     * json={"type": "1", //  1：微信  2：支付宝  3：小米  4：华为  5：乐视  6:Apple
     * "thirdId": "6SPXreceOrQ", // 微信uid，支付宝userId，小米Id
     * "bind": "1" //是否绑定：0：解绑  1：绑定
     * }
     */
    @Data
    public static class RequestData {
        /**
         * 1：微信  2：支付宝  3：小米  4：华为  5：乐视  6:Apple
         */
        private int type;
        /**
         * 0：解绑  1：绑定
         */
        private int bind;
        /**
         * 微信uid，支付宝userId，小米Id
         */
        private String thirdId = "";
    }
}
