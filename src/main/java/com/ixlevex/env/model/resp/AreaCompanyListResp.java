/*
 * Holds a company list response: data wraps a totalCount and a list of CompanyInfo, with Lombok
 * generating every accessor.
 */
package com.ixlevex.env.model.resp;

import com.ixlevex.env.model.CompanyInfo;
import com.ixlevex.env.model.base.BaseResponse;

import java.util.List;

/**
 * Lombok's generated equals and hashCode use only this class's own field, not those inherited from
 * BaseResponse.
 */
@lombok.Data
public class AreaCompanyListResp extends BaseResponse {
    private Data data;

    @lombok.Data
    public static class Data {
        private int totalCount;
        private List<CompanyInfo> list;
    }
}
