package com.ixlevex.env.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes single SharedPreferences values. The stored type follows the Java type of the
 * value (on save) or of the default (on read): String, Boolean, Integer, Long or Float.
 */
public final class SharedPreferenceUtil {

    private SharedPreferenceUtil() {
    }

    /**
     * The default's type picks the getter. A key stored under another type makes SharedPreferences
     * throw ClassCastException.
     */
    public static Object getPreference(Context context, String file, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        if (defaultValue instanceof String) {
            return sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // Unknown or null default: return the raw stored value, or the default when absent.
        Object value = sp.getAll().get(key);
        return value != null ? value : defaultValue;
    }

    public static void savePreference(Context context, String file, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        // Null removes the key, so a later read returns the default.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Other types are stored as their toString() and read back only as a String.
            editor.putString(key, value.toString());
        }
        // apply() writes to disk in the background, but reads see the new value at once.
        editor.apply();
    }
}
