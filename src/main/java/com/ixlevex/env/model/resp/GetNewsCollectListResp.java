/*
 * Holds a paged list of collected News items: data carries the total count and a list of entries,
 * each pairing an id with its News record.
 */
package com.ixlevex.env.model.resp;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixlevex.env.model.News;
import com.ixlevex.env.model.base.BaseResponse;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@lombok.Data
@EqualsAndHashCode(callSuper = false)
@ToString
public class GetNewsCollectListResp extends BaseResponse {
    private Data data;

    @lombok.Data
    @ToString
    public static class Data {
        /**
         * The JSON key totalCount fills this field, so its Java name can differ from the key.
         */
        @JsonProperty("totalCount")
        private int total;

        private List<NewsCollect> list;
    }

    @lombok.Data
    @ToString
    public static class NewsCollect {
        private String id;

        private News data;
    }
}
