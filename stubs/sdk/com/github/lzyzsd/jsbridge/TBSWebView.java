// Stand-in for the JsBridge-style TBSWebView (not served by any Maven registry); a stand-in, own
// code: the served Tencent X5 com.tencent.smtt.sdk.WebView, usable from a layout.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

public class TBSWebView extends WebView {

    public TBSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
