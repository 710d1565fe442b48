/*
 * Response wrapper whose data is a list of nested StewardClassify entries, each holding only a
 * string id and name.
 */
package com.ixlevex.env.model.resp;

import com.ixlevex.env.model.base.BaseResponse;

import java.util.List;

import lombok.Data;

@Data
public class StewardClassifyListResp extends BaseResponse {
    private List<StewardClassify> data;

    @Data
    public static class StewardClassify {
        private String id;
        private String name;
    }
}
