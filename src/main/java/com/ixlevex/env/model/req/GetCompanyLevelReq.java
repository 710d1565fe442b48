package com.ixlevex.env.model.req;

import com.ixlevex.env.model.base.BaseRequest;

/**
 * Company level list. This request carries an empty body with no fields.
 */
public class GetCompanyLevelReq extends BaseRequest<GetCompanyLevelReq.RequestData> {
    /**
     * Holds no fields; it only gives BaseRequest its type argument.
     */
    public static class RequestData {
    }

}
