/*
 * Serializable record of one reported problem, filled by Jackson from JSON whose snake_case keys
 * the JsonProperty annotations map onto the fields. Every setter returns this, so values can be
 * set in one fluent chain, and subclasses inherit both the fields and the chaining.
 */
package com.ixlevex.env.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings({"unused"})
public class CheckOverview implements Serializable {

    private String id;                          //问题id
    private String content;                     //问题描述
    private List<FileInfo> pic;                //发现问题前的图片
    // Without these annotations Jackson would look for the camelCase field names. It would then
    // leave these fields null when the JSON uses create_time, problem_type or company_name.
    @JsonProperty("create_time")
    private String createTime;                  //发现问题的时间
    @JsonProperty("problem_type")
    private String problemType;                 //问题类型
    @JsonProperty("company_name")
    private String companyName;                 //公司名称
    private String creator;                     //提交人

    public String getId() {
        return id;
    }

    // Because this returns CheckOverview, a subclass instance loses its own setter type after this
    // call in a chain, though the object itself is unchanged.
    public CheckOverview setId(String id) {
        this.id = id;
        return this;
    }

    public String getContent() {
        return content;
    }

    public CheckOverview setContent(String content) {
        this.content = content;
        return this;
    }

    public List<FileInfo> getPic() {
        return pic;
    }

    public CheckOverview setPic(List<FileInfo> pic) {
        this.pic = pic;
        return this;
    }

    public String getCreateTime() {
        return createTime;
    }

    public CheckOverview setCreateTime(String createTime) {
        this.createTime = createTime;
        return this;
    }

    public String getProblemType() {
        return problemType;
    }

    public CheckOverview setProblemType(String problemType) {
        this.problemType = problemType;
        return this;
    }

    public String getCompanyName() {
        return companyName;
    }

    public CheckOverview setCompanyName(String companyName) {
        this.companyName = companyName;
        return this;
    }

    public String getCreator() {
        return creator;
    }

    public CheckOverview setCreator(String creator) {
        this.creator = creator;
        return this;
    }
}
