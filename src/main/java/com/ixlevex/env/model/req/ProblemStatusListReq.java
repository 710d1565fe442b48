package com.ixlevex.env.model.req;

import com.ixlevex.env.model.base.BaseRequest;

/**
 * Issue status list. This request carries an empty body with no fields.
 */
public class ProblemStatusListReq extends BaseRequest<ProblemStatusListReq.RequestData> {
    /**
     * Holds no fields; it only gives BaseRequest its type argument.
     */
    public static class RequestData {
    }

}
