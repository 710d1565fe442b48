/*
 * Offers a choice for a third-party sign-in. The third-party type, ID and source read from the
 * launching Intent are passed on unchanged either to LoginActivity, marked with bindFlag, or to
 * RegisterActivity. The back button just closes the screen.
 */
package com.ixlevex.env.ui.entrance;

import android.content.Intent;

import androidx.appcompat.widget.AppCompatImageView;

import com.ixlevex.env.R;
import com.ixlevex.env.base.BaseActivity;
import com.ixlevex.env.ui.widget.actionLayout.ActionLayout;

/**
 * Description： 绑定账号引导页面
 */
public class BindGuideActivity extends BaseActivity {

    /**
     * These keys are used both to read the incoming extras and to pass them on, so the caller must
     * set the same names.
     */
    public static final String THIRD_TYPE = "third_type";
    public static final String THIRD_ID = "third_id";
    public static final String SOURCE = "source";

    /** 第三方账号类型 */
    private String thirdType;
    /** 第三方ID */
    private String thirdId;
    /** 第三方来源 */
    private String source;

    private AppCompatImageView ivBack;
    private ActionLayout aclHasAccount;
    private ActionLayout aclNoAccount;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_bind_guide;
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        // Without an Intent the three fields stay null, and both buttons then pass null extras on.
        if (intent == null){ return; }

        thirdType = intent.getStringExtra(THIRD_TYPE);
        thirdId = intent.getStringExtra(THIRD_ID);
        source = intent.getStringExtra(SOURCE);
    }

    @Override
    protected void initUIComponent() {
        ivBack = findView(R.id.ivBack);
        aclHasAccount = findView(R.id.aclHasAccount);
        aclNoAccount = findView(R.id.aclNoAccount);
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(v -> finish());

        aclHasAccount.setOnClickListener(v -> {
            Intent intent = new Intent(this, LoginActivity.class);
            // Only the login path sets bindFlag; the register path carries just the three
            // third-party values.
            intent.putExtra("bindFlag",true);
            intent.putExtra(THIRD_TYPE,thirdType);
            intent.putExtra(THIRD_ID,thirdId);
            intent.putExtra(SOURCE,source);
            startActivity(intent);
        });

        aclNoAccount.setOnClickListener(v -> {
            Intent intent = new Intent(this, RegisterActivity.class);
            intent.putExtra(THIRD_TYPE,thirdType);
            intent.putExtra(THIRD_ID,thirdId);
            intent.putExtra(SOURCE,source);
            startActivity(intent);
        });
    }

    @Override
    protected void processLogic() {
    }
}
