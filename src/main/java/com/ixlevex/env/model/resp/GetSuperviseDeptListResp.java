/*
 * Adds a list of SuperviseDept records under data to BaseResponse, exposed through a plain getter
 * and setter.
 */
package com.ixlevex.env.model.resp;

import com.ixlevex.env.model.SuperviseDept;
import com.ixlevex.env.model.base.BaseResponse;

import java.util.List;

public class GetSuperviseDeptListResp extends BaseResponse {
    private List<SuperviseDept> data;

    public List<SuperviseDept> getData() {
        return data;
    }

    public void setData(List<SuperviseDept> data) {
        this.data = data;
    }
}
