/*
 * Carries one inspection check-in post. RequestData holds the position, time, person, company,
 * free text, picture links and a list of Problem entries. Each Problem holds one typed item with
 * its content. JSON keys with underscores (time_stamp, people_id, company_id, problem_list) are
 * bound to camel-case fields through Jackson's JsonProperty, while the other fields use their own
 * names. Every setter returns its own object, so values can be chained while building a request.
 */
package com.ixlevex.env.model.req;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.ixlevex.env.model.base.BaseRequest;

import java.util.List;

public class PostCheckDataReq extends BaseRequest {
    /**
     * {
     *     "latitude":"",
     *     "longitude":"",
     *     "people_id":"",
     *     "time_stamp":"",
     *     "company_id": "",
     *     "problem_list":[
     *         {
     *             "id": "1",
     *             "content":" 正常"
     *         }
     *     ]
     * }
     */

    public static class RequestData {
        /**
         * 巡检id，编辑时传；新建时为空
         */
        private String id;
        /**
         * 经度
         */
        private String longitude;
        /**
         * 纬度
         */
        private String latitude;
        /**
         * 时间戳
         */
        @JsonProperty("time_stamp")
        private String timestamp;
        /**
         * 人id
         */
        @JsonProperty("people_id")
        private String peopleId;
        /**
         * 公司id
         */
        @JsonProperty("company_id")
        private String companyId;
        /**
         * 问题列表
         */
        @JsonProperty("problem_list")
        private List<Problem> problemList;
        /**
         * 描述内容
         */
        private String content;
        /**
         * 图片链接
         */
        private List<String> pic;

        public String getLongitude() {
            return longitude;
        }

        /**
         * Returns this RequestData rather than void, so a caller can write new
         * RequestData().setLongitude(lng).setLatitude(lat).setTimestamp(ts) in one expression; the
         * other setters here follow the same pattern.
         */
        public RequestData setLongitude(String longitude) {
            this.longitude = longitude;
            return this;
        }

        public String getLatitude() {
            return latitude;
        }

        public RequestData setLatitude(String latitude) {
            this.latitude = latitude;
            return this;
        }

        /**
         * Holds the value sent as time_stamp as a String with no parsing or range check, so
         * whatever format the client sends passes through unchanged.
         */
        public String getTimestamp() {
            return timestamp;
        }

        public RequestData setTimestamp(String timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public String getPeopleId() {
            return peopleId;
        }

        public RequestData setPeopleId(String peopleId) {
            this.peopleId = peopleId;
            return this;
        }

        public String getCompanyId() {
            return companyId;
        }

        public RequestData setCompanyId(String companyId) {
            this.companyId = companyId;
            return this;
        }

        /**
         * Returns the stored list reference itself, so changes the caller makes to it show up in
         * this request; it is null when problem_list was never set.
         */
        public List<Problem> getProblemList() {
            return problemList;
        }

        public RequestData setProblemList(List<Problem> problemList) {
            this.problemList = problemList;
            return this;
        }

        public String getContent() {
            return content;
        }

        public RequestData setContent(String content) {
            this.content = content;
            return this;
        }

        /**
         * Picture links are kept as plain strings; like problemList, this field has no default, so
         * it reads null until set.
         */
        public List<String> getPic() {
            return pic;
        }

        public RequestData setPic(List<String> pic) {
            this.pic = pic;
            return this;
        }

        public String getId() {
            return id;
        }

        public RequestData setId(String id) {
            this.id = id;
            return this;
        }
    }

    /**
     * One entry of problem_list, where the id, type and content keys match the field names
     * directly, so no renaming is needed.
     */
    public static class Problem {
        /**
         * 问题类型id
         */
        private String id;
        /**
         * 问题类型
         */
        private String type;
        /**
         * 内容
         */
        private String content;

        public String getId() {
            return id;
        }

        /**
         * Chains like the RequestData setters, e.g. new Problem().setId("1").setContent(text).
         */
        public Problem setId(String id) {
            this.id = id;
            return this;
        }

        public String getType() {
            return type;
        }

        public Problem setType(String type) {
            this.type = type;
            return this;
        }

        public String getContent() {
            return content;
        }

        public Problem setContent(String content) {
            this.content = content;
            return this;
        }
    }

}
