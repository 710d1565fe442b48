/*
 * Response wrapper whose data holds a list of Knowledge records next to an int totalCount.
 */
package com.ixlevex.env.model.resp;

import com.ixlevex.env.model.Knowledge;
import com.ixlevex.env.model.base.BaseResponse;

import java.util.List;

@lombok.Data
public class KnowledgeListResp extends BaseResponse {
    private Data data ;
    @lombok.Data
    public static class Data {
        /**
         * Set on its own from the JSON, so it need not equal the size of list.
         */
        private int totalCount;
        private List<Knowledge> list;
    }
}
