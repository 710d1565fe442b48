// Stand-in for the maker's helpdesk module com.ixlatec.simplehelpdesk (absent from the sources);
// a small replacement, own code: the customer-service chat screen, built in code. It shows the
// conversation with the service account from the intent (IntentBuilder's EXTRA_SERVICE_IM_NUMBER,
// or else Preferences' customer account) through the Hyphenate stand-in, marks it read while it
// is shown, and sends the text box's text. It posts ChatTalkEvent talking=true when created and
// talking=false when destroyed, for HomeFragment.
package com.ixlatec.simplehelpdesk.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.chat.ChatManager;
import com.hyphenate.chat.Conversation;
import com.hyphenate.chat.Message;
import com.hyphenate.helpdesk.easeui.util.IntentBuilder;
import com.ixlatec.simplehelpdesk.Preferences;
import com.ixlevex.env.model.ChatTalkEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChatActivity extends AppCompatActivity {

    /** The open chat screen, or null; MainActivity closes it when the service drops the user. */
    public static ChatActivity instance;

    private String conversationId;
    private LinearLayout llMessages;
    private EditText edtMessage;

    private final ChatManager.MessageListener messageListener = new ChatManager.MessageListener() {
        @Override
        public void onMessage(List<Message> messages) {
            runOnUiThread(() -> showMessages());
        }

        @Override
        public void onCmdMessage(List<Message> messages) {
        }

        @Override
        public void onMessageSent() {
            runOnUiThread(() -> showMessages());
        }

        @Override
        public void onMessageStatusUpdate() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        conversationId = getIntent().getStringExtra(IntentBuilder.EXTRA_SERVICE_IM_NUMBER);
        if (TextUtils.isEmpty(conversationId)) {
            conversationId = Preferences.getInstance().getCustomerAccount();
        }
        String title = getIntent().getStringExtra(IntentBuilder.EXTRA_TITLE_NAME);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView tvTitle = new TextView(this);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setPadding(0, 24, 0, 24);
        tvTitle.setText(TextUtils.isEmpty(title) ? "在线客服" : title);
        root.addView(tvTitle);

        ScrollView svMessages = new ScrollView(this);
        llMessages = new LinearLayout(this);
        llMessages.setOrientation(LinearLayout.VERTICAL);
        svMessages.addView(llMessages);
        root.addView(svMessages, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout llInput = new LinearLayout(this);
        edtMessage = new EditText(this);
        llInput.addView(edtMessage, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button btnSend = new Button(this);
        btnSend.setText("发送");
        btnSend.setOnClickListener(v -> send());
        llInput.addView(btnSend);
        root.addView(llInput);

        setContentView(root);

        ChatTalkEvent event = new ChatTalkEvent();
        event.setTalking(true);
        EventBus.getDefault().post(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ChatClient.getInstance().chatManager().addMessageListener(messageListener);
        showMessages();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ChatClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
        EventBus.getDefault().post(new ChatTalkEvent());
    }

    /** Lists the conversation, own messages on the right, and marks it read. */
    private void showMessages() {
        Conversation conversation = ChatClient.getInstance().chatManager().getConversation(conversationId);
        llMessages.removeAllViews();
        for (Message message : conversation.getAllMessages()) {
            TextView tvMessage = new TextView(this);
            tvMessage.setText(message.getText());
            tvMessage.setGravity(message.isReceived() ? Gravity.START : Gravity.END);
            tvMessage.setPadding(24, 12, 24, 12);
            llMessages.addView(tvMessage, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        conversation.markAllMessagesAsRead();
    }

    private void send() {
        String text = edtMessage.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        ChatClient.getInstance().chatManager().sendMessage(Message.createTextSend(text, conversationId));
        edtMessage.setText("");
    }
}
