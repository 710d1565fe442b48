/*
 * Request payload for one page of replies to a problem, sent under the problem_id, page_num and
 * page_size keys.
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
public class IssueRelyListReq extends BaseRequest<IssueRelyListReq.RequestData> {

    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode
    public static class RequestData {

        @JsonProperty(value = "problem_id")
        private String id;

        @JsonProperty(value = "page_num")
        private int pageNum;

        /**
         * Defaults to 20 when not set, while pageNum stays 0 unless assigned.
         */
        @JsonProperty(value = "page_size")
        private int pageSize = 20;
    }
}
