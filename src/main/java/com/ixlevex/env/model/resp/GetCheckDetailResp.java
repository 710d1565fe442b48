/*
 * Holds one CheckDetail under data; setData returns this, so a response can be built in a single
 * chained expression.
 */
package com.ixlevex.env.model.resp;

import com.ixlevex.env.model.CheckDetail;
import com.ixlevex.env.model.base.BaseResponse;

public class GetCheckDetailResp extends BaseResponse {
    private CheckDetail data;

    public CheckDetail getData() {
        return data;
    }

    public GetCheckDetailResp setData(CheckDetail data) {
        this.data = data;
        return this;
    }
}
