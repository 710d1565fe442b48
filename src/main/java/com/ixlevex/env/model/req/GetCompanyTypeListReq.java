package com.ixlevex.env.model.req;

import com.ixlevex.env.model.base.BaseRequest;

/**
 * Company (economic) type tree. This request carries an empty body with no fields.
 */
public class GetCompanyTypeListReq extends BaseRequest<GetCompanyTypeListReq.RequestData> {
    /**
     * Holds no fields; it only gives BaseRequest its type argument.
     */
    public static class RequestData {
    }

}
