package com.ixlevex.env.chat;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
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

/** JPush broadcasts as the push SDK sends them, through the manifest to MyReceiver. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppTest.reset();
        ShadowLog.clear();
    }

    private void broadcast(String action, String... extras) {
        Intent intent = new Intent("cn.jpush.android.intent." + action);
        intent.addCategory(app.getPackageName());
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> log() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JIGUANG-Example")) {
            out.add(item.msg);
        }
        return out;
    }

    @Test
    public void pushBroadcastsAreLoggedAndOpenNothing() {
        broadcast("REGISTRATION", "cn.jpush.android.REGISTRATION_ID", "1a0018970af2c3d4e5f");
        broadcast("MESSAGE_RECEIVED", "cn.jpush.android.MESSAGE", "环保检查通知",
                "cn.jpush.android.EXTRA", "{\"type\":\"notice\"}");
        broadcast("NOTIFICATION_OPENED", "cn.jpush.android.ALERT", "新通知");

        List<String> log = log();
        assertTrue(log.toString(), log.contains("[MyReceiver] 接收Registration Id : 1a0018970af2c3d4e5f"));
        assertTrue(log.toString(), log.contains("[MyReceiver] 接收到推送下来的自定义消息: 环保检查通知"));
        assertTrue(log.toString(), log.contains("[MyReceiver] 用户点击打开了通知"));
        assertTrue(log.toString(), log.stream().anyMatch(m -> m.contains("value: [type - notice]")));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void brokenExtrasAreLoggedOrDropped() {
        broadcast("MESSAGE_RECEIVED", "cn.jpush.android.MESSAGE", "坏消息", "cn.jpush.android.EXTRA", "{not json");
        List<String> log = log();
        assertTrue(log.toString(), log.contains("Get message extra JSON error!"));
        assertTrue(log.toString(), log.contains("[MyReceiver] 接收到推送下来的自定义消息: 坏消息"));

        ShadowLog.clear();
        broadcast("NOTIFICATION_OPENED"); // no extras at all: swallowed, nothing handled
        assertTrue(log().isEmpty());
    }
}
