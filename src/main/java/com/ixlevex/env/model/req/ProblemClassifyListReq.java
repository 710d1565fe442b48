package com.ixlevex.env.model.req;

import com.ixlevex.env.model.base.BaseRequest;

/**
 * Issue (problem) categories. This request carries an empty body with no fields.
 */
public class ProblemClassifyListReq extends BaseRequest<ProblemClassifyListReq.RequestData> {
    /**
     * Holds no fields; it only gives BaseRequest its type argument.
     */
    public static class RequestData {
    }

}
