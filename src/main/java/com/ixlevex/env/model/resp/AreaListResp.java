/*
 * Carries a response whose data field is a plain list of Area entries.
 */
package com.ixlevex.env.model.resp;

import com.ixlevex.env.model.Area;
import com.ixlevex.env.model.base.BaseResponse;

import java.util.List;

import lombok.Data;

@Data
public class AreaListResp extends BaseResponse {
    private List<Area> data;
}
