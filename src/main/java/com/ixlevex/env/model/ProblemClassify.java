/*
 * Serializable id and name of a problem category, with Lombok-generated accessors.
 */
package com.ixlevex.env.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class ProblemClassify implements Serializable {
    private String id;
    private String name;
}
