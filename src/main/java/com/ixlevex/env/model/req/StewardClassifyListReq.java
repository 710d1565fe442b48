package com.ixlevex.env.model.req;

import com.ixlevex.env.model.base.BaseRequest;

/**
 * Steward issue categories. This request carries an empty body with no fields.
 */
public class StewardClassifyListReq extends BaseRequest<StewardClassifyListReq.RequestData> {
    /**
     * Holds no fields; it only gives BaseRequest its type argument.
     */
    public static class RequestData {
    }

}
