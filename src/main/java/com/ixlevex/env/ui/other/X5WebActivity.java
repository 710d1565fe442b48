/*
 * Shows the page named by the URL and TITLE extras in a TBS web view under a title bar; the back
 * icon closes the activity.
 */
package com.ixlevex.env.ui.other;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.github.lzyzsd.jsbridge.TBSWebView;
import com.ixlevex.env.R;
import com.ixlevex.env.base.BaseActivity;

public class X5WebActivity extends BaseActivity {

    /**
     * Intent extra keys. getExtraParams reads them, and processLogic uses them to load the page
     * and set the title.
     */
    public static final String TITLE = "title";
    public static final String URL = "url";

    private TBSWebView webView;
    private AppCompatTextView tvTitle;
    private String url;
    private String title;
    private AppCompatImageView ivBack;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_x5_common_web;
    }

    @Override
    protected void initUIComponent() {
        ivBack = findView(R.id.ivBack);
        webView = findView(R.id.webView);
        tvTitle = findView(R.id.tvTitle);
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        url = intent.getStringExtra(URL);
        title = intent.getStringExtra(TITLE);
    }

    @Override
    protected void processLogic() {
        webView.loadUrl(url);
        tvTitle.setText(title);

    }

    @Override
    protected void setListener() {
        // The back icon finishes the activity at once, whatever page the view is showing.
        ivBack.setOnClickListener(v -> finish());

    }
}
