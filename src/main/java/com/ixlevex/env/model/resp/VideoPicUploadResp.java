/*
 * Response wrapper whose data is a list of UploadResult objects, with Lombok accessors.
 */
package com.ixlevex.env.model.resp;

import com.ixlevex.env.model.UploadResult;
import com.ixlevex.env.model.base.BaseResponse;

import java.util.List;

import lombok.Data;

@Data
public class VideoPicUploadResp extends BaseResponse {
    private List<UploadResult> data;
}
