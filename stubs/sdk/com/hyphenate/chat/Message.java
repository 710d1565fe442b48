// Stand-in for the Hyphenate chat SDK's Message (not served by any Maven registry); a stand-in,
// own code: one text message, sent by this user or received from the other side.
package com.hyphenate.chat;

public class Message {

    private final String from;
    private final String to;
    private final String text;
    private final boolean received;

    Message(String from, String to, String text, boolean received) {
        this.from = from;
        this.to = to;
        this.text = text;
        this.received = received;
    }

    /** A text message from the signed-in user to the conversation {@code to}. */
    public static Message createTextSend(String text, String to) {
        return new Message(ChatClient.getInstance().currentUserName(), to, text, false);
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getText() {
        return text;
    }

    public boolean isReceived() {
        return received;
    }
}
