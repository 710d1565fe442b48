package com.ixlevex.env.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import lombok.Data;

/**
 * One company attribute of an attribute group; the counterpart of SetCompanyReq.Attr.
 */
@Data
public class AttributeData implements Serializable {
    private String key;
    /**
     * Input kind, e.g. "text", "time" or "pic".
     */
    private String type;
    /**
     * The JSON field is "name", while Lombok's accessors are getAttrName and setAttrName.
     */
    @JsonProperty("name")
    private String attrName;
}
