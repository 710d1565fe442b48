/*
 * Adds a list of ProblemOption records under data to BaseResponse.
 */
package com.ixlevex.env.model.resp;

import com.ixlevex.env.model.ProblemOption;
import com.ixlevex.env.model.base.BaseResponse;

import java.util.List;

public class GetProblemOptionResp extends BaseResponse {
    private List<ProblemOption> data;

    public List<ProblemOption> getData() {
        return data;
    }

    /**
     * Returns this so calls can be chained, unlike the void setters of the other list responses.
     */
    public GetProblemOptionResp setData(List<ProblemOption> data) {
        this.data = data;
        return this;
    }
}
