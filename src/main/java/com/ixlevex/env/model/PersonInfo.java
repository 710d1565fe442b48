/*
 * A person's id, avatar, name and type code, with Lombok-generated accessors.
 */
package com.ixlevex.env.model;

import lombok.Data;

@Data
public class PersonInfo {
    private String id;
    private String avatar;
    private String name;
    private String type; // 类型 0企业员工 1环保专家
}
