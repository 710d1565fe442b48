/*
 * Request payload for a membership application, holding company and contact details plus uploaded
 * document lists, with Java field names mapped to the snake_case keys of the JSON body.
 */
package com.ixlevex.env.model.req;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixlevex.env.model.FileInfo;
import com.ixlevex.env.model.base.BaseRequest;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

@Data
public class MemberApplyReq extends BaseRequest<MemberApplyReq.RequestData> {

    @Getter
    @Setter
    @NoArgsConstructor
    @ToString
    @EqualsAndHashCode
    public static class RequestData {

        @JsonProperty(value = "company_name")
        private String companyName;

        @JsonProperty(value = "legal_person")
        private String legalPerson;

        private String contact;

        /**
         * Serialized as contact_mobile, not under the field name contactPhone.
         */
        @JsonProperty(value = "contact_mobile")
        private String contactPhone;

        private String address;

        /**
         * Each document is a list of FileInfo, so one licence or certificate may span several
         * uploaded files.
         */
        @JsonProperty(value = "business_license")
        private List<FileInfo> businessLicense;

        @JsonProperty(value = "legal_person_id_card")
        private List<FileInfo> legalPersonID;

        @JsonProperty(value = "land_certification")
        private List<FileInfo> landCertification;
    }
}
