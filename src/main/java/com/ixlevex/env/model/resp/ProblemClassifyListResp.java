/*
 * Response wrapper whose data is a list of ProblemClassify records, with Lombok accessors.
 */
package com.ixlevex.env.model.resp;

import com.ixlevex.env.model.ProblemClassify;
import com.ixlevex.env.model.base.BaseResponse;

import java.util.List;

import lombok.Data;

@Data
public class ProblemClassifyListResp extends BaseResponse {
    private List<ProblemClassify> data;
}
