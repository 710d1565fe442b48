package com.ixlevex.env.model.resp;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixlevex.env.model.News;
import com.ixlevex.env.model.base.BaseResponse;

import java.util.List;

import lombok.EqualsAndHashCode;

/**
 * One page of news items; total is the full count, read from "totalCount".
 */
@lombok.Data
@EqualsAndHashCode(callSuper = false)
public class NewsListResp extends BaseResponse {
    private Data data;

    @lombok.Data
    public static class Data {
        /**
         * Read from totalCount but exposed as getTotal/setTotal.
         */
        @JsonProperty("totalCount")
        private int total;

        private List<News> list;
    }
}
