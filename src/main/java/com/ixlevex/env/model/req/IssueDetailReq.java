package com.ixlevex.env.model.req;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixlevex.env.model.base.BaseRequest;

import lombok.Data;

/**
 * Detail of one issue; the key matches IssueRelyListReq's problem_id.
 */
public class IssueDetailReq extends BaseRequest<IssueDetailReq.RequestData> {
    @Data
    public static class RequestData {
        /**
         * The Java name is id but the wire key is problem_id, so setId fills problem_id.
         */
        @JsonProperty("problem_id")
        private String id;
    }
}
