/*
 * Paged collect-list request. An unset payload starts at page 0 with size 20, and its type
 * defaults to "2" rather than the siblings' "3" or "1".
 */
package com.ixlevex.env.model.req;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixlevex.env.model.base.BaseRequest;
import lombok.Data;

@Data
public class GetNewsCollectListReq extends BaseRequest<GetNewsCollectListReq.RequestData> {
    @Data
    public static class RequestData{
        @JsonProperty("page_num")
        private int pageNum;
        @JsonProperty("page_size")
        private int pageSize = 20;
        private String type = "2";
    }
}
