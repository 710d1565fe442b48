/*
 * Reply holding one page of an issue's replies: data carries the total count and the list, and
 * each reply carries its author, text, time and attached images or videos. Unknown JSON keys are
 * ignored at every level, so extra server fields do not break parsing.
 */
package com.ixlevex.env.model.resp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.ixlevex.env.model.base.BaseResponse;

import java.util.List;

import lombok.EqualsAndHashCode;

/**
 * One page of replies to an issue (request: IssueRelyListReq).
 */
@lombok.Data
@EqualsAndHashCode(callSuper = false)
@JsonIgnoreProperties(ignoreUnknown = true)
public class IssueReplyResp extends BaseResponse {
    /**
     * Null when the reply has no "data" key.
     */
    private Data data;

    @lombok.Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data {
        /**
         * Read from the key "totalCount"; with the request's page size it tells a caller whether
         * more pages remain.
         */
        private int totalCount;
        private List<Reply> list;

        @lombok.Data
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class Reply {
            private String id;
            private String nickname;
            private String avatar;
            private String content;
            private String create_time;
            private List<Pic> pic;

            /**
             * Type "1" is an image (path), anything else a video shown by its cover.
             */
            @lombok.Data
            public static class Pic {
                private String path;
                /**
                 * A string, so it is compared with "1" as text rather than as a number.
                 */
                private String type;
                private String cover;
            }
        }
    }
}
