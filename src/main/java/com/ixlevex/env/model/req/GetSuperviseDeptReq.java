/*
 * Request body for the supervising departments of one area: the area id is sent under the JSON key
 * "area_id".
 */
package com.ixlevex.env.model.req;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixlevex.env.model.base.BaseRequest;

import lombok.Data;

/**
 * Supervising departments of one area.
 */
public class GetSuperviseDeptReq extends BaseRequest<GetSuperviseDeptReq.RequestData> {
    @Data
    public static class RequestData {
        @JsonProperty("area_id")
        private String areaId;
    }
}
