/*
 * Extends the check overview with coordinates, a company id and a list of name-value problem
 * entries. Jackson maps the snake_case JSON keys onto the camelCase fields.
 */
package com.ixlevex.env.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@SuppressWarnings({"unused"})
public class CheckDetail extends CheckOverview {
    private String longitude;  //经度
    private String latitude;    //纬度
    @JsonProperty("company_id")
    private String companyId;   //公司id
    @JsonProperty("problem_list")
    private List<ProblemInfo> problemList;     //问题列表

    public String getLongitude() {
        return longitude;
    }

    // Setters here return CheckDetail while the inherited ones return CheckOverview. A fluent
    // chain should call these setters before any inherited one to keep the subtype.
    public CheckDetail setLongitude(String longitude) {
        this.longitude = longitude;
        return this;
    }

    public String getLatitude() {
        return latitude;
    }

    public CheckDetail setLatitude(String latitude) {
        this.latitude = latitude;
        return this;
    }

    public String getCompanyId() {
        return companyId;
    }

    public CheckDetail setCompanyId(String companyId) {
        this.companyId = companyId;
        return this;
    }

    public List<ProblemInfo> getProblemList() {
        return problemList;
    }

    public CheckDetail setProblemList(List<ProblemInfo> problemList) {
        this.problemList = problemList;
        return this;
    }
}
