/*
 * Request whose constructor fills its payload with a new, field-less Request object.
 */
package com.ixlevex.env.model.req;

import com.ixlevex.env.model.base.BaseRequest;

public class HomeReq extends BaseRequest<HomeReq.Request> {
    public HomeReq(){
        setRequest(new Request());
    }
    public static class Request {

    }
}
