package com.ixlevex.env.model;

import java.util.List;

import lombok.Data;

/**
 * Knowledge item. Snake-case fields bind to the JSON keys of the same name.
 */
@Data
public class Knowledge {
    private String id;
    private String title;
    private String cover;
    private String intro;
    private String create_time;
    /**
     * Has no JsonProperty and is camel-case, unlike create_time, so the JSON key must be exactly
     * detailUrl.
     */
    private String detailUrl;
    private String collection;
    /**
     * Names of the categories the item belongs to.
     */
    private List<String> classify;
}
