/*
 * Robolectric tests that send push events through JPushInterface and check that they reach the
 * app's receiver, as seen from the lines it logs under the tag "JIGUANG-Example". The tests cover
 * registration at app start, a custom message with JSON extras, a notification and a tap on it,
 * and extras that are not valid JSON. The log helper drains the main looper before reading
 * ShadowLog, so broadcasts sent just before it have been handled.
 */
package com.ixlevex.env.chat;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.ixlevex.env.support.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/** Pushes as the push service delivers them (the JPush stand-in), through the manifest to MyReceiver. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The application context is used both to send pushes and to reach the NotificationManager.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Resets the app's state before every test, as the other suites do.
        AppTest.reset();
    }

    /**
     * Returns every message logged under the tag so far, in order. ShadowLog accumulates entries
     * until cleared, so the tests use contains rather than positions.
     */
    private static List<String> log() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JIGUANG-Example")) {
            out.add(item.msg);
        }
        return out;
    }

    @Test
    public void registrationMessagesAndNotificationsReachTheReceiver() throws Exception {
        // the app's start (App.onCreate) registers the device
        List<String> log = log();
        // The receiver logs the same registration id that JPushInterface reports. Passing the log
        // as the message shows all lines when the assertion fails.
        assertTrue(log.toString(), log.contains("[MyReceiver] 接收Registration Id : " + JPushInterface.getRegistrationID(app)));

        // With false the push arrives as a custom message with JSON extras; with true, as a
        // notification without extras.
        JPushInterface.push(app, false, "环保检查通知", "{\"type\":\"notice\"}");
        JPushInterface.push(app, true, "新通知", null);
        log = log();
        assertTrue(log.toString(), log.contains("[MyReceiver] 接收到推送下来的自定义消息: 环保检查通知"));
        // The extras {"type":"notice"} are logged in the form "type - notice".
        assertTrue(log.toString(), log.stream().anyMatch(m -> m.contains("value: [type - notice]")));
        // The notification is logged with id 2, and that id is then used to fetch it from the
        // shadow NotificationManager.
        assertTrue(log.toString(), log.contains("[MyReceiver] 接收到推送下来的通知的ID: 2"));

        // tapping the notification in the tray
        shadowOf(app.getSystemService(NotificationManager.class)).getNotification(2).contentIntent.send();
        log = log();
        // Sending the notification's content intent is logged as the user opening it, and no
        // activity is started.
        assertTrue(log.toString(), log.contains("[MyReceiver] 用户点击打开了通知"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void brokenExtrasAreLoggedAndTheMessageStillHandled() {
        // Clearing the log drops the earlier entries, including the registration line, so only
        // this push's lines are checked.
        ShadowLog.clear();
        JPushInterface.push(app, false, "坏消息", "{not json");
        List<String> log = log();
        // Extras that fail to parse produce an error line, but the message line is still logged
        // after it.
        assertTrue(log.toString(), log.contains("Get message extra JSON error!"));
        assertTrue(log.toString(), log.contains("[MyReceiver] 接收到推送下来的自定义消息: 坏消息"));
    }
}
