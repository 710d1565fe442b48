/*
 * Lets the user edit a single text value and returns it to the caller. The caller passes the
 * screen title and the starting text as TITLE and CONTENT extras; getExtraParams reads them and
 * setListener shows them. Save stores the trimmed text in newContent and closes the screen. The
 * overridden finish then reports RESULT_OK with that text only when newContent was set, while
 * cancel or back report RESULT_CANCELED.
 */
package com.ixlevex.env.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.ixlevex.env.R;
import com.ixlevex.env.base.BaseActivity;

/**
 * 编辑用户信息页面
 */
public class ChangeNameActivity extends BaseActivity {

    public static final String TITLE = "title";

    public static final String CONTENT = "content";

    private String title, content;

    private AppCompatTextView tvCancel, tvTitle, tvSave;

    private AppCompatEditText edtContent;

    private AppCompatImageView ivClear;

    /**
     * Null until Save accepts non-empty text; finish uses it to pick the result code.
     */
    private String newContent;

    @Override
    protected void initUIComponent() {
        tvCancel = findView(R.id.tvCancel);
        tvTitle = findView(R.id.tvTitle);
        tvSave = findView(R.id.tvSave);
        edtContent = findView(R.id.edtContent);
        ivClear = findView(R.id.ivClear);
        // The clear icon starts hidden; the text watcher below keeps it visible only while the
        // field has text.
        ivClear.setVisibility(View.INVISIBLE);
    }


    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if (intent != null) {
            title = intent.getStringExtra(TITLE);
            content = intent.getStringExtra(CONTENT);
        }
    }

    @Override
    protected int getStatusBarColor() {
        return Color.parseColor("#FFFFFF");
    }

    @Override
    protected void processLogic() {
        statusBarLightMode(this);
    }

    @Override
    protected void setListener() {
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text that is empty after trimming, for example only spaces, is rejected and the
                // screen stays open. The local content shadows the field of the same name.
                final String content = edtContent.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showToast("请输入内容");
                    return;
                }
                newContent = content;
                finish();
            }
        });
        edtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Runs on every edit, including setText calls, so the icon follows the field's
                // actual length.
                if (charSequence.length() == 0) {
                    ivClear.setVisibility(View.INVISIBLE);
                } else {
                    ivClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtContent.setText("");
                ivClear.setVisibility(View.INVISIBLE);
            }
        });
        // These run after the text watcher is attached, so filling the field with the incoming
        // content also shows the clear icon. The fields are set only in getExtraParams.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            edtContent.setText(content);
        }
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_common_edit;
    }

    @Override
    public void finish() {
        Intent intent = new Intent();
        // The key matches the CONTENT constant; after a cancel the extra is null.
        intent.putExtra("content", newContent);
        // Only a save (newContent set) reports OK; cancel and back report a cancel.
        setResult(newContent == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, intent);
        super.finish();
    }
}
