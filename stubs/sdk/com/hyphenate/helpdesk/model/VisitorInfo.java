// Stand-in for the Hyphenate helpdesk SDK's visitor info (not served by any Maven registry); a
// stand-in, own code: who is asking the customer service.
package com.hyphenate.helpdesk.model;

import java.io.Serializable;

public class VisitorInfo implements Serializable {

    private final String name;

    public VisitorInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
