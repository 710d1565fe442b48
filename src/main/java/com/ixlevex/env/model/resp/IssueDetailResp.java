package com.ixlevex.env.model.resp;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.ixlevex.env.model.base.BaseResponse;

import java.util.List;

import lombok.EqualsAndHashCode;

/**
 * Detail of one issue. Field names follow IssueListResp.Issue.
 */
@lombok.Data
@EqualsAndHashCode(callSuper = false)
@JsonIgnoreProperties(ignoreUnknown = true)
public class IssueDetailResp extends BaseResponse {
    private Data data;

    /**
     * JsonIgnoreProperties is not inherited by nested classes, so Data repeats it. Pic and
     * FileInfo below do not carry it.
     */
    @lombok.Data
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data {
        private String id;
        private String content;
        private String status;
        private String create_time;
        private String classify_name;
        private String company_name;
        private List<Pic> pic;
        /**
         * This FileInfo is the nested class below, not com.ixlevex.env.model.FileInfo.
         */
        private List<FileInfo> file;

        /**
         * Image or video; type "1" is an image (path), anything else a video shown by its cover.
         */
        @lombok.Data
        public static class Pic {
            private String path;
            /**
             * Compared as the string "1", not as a number.
             */
            private String type;
            private String cover;
        }

        /**
         * Attached document, listed by name.
         */
        @lombok.Data
        public static class FileInfo {
            private String name;
            private String path;
        }
    }
}
