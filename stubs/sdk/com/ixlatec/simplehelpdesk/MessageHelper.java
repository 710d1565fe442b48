// Stand-in for the maker's helpdesk module com.ixlatec.simplehelpdesk (absent from the sources);
// a small replacement, own code: builds the helpdesk settings a chat is opened with.
package com.ixlatec.simplehelpdesk;

import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.model.QueueIdentityInfo;
import com.hyphenate.helpdesk.model.VisitorInfo;

public class MessageHelper {

    /** The visitor is the user signed in to the chat service. */
    public static VisitorInfo createVisitorInfo() {
        return new VisitorInfo(ChatClient.getInstance().currentUserName());
    }

    public static QueueIdentityInfo createQueueIdentity(String queueName) {
        return new QueueIdentityInfo(queueName);
    }
}
