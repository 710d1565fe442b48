/*
 * Request body for a paged news list, optionally narrowed by keywords.
 */
package com.ixlevex.env.model.req;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixlevex.env.model.base.BaseRequest;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

public class NewsListReq extends BaseRequest<NewsListReq.RequestData> {

    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode
    public static class RequestData {

        @JsonProperty(value = "page_num")
        private int pageNum;

        /**
         * Sent as "page_size"; 20 items a page unless the caller sets another size, while page_num
         * is 0 until set.
         */
        @JsonProperty(value = "page_size")
        private int pageSize = 20;

        private String keywords;
    }
}
