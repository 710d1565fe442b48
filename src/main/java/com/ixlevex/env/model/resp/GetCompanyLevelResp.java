/*
 * Adds a list of Level records under data to BaseResponse; the equals and hashCode that Lombok
 * generates ignore inherited fields.
 */
package com.ixlevex.env.model.resp;

import com.ixlevex.env.model.Level;
import com.ixlevex.env.model.base.BaseResponse;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = false)
@ToString
public class GetCompanyLevelResp extends BaseResponse {
    private List<Level> data;
}
