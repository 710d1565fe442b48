/*
 * Response wrapper whose data is a single UploadResult, with Lombok getters and setters.
 */
package com.ixlevex.env.model.resp;

import com.ixlevex.env.model.UploadResult;
import com.ixlevex.env.model.base.BaseResponse;

import lombok.Data;

@Data
public class LogoUploadResp extends BaseResponse {
    private UploadResult data;
}
