package com.ixlevex.env.model.resp;

import com.ixlevex.env.model.Label;
import com.ixlevex.env.model.base.BaseResponse;

import java.util.List;

/**
 * Response whose payload is the list of company labels.
 */
public class GetCompanyLabelListResp extends BaseResponse {
    /**
     * Must be named data, because it fills the envelope's "data" key, which BaseResponse leaves to
     * subclasses.
     */
    private List<Label> data;

    public List<Label> getData() {
        return data;
    }

    public void setData(List<Label> data) {
        this.data = data;
    }
}
