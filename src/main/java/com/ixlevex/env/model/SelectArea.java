/*
 * Area choice with code and name, chaining a child selection.
 */
package com.ixlevex.env.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class SelectArea implements Serializable {
    /**
     * Code of the selected area; its name is shown beside it.
     */
    private String code;
    private String name;
    /**
     * Next selection level down; null ends the chain.
     */
    private SelectArea selectChild;
}
