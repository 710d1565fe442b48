package com.ixlevex.env.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * A named group of company attributes. Serializable, as it is returned in an Intent.
 */
@Data
public class AttributeGroup implements Serializable {
    private String id;
    private String name;
    /**
     * The elements must stay Serializable for a group to travel in an Intent.
     */
    private List<AttributeData> attr;
}
