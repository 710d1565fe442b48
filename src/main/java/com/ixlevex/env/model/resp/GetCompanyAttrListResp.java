/*
 * Reads data as a list of AttributeGroup; ignoreUnknown lets extra top-level keys pass silently,
 * and data stays null, not empty, when its key is missing.
 */
package com.ixlevex.env.model.resp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.ixlevex.env.model.AttributeGroup;
import com.ixlevex.env.model.base.BaseResponse;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetCompanyAttrListResp extends BaseResponse {
    private List<AttributeGroup> data;

    public List<AttributeGroup> getData() {
        return data;
    }

    public void setData(List<AttributeGroup> data) {
        this.data = data;
    }

}
