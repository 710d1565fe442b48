/*
 * Carries a logo upload: LogoData holds one string, sent under the logo key as a data URI with
 * base64 image text.
 */
package com.ixlevex.env.model.req;

import com.ixlevex.env.model.base.BaseRequest;

import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = false)
@Data
public class UploadLogoReq extends BaseRequest<UploadLogoReq.LogoData> {
    /**
     * {"data":{"logo":"data:image/jpeg;base64,...............aaa"}}
     */
    @Data
    public static class LogoData {
        private String logo;
    }
}
