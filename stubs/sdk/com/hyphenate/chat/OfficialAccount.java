// Stand-in for the Hyphenate chat SDK's official (service) account of a conversation (not served
// by any Maven registry); a stand-in, own code.
package com.hyphenate.chat;

public class OfficialAccount {

    private final String name;

    OfficialAccount(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
