/*
 * Carries the payload for dropping a third-party link: RequestData holds one string type code, and
 * Lombok generates its accessors, equals and hashCode.
 */
package com.ixlevex.env.model.req;

import com.ixlevex.env.model.base.BaseRequest;

import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = false)
@Data
public class UnbindThirdpartyReq extends BaseRequest<UnbindThirdpartyReq.RequestData> {
    @Data
    public static class RequestData {
        /**
         * 第三方标识(1：微信  2：支付宝  3：小米  4：华为  5：乐视)
         */
        private String type;
    }
}
