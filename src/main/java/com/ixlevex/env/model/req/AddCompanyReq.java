/*
 * Request that adds a company: the name, contact person, contact mobile and a remark go into the
 * payload of the BaseRequest envelope.
 */
package com.ixlevex.env.model.req;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixlevex.env.model.base.BaseRequest;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Data
public class AddCompanyReq extends BaseRequest<AddCompanyReq.RequestData> {

    @Setter
    @Getter
    @ToString
    @EqualsAndHashCode
    public static class RequestData {

        /**
         * The annotation on both the field and its setter gives the snake_case key for both
         * writing and reading JSON.
         */
        @JsonProperty("company_name")
        @Setter(onMethod_ = @JsonProperty("company_name"))
        private String companyName;
        private String contact;
        /**
         * The phone field travels under the key contact_mobile.
         */
        @JsonProperty("contact_mobile")
        @Setter(onMethod_ = @JsonProperty("contact_mobile"))
        private String phone;
        private String remark;


    }
}
