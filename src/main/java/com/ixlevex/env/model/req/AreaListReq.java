/*
 * Request for areas under a parent code; Lombok gives the payload only a getter and setter for
 * parentCode, while the outer class relies on BaseRequest accessors.
 */
package com.ixlevex.env.model.req;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixlevex.env.model.base.BaseRequest;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

public class AreaListReq extends BaseRequest<AreaListReq.RequestData> {
    @ToString
    @EqualsAndHashCode
    public static class RequestData {
        @Setter(onMethod_ = @JsonProperty("parent_code"))
        @Getter
        @JsonProperty("parent_code")
        private String parentCode;
    }
}
