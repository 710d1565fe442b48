package com.ixlevex.env.model;

import java.io.Serializable;

import lombok.Data;

/**
 * A picked or uploaded file. type is a MIME type for local picks, "1"/"2" (image/video) from the
 * server, or the placeholder marker "占位" for the add button. Serializable, as CheckOverview is.
 */
@Data
public class FileInfo implements Serializable {
    /**
     * Local picks hold a file path here; after upload EditCompanyV2Activity replaces it with the
     * server path.
     */
    private String path;
    private String type;
    /**
     * Empty until the file is on the server. EditCompanyV2Activity uploads every file whose url is
     * empty when it saves.
     */
    private String url;
}
