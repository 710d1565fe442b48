/*
 * Adds a list of CompanyType records under data to BaseResponse, exposed through a plain getter
 * and setter.
 */
package com.ixlevex.env.model.resp;

import com.ixlevex.env.model.CompanyType;
import com.ixlevex.env.model.base.BaseResponse;

import java.util.List;

public class GetCompanyTypeListResp extends BaseResponse {
    private List<CompanyType> data;

    public List<CompanyType> getData() {
        return data;
    }

    public void setData(List<CompanyType> data) {
        this.data = data;
    }
}
