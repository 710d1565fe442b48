/*
 * Request body for one company's detail: the company id is sent under the JSON key "company_id".
 */
package com.ixlevex.env.model.req;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixlevex.env.model.base.BaseRequest;

import lombok.Data;

/**
 * Detail of one company.
 */
public class CompanyDetailReq extends BaseRequest<CompanyDetailReq.RequestData> {
    @Data
    public static class RequestData {
        @JsonProperty("company_id")
        private String companyId;
    }
}
