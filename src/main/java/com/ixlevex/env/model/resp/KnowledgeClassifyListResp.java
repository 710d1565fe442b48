/*
 * Response wrapper whose data is a list of KnowledgeClassify records, with Lombok accessors.
 */
package com.ixlevex.env.model.resp;

import com.ixlevex.env.model.KnowledgeClassify;
import com.ixlevex.env.model.base.BaseResponse;

import java.util.List;

import lombok.Data;

@Data
public class KnowledgeClassifyListResp extends BaseResponse {
    private List<KnowledgeClassify> data;
}
