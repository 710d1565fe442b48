/*
 * Request whose payload holds one id with hand-written accessors; the setter returns the payload
 * itself so calls can chain.
 */
package com.ixlevex.env.model.req;

import com.ixlevex.env.model.base.BaseRequest;

public class DelCheckDetailReq extends BaseRequest<DelCheckDetailReq.RequestData> {
    public static class RequestData {
        private String id;

        public String getId() {
            return id;
        }

        public RequestData setId(String id) {
            this.id = id;
            return this;
        }
    }
}
