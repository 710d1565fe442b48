// Stand-in for the JPush push SDK's JPushInterface (not served by any Maven registry); a plain
// stand-in, own code. init() gives this device a registration id, taken from the system property
// "stub.jpush.registrationId" or else generated; the id and the alias are kept in memory only.
// Test hook: getAlias() gives the alias last set.
package cn.jpush.android.api;

import android.content.Context;

import java.util.UUID;

public class JPushInterface {

    private static String registrationId = "";
    private static String alias;

    public static void init(Context context) {
        if (registrationId.isEmpty()) {
            String setting = System.getProperty("stub.jpush.registrationId");
            registrationId = setting != null ? setting
                    : UUID.randomUUID().toString().replace("-", "").substring(0, 19);
        }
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
}
