/*
 * Request whose payload names a type and id, with Lombok accessors on the payload only.
 */
package com.ixlevex.env.model.req;

import com.ixlevex.env.model.base.BaseRequest;
import lombok.Data;

public class GetCollectStatusReq extends BaseRequest<GetCollectStatusReq.RequestData> {
    @Data
    public static class RequestData{
        private String type;
        private String id;
    }
}
