/*
 * Carries a response whose data key is read straight into a list of EnterpriseInfo, with Lombok
 * accessors.
 */
package com.ixlevex.env.model.resp;

import com.ixlevex.env.model.EnterpriseInfo;
import com.ixlevex.env.model.base.BaseResponse;

import java.util.List;

import lombok.Data;

@Data
public class EnterpriseListResp extends BaseResponse {
    private List<EnterpriseInfo> data;
}
