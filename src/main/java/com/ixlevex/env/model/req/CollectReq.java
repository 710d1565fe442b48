/*
 * Request whose payload names a kind, type and id; only the nested payload gets Lombok accessors.
 */
package com.ixlevex.env.model.req;

import com.ixlevex.env.model.base.BaseRequest;
import lombok.Data;

public class CollectReq extends BaseRequest<CollectReq.RequestData> {
    @Data
    public static class RequestData{
        private String kind;
        private String type;
        private String id;
    }
}
