package com.ixlevex.env.model;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * Tree of company (economic) types; child is null or empty on a leaf. Serializable, so it can be
 * returned in an Intent.
 */
@Data
public class CompanyType implements Serializable {
    private String id;
    private String name;
    /**
     * Recursive: nodes at every depth must stay Serializable.
     */
    private List<CompanyType> child;
}
