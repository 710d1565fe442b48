/*
 * Adds a list of CompanyStatus records under data to BaseResponse, exposed through a plain getter
 * and setter.
 */
package com.ixlevex.env.model.resp;

import com.ixlevex.env.model.CompanyStatus;
import com.ixlevex.env.model.base.BaseResponse;

import java.util.List;

public class GetCompanyStatusListResp extends BaseResponse {
    /**
     * Stays null until it is set, and the getter returns this same list reference.
     */
    private List<CompanyStatus> data;

    public List<CompanyStatus> getData() {
        return data;
    }

    public void setData(List<CompanyStatus> data) {
        this.data = data;
    }
}
