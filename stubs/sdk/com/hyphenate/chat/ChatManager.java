// Stand-in for the Hyphenate chat SDK's ChatManager (not served by any Maven registry); a plain
// stand-in, own code keeping the conversations in memory. Sending stores the message in the
// conversation with its receiver. Test hook: receive(from, text) delivers an incoming message as
// if the service had sent it: it is stored, raises the unread count and reaches the listeners
// (on the calling thread).
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChatManager {

    public interface MessageListener {

        void onMessage(List<Message> messages);

        void onCmdMessage(List<Message> messages);

        void onMessageSent();

        void onMessageStatusUpdate();
    }

    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private final List<MessageListener> listeners = new CopyOnWriteArrayList<>();

    ChatManager() {
    }

    public void addMessageListener(MessageListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(MessageListener listener) {
        listeners.remove(listener);
    }

    /** Never null: a conversation with no messages yet is made on first use. */
    public Conversation getConversation(String id) {
        Conversation conversation = conversations.get(id);
        if (conversation == null) {
            conversation = new Conversation(id);
            conversations.put(id, conversation);
        }
        return conversation;
    }

    public int getUnreadMsgsCount() {
        int count = 0;
        for (Conversation conversation : conversations.values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    /**
     * Unlike the SDK, nothing is sent anywhere: the message is only stored, and onMessageSent
     * fires at once on the calling thread.
     */
    public void sendMessage(Message message) {
        getConversation(message.getTo()).add(message);
        for (MessageListener listener : listeners) {
            listener.onMessageSent();
        }
    }

    /** Test hook: an incoming text message from {@code from}. */
    public Message receive(String from, String text) {
        Message message = new Message(from, ChatClient.getInstance().currentUserName(), text, true);
        getConversation(from).add(message);
        List<Message> messages = new ArrayList<>();
        messages.add(message);
        for (MessageListener listener : listeners) {
            listener.onMessage(messages);
        }
        return message;
    }

    void clear() {
        conversations.clear();
    }

    void removeAllListeners() {
        listeners.clear();
    }
}
