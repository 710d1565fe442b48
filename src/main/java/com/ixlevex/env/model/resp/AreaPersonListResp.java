/*
 * Holds a person list response: data wraps totalCount and a list of PersonInfo, and totalCount
 * stays 0 when its key is absent.
 */
package com.ixlevex.env.model.resp;

import com.ixlevex.env.model.PersonInfo;
import com.ixlevex.env.model.base.BaseResponse;

import java.util.List;

@lombok.Data
public class AreaPersonListResp extends BaseResponse {
    private Data data;

    @lombok.Data
    public static class Data {
        private int totalCount;
        private List<PersonInfo> list;
    }
}
