/*
 * Reads the file path from the launching intent, binds the back button, title and content views,
 * then shows the file's name as the title and its whole contents as text. Pressing back finishes
 * the activity.
 */
package com.ixlevex.env.ui.other;

import android.content.Intent;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.ixlevex.env.R;
import com.ixlevex.env.base.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Shows the downloaded file at extra PATH as text. The served tbssdk no longer supports its file
 * reader (TbsReaderView's constructor throws "Current SDK not support TbsReaderView"), so the file
 * is read and shown in a TextView.
 */
public class X5ReaderActivity extends BaseActivity {
    private static final String TAG = "X5ReaderActivity";

    /**
     * Intent extra key under which callers pass the absolute path of the file to show.
     */
    public static final String PATH = "path";

    private AppCompatImageView ivBack;
    private AppCompatTextView tvTitle;
    private AppCompatTextView tvContent;
    private String path;

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        path = intent.getStringExtra(PATH);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_x5_reader;
    }

    @Override
    protected void initUIComponent() {
        ivBack = findView(R.id.ivBack);
        tvTitle = findView(R.id.tvTitle);
        tvContent = findView(R.id.tvContent);
    }

    @Override
    protected void processLogic() {
        File file = new File(path);
        // Only the last path segment is shown, so "/sdcard/docs/notes.txt" gives the title
        // "notes.txt".
        tvTitle.setText(file.getName());
        tvContent.setText(readText(file));
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(v -> finish());
    }

    /**
     * Any exception, such as a missing or unreadable file, is logged and yields an empty string,
     * leaving the content view blank.
     */
    private static String readText(File file) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // The loop ends when read returns -1 at end of stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            // Decoding once after all chunks are gathered keeps multibyte UTF-8 characters that
            // straddle a 4096-byte boundary intact.
            return out.toString("UTF-8");
        } catch (Exception e) {
            Log.e(TAG, "read file error", e);
            return "";
        }
    }
}
