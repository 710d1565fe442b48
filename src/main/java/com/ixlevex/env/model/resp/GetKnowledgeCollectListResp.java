/*
 * Holds a paged list of collected Knowledge items: data carries the total count and a list of
 * entries, each pairing an id with its Knowledge record.
 */
package com.ixlevex.env.model.resp;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixlevex.env.model.Knowledge;
import com.ixlevex.env.model.base.BaseResponse;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@lombok.Data
@EqualsAndHashCode(callSuper = false)
@ToString
public class GetKnowledgeCollectListResp extends BaseResponse {
    private Data data;

    /**
     * The annotation is written as lombok.Data because this nested class is itself named Data.
     */
    @lombok.Data
    @ToString
    public static class Data {
        @JsonProperty("totalCount")
        private int total;

        private List<KnowledgeCollect> list;
    }

    @lombok.Data
    @ToString
    public static class KnowledgeCollect {
        private String id;
        private Knowledge data;
    }
}
