package com.ixlevex.env.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.jpush.android.api.JPushInterface;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.ChatManager;
import com.hyphenate.chat.Message;
import com.ixlatec.simplehelpdesk.ui.ChatActivity;
import com.ixlevex.env.App;
import com.ixlevex.env.R;
import com.ixlevex.env.base.BaseActivity;
import com.ixlevex.env.model.UnreadMsgCount;
import com.ixlevex.env.model.UserInfo;
import com.ixlevex.env.ui.entrance.LoginActivity;
import com.ixlevex.env.ui.knowledge.KnowledgeFragment2;
import com.ixlevex.env.ui.widget.CustomViewPager;
import com.ixlevex.env.ui.widget.ItemView;
import com.ixlevex.env.util.SPHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页面
 */
public class MainActivity extends BaseActivity implements HomeFragment.ClickKnowledgeCallback {
    public static final String FRAGMENT_INDEX = "fragment_index";

    private ItemView itHome;
    private ItemView itKnowledge;
    private ItemView itUserCenter;
    private List<ItemView> itemViewList = new ArrayList<>();

    private CustomViewPager vpContent;

    private PagerAdapter adapterContent;

    private Toast toast;
    private long mTouchTime;

    private int specifiedFragmentIndex = 0;//从外部页面跳转过来时指定的fragment的index，切换时更新

    private MyConnectionListener connectionListener = null;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    protected void getExtraParams() {
        Intent intent = getIntent();
        if(null == intent){
            return;
        }
        specifiedFragmentIndex = intent.getIntExtra(FRAGMENT_INDEX, 0);
    }

    @Override
    protected void initUIComponent() {
        itHome = findView(R.id.itHome);
        itKnowledge = findView(R.id.itKnowledge);
        itUserCenter = findView(R.id.itUserCenter);

        vpContent = findView(R.id.vpContent);

        itemViewList.add(itHome);
        itemViewList.add(itKnowledge);
        itemViewList.add(itUserCenter);

        vpContent.setOffscreenPageLimit(3);
        vpContent.setPagingEnabled(false);//禁止左右滑动
        adapterContent = new PagerAdapter(getSupportFragmentManager());
        vpContent.setAdapter(adapterContent);
        toast = Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT);
        setSelectedItem(specifiedFragmentIndex);
    }

    @Override
    protected void processLogic() {
        connectionListener = new MyConnectionListener();
        ChatClient.getInstance().addConnectionListener(connectionListener);
    }

    @Override
    protected void handleSavedInstanceState(Bundle savedInstanceState) {
        super.handleSavedInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            specifiedFragmentIndex = savedInstanceState.getInt(FRAGMENT_INDEX, 0);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(FRAGMENT_INDEX, specifiedFragmentIndex);
    }

    @Override
    protected void setListener() {
        itHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedItem(0);
            }
        });
        itKnowledge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedItem(1);
            }
        });
        itUserCenter.setOnClickListener(v -> {
            if(TextUtils.isEmpty(App.getInstance().getAuth().getUserIdentity())){
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("source", "sourceUserCenter");
                startActivity(intent);
            } else{
                setSelectedItem(2);
            }
        });
    }

    @Override
    public void onBackPressed() {
        /**
         * 1秒内按两次返回键退出
         */
        if ((System.currentTimeMillis() - mTouchTime) < 1000) {
            toast.cancel();
            super.onBackPressed();
        } else {
            toast.show();
        }
        mTouchTime = System.currentTimeMillis();
    }

    /**
     * ViewPager适配器
     */
    private class PagerAdapter extends FragmentPagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0://首页
                    return new HomeFragment();
                case 1://环境知识
                    return new KnowledgeFragment2();
                case 2://个人中心
                    return new UserCenterFragment();
            }
            return null;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //注册消息监听
        if(ChatClient.getInstance() != null) {
            ChatClient.getInstance().chatManager().addMessageListener(messageListener);
        }
        //登录后以手机号设置推送别名（换用户时才重设）
        UserInfo userInfo = App.getInstance().getUserInfo();
        if (userInfo != null && !TextUtils.equals(userInfo.getMobile(), App.getInstance().getPushAlias())) {
            SPHelper.savePushAlias(this, userInfo.getMobile());
            setJPushAlias();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (connectionListener != null) {
            ChatClient.getInstance().removeConnectionListener(connectionListener);
        }
        ChatClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(String source){
        if("sourceUserCenter".equals(source)){
            setSelectedItem(2);
        }
    }

    private void setSelectedItem(int index) {
        specifiedFragmentIndex = index;
        for (int i = 0; i < itemViewList.size(); i++) {
            if (index == i) {
                itemViewList.get(i).setSelected(true);
            } else {
                itemViewList.get(i).setSelected(false);
            }
        }
        vpContent.setCurrentItem(index);
    }

    /**
     * 监听消息
     */
    ChatManager.MessageListener messageListener = new ChatManager.MessageListener() {

        @Override
        public void onMessage(List<Message> messages) {
            if (isFinishing() || isDestroyed()) {
                return;
            }
            //获取未读消息数并发送事件
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int count = ChatClient.getInstance().chatManager().getUnreadMsgsCount();
                    UnreadMsgCount unreadMsgCount = new UnreadMsgCount();
                    unreadMsgCount.setCount(count);
                    EventBus.getDefault().postSticky(unreadMsgCount);
                }
            });
        }

        @Override
        public void onCmdMessage(List<Message> messages) {

        }

        @Override
        public void onMessageSent() {

        }

        @Override
        public void onMessageStatusUpdate() {

        }

    };

    /**
     * 连接状态监听
     */
    public class MyConnectionListener implements ChatClient.ConnectionListener {
        @Override
        public void onConnected() {

        }

        @Override
        public void onDisconnected(final int error) {
            // 特定错误码导致断开连接时，退出聊天界面并登出
            if (error == 204
                    || error == 206
                    || error == 202
                    || error == 207) {
                MainActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        if (ChatActivity.instance != null) {
                            //退出聊天界面
                            ChatActivity.instance.finish();
                        }
                        //退出登录
                        ChatClient.getInstance().logout(false, null);
                    }
                });
            }
        }
    }

    /**
     * 设置极光推送别名
     */
    private void setJPushAlias() {
        JPushInterface.setAlias(this,
                (int)System.currentTimeMillis(),
                App.getInstance().getPushAlias());
    }

    @Override
    public void onClick() {
        itKnowledge.performClick();
    }

}
