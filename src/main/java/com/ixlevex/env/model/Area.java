/*
 * Serializable code and name pair, with accessors, equals, hashCode and toString generated by
 * Lombok @Data.
 */
package com.ixlevex.env.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class Area implements Serializable {
    private String code;
    private String name;
}
