// Stand-in for the Hyphenate chat SDK's Conversation (not served by any Maven registry); a
// stand-in, own code: the in-memory messages with one account and the count of unread ones. The
// official account is known once the other side has sent a message; it is named after the sender.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

    private final String id;
    private final List<Message> messages = new ArrayList<>();
    private int unreadCount;
    private OfficialAccount officialAccount;

    Conversation(String id) {
        this.id = id;
    }

    void add(Message message) {
        messages.add(message);
        if (message.isReceived()) {
            unreadCount++;
            if (officialAccount == null) {
                officialAccount = new OfficialAccount(message.getFrom());
            }
        }
    }

    public String conversationId() {
        return id;
    }

    public List<Message> getAllMessages() {
        return new ArrayList<>(messages);
    }

    public int getUnreadMsgCount() {
        return unreadCount;
    }

    /**
     * Only the counter is reset; unlike the SDK, messages keep no read flag here.
     */
    public void markAllMessagesAsRead() {
        unreadCount = 0;
    }

    /** Null until the other side has sent a message. */
    public OfficialAccount officialAccount() {
        return officialAccount;
    }
}
