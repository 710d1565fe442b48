// Stand-in for the Hyphenate helpdesk SDK's queue identity (not served by any Maven registry); a
// stand-in, own code: the customer-service queue a chat is scheduled to.
package com.hyphenate.helpdesk.model;

import java.io.Serializable;

public class QueueIdentityInfo implements Serializable {

    private final String queueName;

    public QueueIdentityInfo(String queueName) {
        this.queueName = queueName;
    }

    public String getQueueName() {
        return queueName;
    }
}
