/*
 * Serializable name-value pair for one checked item in a problem record. Each setter returns this,
 * so both fields can be set in one chain.
 */
package com.ixlevex.env.model;

import java.io.Serializable;

@SuppressWarnings({"unused", "WeakerAccess"})
public class ProblemInfo implements Serializable {

    private String name;        //检查项
    private String value;       //检查项的值

    public String getName() {
        return name;
    }

    public ProblemInfo setName(String name) {
        this.name = name;
        return this;
    }

    public String getValue() {
        return value;
    }

    public ProblemInfo setValue(String value) {
        this.value = value;
        return this;
    }
}
