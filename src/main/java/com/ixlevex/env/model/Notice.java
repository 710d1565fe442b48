package com.ixlevex.env.model;

import lombok.Data;

/**
 * Notice item. Snake-case fields bind to the JSON keys of the same name.
 */
@Data
public class Notice {
    private String id;
    private String title;
    private String create_time;
    /**
     * Has no JsonProperty, so the JSON key must be exactly detailUrl.
     */
    private String detailUrl;
    private String collection;
}
