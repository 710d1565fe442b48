/*
 * Reads data.status as an int; isCollected treats only 1 as collected, so 0, 2 or a missing status
 * all give false.
 */
package com.ixlevex.env.model.resp;

import com.ixlevex.env.model.base.BaseResponse;

@lombok.Data
public class GetCollectStatusResp extends BaseResponse {
    private Data data;

    @lombok.Data
    public static class Data {
        private int status;

        /**
         * Jackson takes this boolean "is" method as a getter, so writing the object also emits a
         * "collected" property.
         */
        public boolean isCollected() {
            return status == 1;
        }
    }
}
