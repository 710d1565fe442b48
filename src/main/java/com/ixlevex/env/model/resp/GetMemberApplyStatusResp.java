/*
 * Reports a member application: data carries a numeric status and the submitted company details,
 * whose snake_case JSON keys map to camelCase fields.
 */
package com.ixlevex.env.model.resp;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixlevex.env.model.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = false)
@ToString
public class GetMemberApplyStatusResp extends BaseResponse {
    private ApplyStatus data;

    @lombok.Data
    @ToString
    public static class ApplyStatus implements Serializable {
        private int status;

        private CompanyInfo info;
    }

    @lombok.Data
    @ToString
    public static class CompanyInfo implements Serializable {
        /**
         * Each JsonProperty names the JSON key; fields without one, such as contact and address,
         * use their Java names.
         */
        @JsonProperty("company_name")
        private String companyName;

        @JsonProperty("legal_person")
        private String legalPerson;

        /**
         * The document fields are lists of strings, so each document type can carry several
         * entries.
         */
        @JsonProperty("business_license")
        private List<String> businessLicense;

        @JsonProperty("legal_person_id_card")
        private List<String> legalPersonID;

        @JsonProperty("land_certification")
        private List<String> landCertification;

        private String contact;

        @JsonProperty("contact_mobile")
        private String contactPhone;

        private String address;
    }
}
