// Stand-in for the Hyphenate helpdesk SDK's Callback (not served by any Maven registry); a
// stand-in, own code: the result of a chat-service call.
package com.hyphenate.helpdesk.callback;

public interface Callback {

    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
