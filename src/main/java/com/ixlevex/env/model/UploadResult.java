/*
 * Upload response fields: success flag, type, url, message and path.
 */
package com.ixlevex.env.model;

import lombok.Data;

@Data
public class UploadResult {
    /**
     * Value compared against success; it is not final.
     */
    public static int SUCCESS = 1;
    private int success;
    private String type;
    private String url;
    private String msg;
    private String path;
}
