/*
 * Request for the knowledge category list, whose payload carries no fields.
 */
package com.ixlevex.env.model.req;

import com.ixlevex.env.model.base.BaseRequest;

public class KnowledgeClassifyListReq extends BaseRequest<KnowledgeClassifyListReq.RequestData> {

    public static class RequestData {
    }
}
