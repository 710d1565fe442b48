// Stand-in for lzyzsd JsBridge's BridgeWebView (not served by any Maven registry); a stand-in, own
// code: a plain android.webkit.WebView (no JS handlers are registered by the app) that also takes
// the page-load progress.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Unlike the library's BridgeWebView, this one has no registerHandler or callHandler.
 */
public class BridgeWebView extends WebView {

    private int progress;

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
