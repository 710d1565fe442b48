package com.ixlevex.env.model;

import lombok.Data;

/**
 * News item. Snake-case fields bind to the JSON keys of the same name.
 */
@Data
public class News {
    private String id;
    private String title;
    private String cover;
    private String intro;
    private String create_time;
    private String read_num;
    /**
     * Has no JsonProperty, so the JSON key must be exactly detailUrl.
     */
    private String detailUrl;
    private String collection;
}
