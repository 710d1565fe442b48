// Stand-in for the JPush push SDK's JPushInterface (not served by any Maven registry); a plain
// stand-in, own code. init() gives this device a registration id, taken from the system property
// "stub.jpush.registrationId" or else generated, and announces it to the app's receiver with the
// REGISTRATION broadcast, as the SDK does; the id and the alias are kept in memory only.
// push() plays the push service: it delivers a custom message or a notification to the app.
// Test hook: getAlias() gives the alias last set.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class JPushInterface {

    private static String registrationId = "";
    private static String alias;
    private static int pushes;

    public static void init(Context context) {
        if (registrationId.isEmpty()) {
            String setting = System.getProperty("stub.jpush.registrationId");
            registrationId = setting != null ? setting
                    : UUID.randomUUID().toString().replace("-", "").substring(0, 19);
        }
        Bundle extras = new Bundle();
        extras.putString("cn.jpush.android.REGISTRATION_ID", registrationId);
        context.sendBroadcast(broadcast(context, "REGISTRATION", extras));
    }

    /** Empty until init() has run, as for a device that has not registered yet. */
    public static String getRegistrationID(Context context) {
        return registrationId;
    }

    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }

    /** Test hook: the alias last set, or null. */
    public static String getAlias() {
        return alias;
    }

    /**
     * The push service's side: delivers a push with its JSON extras (or null) to the app. A
     * custom message goes out as MESSAGE_RECEIVED; a notification is shown in the tray, goes out
     * as NOTIFICATION_RECEIVED, and tapping it sends NOTIFICATION_OPENED.
     */
    public static void push(Context context, boolean notification, String content, String json) {
        int id = ++pushes;
        Bundle extras = new Bundle();
        extras.putString("cn.jpush.android.MSG_ID", String.valueOf(id));
        extras.putString("cn.jpush.android.EXTRA", json);
        if (!notification) {
            extras.putString("cn.jpush.android.MESSAGE", content);
            context.sendBroadcast(broadcast(context, "MESSAGE_RECEIVED", extras));
            return;
        }
        extras.putString("cn.jpush.android.ALERT", content);
        extras.putInt("cn.jpush.android.NOTIFICATION_ID", id);
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel("jpush", "JPush", NotificationManager.IMPORTANCE_DEFAULT));
        PendingIntent open = PendingIntent.getBroadcast(context, id, broadcast(context, "NOTIFICATION_OPENED", extras),
                PendingIntent.FLAG_IMMUTABLE);
        manager.notify(id, new Notification.Builder(context, "jpush")
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText(content)
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
        context.sendBroadcast(broadcast(context, "NOTIFICATION_RECEIVED", extras));
    }

    /** An SDK broadcast for the app's receiver (the manifest's action and category). */
    private static Intent broadcast(Context context, String action, Bundle extras) {
        return new Intent("cn.jpush.android.intent." + action)
                .addCategory(context.getPackageName())
                .setPackage(context.getPackageName())
                .putExtras(extras);
    }
}
