/*
 * Shows the first-use guide and acts on the user's choice: accepting clears the SPHelper first-use
 * flag and opens MainActivity, declining only closes the screen, and tapping the service text
 * opens CommonWebActivity with a title and page address as extras.
 */
package com.ixlevex.env.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.ixlevex.env.R;
import com.ixlevex.env.base.BaseActivity;
import com.ixlevex.env.ui.main.MainActivity;
import com.ixlevex.env.ui.other.CommonWebActivity;
import com.ixlevex.env.util.SPHelper;

/**
 * 首次使用引导界面
 */
public class BeginUseActivity extends BaseActivity {

    private AppCompatButton btnUse;
    private AppCompatButton btnNotUse;
    private AppCompatTextView tvService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, since Android applies a theme only to views inflated after it
        // is set.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_begin_use;
    }

    @Override
    protected void initUIComponent() {
        btnUse = findView(R.id.btnUse);
        btnNotUse = findView(R.id.btnNotUse);
        tvService = findView(R.id.tvService);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void setListener() {
        btnUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag means SplashActivity's first-use check routes straight to
                // MainActivity on later launches, and finish() keeps this guide off the back
                // stack.
                SPHelper.setFirstUse(BeginUseActivity.this, false);
                Intent intent = new Intent(BeginUseActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        btnNotUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining leaves the first-use flag untouched, so SplashActivity shows this
                // guide again on the next launch.
                finish();
            }
        });
        tvService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The web page opens on top without finishing this screen, so pressing back there
                // returns to the guide with both buttons still usable.
                Intent intent = new Intent(BeginUseActivity.this, CommonWebActivity.class);
                intent.putExtra("title","服务协议及隐私政策");
                intent.putExtra("url","http://www.protocol-site.example/protocol.html");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void getExtraParams() {

    }
}
