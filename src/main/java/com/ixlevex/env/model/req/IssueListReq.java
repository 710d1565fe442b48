/*
 * Paged filter request whose payload gives every field a default. Its setters return void, unlike
 * the chaining setters of the other requests. Lombok adds equals, hashCode and toString over the
 * payload's fields.
 */
package com.ixlevex.env.model.req;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixlevex.env.model.base.BaseRequest;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 整改问题列表整改
 */
public class IssueListReq extends BaseRequest {
    @EqualsAndHashCode
    @ToString
    public static class RequestData {
        /**
         * A payload built here holds every default: page 1, size 20, and empty strings for area,
         * classify, status and keywords. An unset filter therefore holds an empty string rather
         * than null.
         */
        public RequestData() {
        }

        /**
         * Starts at 1, unlike the other list requests, whose page number starts at 0.
         */
        @JsonProperty("page_num")
        private int pageNum=1;
        @JsonProperty("page_size")
        private int pageSize = 20;
        //所属范围
        private String area="";
        //整改分类
        private String classify="";
        //当前状态
        private String status="";
        //关键字
        private String keywords="";

        public int getPageNum() {
            return pageNum;
        }

        /**
         * Repeats the field's JSON name on the setter, so Jackson sends page_num to this setter
         * when deserializing.
         */
        @JsonProperty("page_num")
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageSize() {
            return pageSize;
        }

        @JsonProperty("page_size")
        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public String getClassify() {
            return classify;
        }

        public void setClassify(String classify) {
            this.classify = classify;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getKeywords() {
            return keywords;
        }

        public void setKeywords(String keywords) {
            this.keywords = keywords;
        }
    }
}
