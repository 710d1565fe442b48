/*
 * Paged list request whose payload adds optional range, problem type and keyword filters. The page
 * fields map to page_num and page_size in JSON. Every setter returns the payload, so a caller can
 * build one in a single chain such as new RequestData().setPageNum(1).setKeywords(k).
 */
package com.ixlevex.env.model.req;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixlevex.env.model.base.BaseRequest;

public class GetCheckListReq extends BaseRequest<GetCheckListReq.RequestData> {
    public static class RequestData {
        @JsonProperty("page_num")
        private int pageNum;
        /**
         * Defaults to 20 when page_size is absent from the JSON. pageNum has no initializer, so it
         * starts at 0.
         */
        @JsonProperty("page_size")
        private int pageSize = 20;

        public int getPageNum() {
            return pageNum;
        }

        public RequestData setPageNum(int pageNum) {
            this.pageNum = pageNum;
            return this;
        }

        public int getPageSize() {
            return pageSize;
        }

        public RequestData setPageSize(int pageSize) {
            this.pageSize = pageSize;
            return this;
        }

        /**
         * Unlike the page fields, the filters have no defaults and stay null unless set.
         */
        private String range;
        //问题类型
        @JsonProperty("problem_type")
        private String problemType;
        //关键字
        private String keywords;

        public String getRange() {
            return range;
        }

        public RequestData setRange(String range) {
            this.range = range;
            return this;
        }

        public String getProblemType() {
            return problemType;
        }

        public RequestData setProblemType(String problemType) {
            this.problemType = problemType;
            return this;
        }

        public String getKeywords() {
            return keywords;
        }

        public RequestData setKeywords(String keywords) {
            this.keywords = keywords;
            return this;
        }
    }
}
