package com.ixlevex.env.model.req;

import com.ixlevex.env.model.base.BaseRequest;

/**
 * Membership application status of the current user. This request carries an empty body with no fields.
 */
public class GetMemberApplyStatusReq extends BaseRequest<GetMemberApplyStatusReq.RequestData> {
    /**
     * Holds no fields; it only gives BaseRequest its type argument.
     */
    public static class RequestData {
    }

}
