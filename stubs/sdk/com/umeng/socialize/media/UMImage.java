// Stand-in for the Umeng social SDK's UMImage (not served by any Maven registry); a stand-in, own
// code: a share thumbnail given by a resource id.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final int resId;

    /**
     * The context is ignored and nothing is loaded here; the real UMImage uses the context to load
     * the resource.
     */
    public UMImage(Context context, int resId) {
        this.resId = resId;
    }
}
