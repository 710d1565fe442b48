/*
 * Downloads the file at the URL extra into a tmp folder in the app's external cache, shows
 * percentage progress and returns the saved path to the caller as its result. processLogic starts
 * the call through RetrofitUtil with this activity as the progress listener. onComplete sets the
 * result and finishes, and onDestroy cancels a call that is still running. The cancel and complete
 * flags keep the two apart: a completion after destroy is ignored, and a finished call is not
 * cancelled.
 */
package com.ixlevex.env.ui.other;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.ixlevex.env.R;
import com.ixlevex.env.base.BaseActivity;
import com.ixlevex.env.common.http.ProgressListener;
import com.ixlevex.env.common.http.RetrofitUtil;

import okhttp3.Call;

public class DownloadDialogActivity extends BaseActivity implements ProgressListener {
    private static final String TAG = "DownloadDialogActivity";

    public static final String URL = "url";
    public static final String FILE_PATH = "filePath";
    private String url;

    private boolean complete = false;
    private Call call;
    private ProgressBar progressBar;
    private AppCompatTextView tvTips;
    private boolean cancel = false;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_download_dialog;
    }

    @Override
    protected void initUIComponent() {
        progressBar = findView(R.id.progressBar);
        tvTips = findView(R.id.tvTips);
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        url = intent.getStringExtra(URL);
    }

    @Override
    protected void processLogic() {
        String fileName = parseName(url);
        // The returned Call is kept so that cancelDownload can stop it.
        call = RetrofitUtil.getInstance().download(url, fileName, getExternalCacheDir().getPath() + "/tmp", this);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        cancelDownload();
        super.onDestroy();
    }

    @Override
    public void onComplete(boolean isSuccessful, String filePath) {
        // cancel is set in onDestroy, so a completion arriving during or after teardown sets no
        // result.
        if (cancel || isFinishing() || isDestroyed()) {
            return;
        }
        complete = true;

        Intent intent = new Intent();
        if (isSuccessful) {
            intent.putExtra(FILE_PATH, filePath);
            setResult(RESULT_OK, intent);
        } else {
            // A failure returns RESULT_CANCELED with no data, which the caller reports as a failed
            // download.
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    @Override
    public void onPublishProgress(final long total, long progress) {
        // Percentage of bytes received; for example 512 of 2048 gives 25. The float division keeps
        // the fraction before it is scaled to 100.
        int value = (int) ((float) progress / total * 100);
        progressBar.setProgress(value);

        tvTips.setText(String.format("已下载:%d%%", value));
    }

    private String parseName(String url) {
        String name = null;
        try {
            // Takes the text after the last slash, so ".../docs/report.pdf" gives "report.pdf" and
            // a URL with no slash is used whole. A URL ending in "/" gives an empty name, which is
            // replaced by the current time in milliseconds.
            name = url.substring(url.lastIndexOf("/") + 1);
        } finally {
            if (TextUtils.isEmpty(name)) {
                name = String.valueOf(System.currentTimeMillis());
            }
        }
        return name;
    }

    private void cancelDownload() {
        cancel = true;
        // call is null if processLogic never ran, and a completed call has nothing left to cancel.
        if (call == null || complete) {
            return;
        }
        call.cancel();
    }
}
