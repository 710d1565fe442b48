/*
 * Holds a paged list of collected Notice items: data carries the total count and a list of
 * entries, each pairing an id with its Notice record.
 */
package com.ixlevex.env.model.resp;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixlevex.env.model.Notice;
import com.ixlevex.env.model.base.BaseResponse;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@lombok.Data
@EqualsAndHashCode(callSuper = false)
@ToString
public class GetNoticeCollectListResp extends BaseResponse {
    private Data data;

    /**
     * The annotation is written as lombok.Data because this nested class named Data hides the
     * short name.
     */
    @lombok.Data
    @ToString
    public static class Data {
        @JsonProperty("totalCount")
        private int total;

        private List<NoticeCollect> list;
    }

    @lombok.Data
    @ToString
    public static class NoticeCollect {
        private String id;
        private Notice data;
    }
}
