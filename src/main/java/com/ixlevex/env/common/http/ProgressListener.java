package com.ixlevex.env.common.http;

public interface ProgressListener {
    /**
     * @param total    total size in bytes
     * @param progress progress size in bytes
     */
    void onPublishProgress(long total, long progress);

    /**
     * filePath is null when no request or file was created.
     */
    void onComplete(boolean isSuccessful, String filePath);
}
