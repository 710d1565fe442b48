package com.ixlevex.env.ui.other;

import com.ixlevex.env.base.BaseActivity;

public class X5ReaderActivity extends BaseActivity {

    @Override
    protected void getExtraParams() {
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void initUIComponent() {
    }

    @Override
    protected void processLogic() {
    }

    @Override
    protected void setListener() {
    }
}
