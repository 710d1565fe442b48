package com.ixlevex.env.model.req;

import com.ixlevex.env.model.base.BaseRequest;

/**
 * Company attribute groups. This request carries an empty body with no fields.
 */
public class GetCompanyAttrListReq extends BaseRequest<GetCompanyAttrListReq.RequestData> {
    /**
     * Holds no fields; it only gives BaseRequest its type argument.
     */
    public static class RequestData {
    }

}
