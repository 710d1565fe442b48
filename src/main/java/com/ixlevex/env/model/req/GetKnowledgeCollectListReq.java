/*
 * Paged collect-list request. A fresh payload holds page 0, size 20 and type "3", and type is the
 * only default that sets it apart from the two sibling list requests.
 */
package com.ixlevex.env.model.req;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixlevex.env.model.base.BaseRequest;
import lombok.Data;

@Data
public class GetKnowledgeCollectListReq extends BaseRequest<GetKnowledgeCollectListReq.RequestData> {
    @Data
    public static class RequestData{
        @JsonProperty("page_num")
        private int pageNum;
        @JsonProperty("page_size")
        private int pageSize = 20;
        private String type = "3";
    }
}
