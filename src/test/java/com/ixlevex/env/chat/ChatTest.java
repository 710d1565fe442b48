package com.ixlevex.env.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chat.ChatClient;
import com.ixlatec.simplehelpdesk.Preferences;
import com.ixlatec.simplehelpdesk.ui.ChatActivity;
import com.ixlevex.env.App;
import com.ixlevex.env.R;
import com.ixlevex.env.support.AppTest;
import com.ixlevex.env.ui.entrance.LoginActivity;
import com.ixlevex.env.ui.main.MainActivity;

import cn.jpush.android.api.JPushInterface;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * ChatClient, EventBus and the push alias are process-wide, so every test starts from a reset
 * state.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private ActivityController<MainActivity> mainController;
    private MainActivity main;

    @Before
    public void setUp() {
        AppTest.reset();
        // ChatClient and sticky EventBus events outlive a test; without clearing them login state
        // and unread counts would carry over.
        ChatClient.reset();
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * Creates MainActivity on first use only, so a test can call loginAs first; later calls return
     * the view of the same activity.
     */
    private View chatView() {
        if (main == null) {
            mainController = Robolectric.buildActivity(MainActivity.class).setup();
            main = mainController.get();
        }
        return main.findViewById(R.id.cvChat);
    }

    /** Taps the chat view (logged in) and opens the chat screen it starts. */
    private ActivityController<ChatActivity> openChat() {
        chatView().performClick();
        AppTest.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ChatActivity.class, next).setup();
    }

    /**
     * Depth-first search returning the first view of the given class, the root included, or null
     * when there is none.
     */
    private static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void chatViewAsksForLoginThenOpensChatAndSends() {
        chatView().performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("sourceChat", login.getStringExtra("source"));
        // Tapping the chat view while signed out must not log in to the chat client.
        assertFalse(ChatClient.getInstance().isLoggedInBefore());

        AppTest.loginAs("13800000000");
        // Resuming MainActivity is what makes it pick up the login and set the push alias to the
        // mobile.
        mainController.pause().resume(); // back from the login screen
        assertEquals("13800000000", App.getInstance().getPushAlias());
        assertEquals("13800000000", JPushInterface.getAlias());

        ChatActivity chat = openChat().get();
        assertEquals("13800000000", ChatClient.getInstance().currentUserName());
        View root = chat.getWindow().getDecorView();
        find(root, EditText.class).setText("你好，想咨询排污许可");
        find(root, Button.class).performClick();
        assertTrue(AppTest.texts(root).contains("你好，想咨询排污许可"));
    }

    @Test
    public void incomingMessageRaisesBadgeAndOpeningChatClearsIt() {
        AppTest.loginAs("13800000000");
        // Opening the chat once logs in to the chat client; after closing it, messages arrive
        // while the chat screen is not shown.
        openChat().pause().stop().destroy(); // chatted before, then back
        TextView badge = chatView().findViewById(R.id.tvNumber);

        // Only messages from the customer service account count toward the badge.
        String service = Preferences.getInstance().getCustomerAccount();
        ChatClient.getInstance().chatManager().receive(service, "您好，请问有什么可以帮您？");
        ChatClient.getInstance().chatManager().receive(service, "请描述您的问题");
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
        // the view is the size of its button, the badge on the button's top-right corner
        shadowOf(Looper.getMainLooper()).idle();
        View button = chatView().findViewById(R.id.ivChat);
        assertTrue(chatView().getWidth() < 2 * button.getWidth());
        assertEquals(button.getRight(), badge.getRight());
        assertEquals(button.getTop(), badge.getTop());

        ChatActivity chat = openChat().get();
        // The badge is hidden with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, badge.getVisibility());
        assertTrue(AppTest.texts(chat.getWindow().getDecorView()).contains("请描述您的问题"));
        assertEquals(0, ChatClient.getInstance().chatManager().getUnreadMsgsCount());
    }

    @Test
    public void platformMemberHasNoChatView() {
        AppTest.loginAs("13800000001");
        // For 13800000001 the chat view is GONE.
        assertEquals(View.GONE, chatView().getVisibility());
    }

    @Test
    public void serviceDroppingTheUserClosesChatOnlyForListedCodes() {
        AppTest.loginAs("13800000000");
        ChatActivity chat = openChat().get();

        ChatClient.getInstance().notifyDisconnected(2); // plain network loss
        assertFalse(chat.isFinishing());
        assertTrue(ChatClient.getInstance().isLoggedInBefore());

        ChatClient.getInstance().notifyDisconnected(206); // logged in elsewhere
        assertTrue(chat.isFinishing());
        assertFalse(ChatClient.getInstance().isLoggedInBefore());
    }
}
