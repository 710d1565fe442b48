/*
 * Request body for a paged enterprise list; the keyword and the area, community and street codes
 * narrow the list when set.
 */
package com.ixlevex.env.model.req;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixlevex.env.model.base.BaseRequest;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Enterprises, optionally filtered by area, community and street codes.
 */
public class EnterpriseListReq extends BaseRequest<EnterpriseListReq.RequestData> {

    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode
    public static class RequestData {

        /**
         * Sent as "page_num"; an int, so it is 0 until a caller sets the page it wants.
         */
        @JsonProperty(value = "page_num")
        private int pageNum;

        /**
         * Sent as "page_size"; 20 rows a page unless the caller sets another size.
         */
        @JsonProperty(value = "page_size")
        private int pageSize = 20;

        private String keywords;
        private String area;
        private String community;
        private String street;
    }
}
