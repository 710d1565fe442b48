/*
 * Response model for a paged issue list: Jackson fills Data with a total count and one page of
 * Issue entries, each with its attached Pic files, and unknown JSON keys are skipped at every
 * level so extra fields do not fail parsing.
 */
package com.ixlevex.env.model.req;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.ixlevex.env.model.base.BaseResponse;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.util.List;

/**
 * Written fully qualified because the nested class named Data would otherwise shadow the Lombok
 * annotation, and callSuper=false leaves BaseResponse fields out of equals and hashCode.
 */
@lombok.Data
@EqualsAndHashCode(callSuper = false)
@JsonIgnoreProperties(ignoreUnknown = true)
public class IssueListResp extends BaseResponse {

    private Data data;

    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data{
        private int totalCount;
        private List<Issue> list;
    }

    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Issue{
        private String id;
        private String content;
        private String status;
        /**
         * Snake-case names are kept so the generated accessors match the JSON keys directly.
         */
        private String create_time;
        private String classify_name;
        private String company_name;
        private int replyNum;
        private int read;
        private List<Pic> pic;

    }

    @Getter
    @Setter
    @ToString
    @EqualsAndHashCode
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Pic{
        private String path;
        private String type;
        private String cover;
    }

}
