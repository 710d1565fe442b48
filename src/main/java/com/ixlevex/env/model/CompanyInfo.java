/*
 * Company id, logo and name, with accessors and equality generated by Lombok @Data.
 */
package com.ixlevex.env.model;

import lombok.Data;

@Data
public class CompanyInfo {
    private String id;
    private String logo;
    private String name;
}
