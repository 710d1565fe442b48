/*
 * Request that files an issue against a company, with classify, status and content text and a list
 * of attached resources, sent as the payload of the BaseRequest envelope.
 */
package com.ixlevex.env.model.req;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixlevex.env.model.base.BaseRequest;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Data
public class AddIssueReq extends BaseRequest<AddIssueReq.RequestData> {


    @Setter
    @Getter
    @ToString
    @EqualsAndHashCode
    public static class RequestData {

        /**
         * Annotated on the field and on its setter, so "company_id" is used both ways.
         */
        @JsonProperty("company_id")
        @Setter(onMethod_ = @JsonProperty("company_id"))
        private String companyId;
        private String classify;
        private String status;
        private String content;
        /**
         * Each attachment gives the path and type of one resource.
         */
        private List<ResInfo> pic;

    }

    @Data
    public static class ResInfo {
        private String path;
        private String type;
    }

}
