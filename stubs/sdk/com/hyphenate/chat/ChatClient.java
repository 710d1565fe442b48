// Stand-in for the Hyphenate helpdesk SDK's ChatClient (a chat service not served by any Maven
// registry); a plain stand-in, own code with no server. login() accepts any non-empty user name
// and password (an empty one is answered with onError) and then tells the connection listeners
// onConnected; the callback is posted on the main looper. logout() forgets the user and the
// in-memory conversations. Test hooks: notifyDisconnected(error) tells the connection listeners the
// service dropped the connection with that error code; reset() logs out and drops all listeners.
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.helpdesk.callback.Callback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChatClient {

    public interface ConnectionListener {

        void onConnected();

        void onDisconnected(int error);
    }

    private static final int ERROR_INVALID_USER = 101;

    private static final ChatClient INSTANCE = new ChatClient();

    private final ChatManager chatManager = new ChatManager();
    private final List<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    private String currentUser;

    public static ChatClient getInstance() {
        return INSTANCE;
    }

    public ChatManager chatManager() {
        return chatManager;
    }

    public void login(final String userName, final String password, final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (userName == null || userName.isEmpty() || password == null || password.isEmpty()) {
                    callback.onError(ERROR_INVALID_USER, "用户名或密码为空");
                    return;
                }
                currentUser = userName;
                for (ConnectionListener listener : connectionListeners) {
                    listener.onConnected();
                }
                callback.onSuccess();
            }
        });
    }

    /**
     * Synchronous in this stub: the state is cleared and the callback runs before logout returns,
     * whereas the SDK logs out in the background.
     */
    public void logout(boolean unbindToken, Callback callback) {
        currentUser = null;
        chatManager.clear();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public String currentUserName() {
        return currentUser;
    }

    public void addConnectionListener(ConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void removeConnectionListener(ConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    /** Test hook: the service dropped the connection with {@code error}. */
    public void notifyDisconnected(int error) {
        for (ConnectionListener listener : connectionListeners) {
            listener.onDisconnected(error);
        }
    }

    /** Test hook: back to the state of a fresh start. */
    public static void reset() {
        INSTANCE.logout(false, null);
        INSTANCE.connectionListeners.clear();
        INSTANCE.chatManager.removeAllListeners();
    }
}
