/*
 * Knowledge category tree node with an id, a name and a count. The JSON child array becomes
 * subClassify, a list of nested nodes of the same type.
 */
package com.ixlevex.env.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class KnowledgeClassify implements Serializable {
    private String id;
    private String name;
    private int num;
    @JsonProperty("child")
    private List<KnowledgeClassify> subClassify;
}
