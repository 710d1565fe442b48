/*
 * Request whose payload type declares no fields at all.
 */
package com.ixlevex.env.model.req;

import com.ixlevex.env.model.base.BaseRequest;

public class GetProblemOptionReq extends BaseRequest<GetProblemOptionReq.RequestData> {
    public static class RequestData {
    }

}
