/*
 * Paged search for companies by keywords, sent as the BaseRequest payload, with paging keys
 * written in snake_case.
 */
package com.ixlevex.env.model.req;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixlevex.env.model.base.BaseRequest;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Data
public class AreaCompanyListReq extends BaseRequest<AreaCompanyListReq.RequestData> {
    @Setter
    @Getter
    @ToString
    @EqualsAndHashCode
    public static class RequestData {
        /**
         * Defaults to 0 until it is set; the starting page number is not fixed here.
         */
        @JsonProperty("page_num")
        @Setter(onMethod_ = @JsonProperty("page_num"))
        private int pageNum;
        @JsonProperty("page_size")
        @Setter(onMethod_= @JsonProperty("page_size"))
        private int pageSize = 20;
        private String keywords;
    }
}
