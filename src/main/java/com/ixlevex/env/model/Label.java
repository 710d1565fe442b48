package com.ixlevex.env.model;

import java.io.Serializable;

import lombok.Data;

/**
 * Serializable, so it can be returned in an Intent. Lombok generates the accessors.
 */
@Data
public class Label implements Serializable {
    /**
     * EditCompanyV2Activity sends these ids joined with "," as the company's tag.
     */
    private String id;
    /**
     * Shown joined with "、", e.g. "A、B".
     */
    private String name;
}
