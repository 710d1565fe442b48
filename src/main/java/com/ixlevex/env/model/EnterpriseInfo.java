/*
 * Serializable id and name pair for an enterprise, with Lombok-generated accessors.
 */
package com.ixlevex.env.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class EnterpriseInfo implements Serializable {
    private String id;
    private String name;//名称
}
