// Stand-in for Matisse's MimeType (Matisse is not served by any Maven registry): the media types
// this app lets the user pick.
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

/**
 * Only four types are listed here; the real Matisse enum also has GIF, WEBP and more video types.
 */
public enum MimeType {
    JPEG("image/jpeg"),
    PNG("image/png"),
    MP4("video/mp4"),
    MPEG("video/mpeg");

    final String mimeType;

    MimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public static Set<MimeType> of(MimeType type, MimeType... rest) {
        return EnumSet.of(type, rest);
    }
}
