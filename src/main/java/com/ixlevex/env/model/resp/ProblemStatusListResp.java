/*
 * Response wrapper whose data is a list of ProblemStatus records, with Lombok accessors.
 */
package com.ixlevex.env.model.resp;

import com.ixlevex.env.model.ProblemStatus;
import com.ixlevex.env.model.base.BaseResponse;

import java.util.List;

import lombok.Data;

@Data
public class ProblemStatusListResp extends BaseResponse {
    private List<ProblemStatus> data;
}
