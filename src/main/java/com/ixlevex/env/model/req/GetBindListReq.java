package com.ixlevex.env.model.req;

import com.ixlevex.env.model.base.BaseRequest;

/**
 * Third-party bind state of the current user. This request carries an empty body with no fields.
 */
public class GetBindListReq extends BaseRequest<GetBindListReq.RequestData> {
    /**
     * Holds no fields; it only gives BaseRequest its type argument.
     */
    public static class RequestData {
    }

}
