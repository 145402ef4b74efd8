/*
 * Static access to one private SharedPreferences file: init opens it once, and every getter and
 * setter then works on that shared instance.
 */
package com.fenbezo.icos.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的键值存储（SharedPreferences）。init 之后任何线程都可读写；缺少的键读出 null 或给定的默认值。
 */
public class PreferenceUtils {

    private static final String PREFERENCE_NAME = "icos_preferences";

    /**
     * Null until init runs; any get, put or remove before then throws NullPointerException.
     */
    private static SharedPreferences sPreferences;

    public static void init(Context context) {
        // The application context is used so that the stored preferences object does not keep a
        // caller's Activity alive.
        sPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defValue) {
        return sPreferences.getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        // apply updates the in-memory values at once and writes the file in the background, so a
        // later get on any thread sees the new value without waiting for the disk.
        sPreferences.edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return sPreferences.getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        sPreferences.edit().putLong(key, value).apply();
    }

    public static String getString(String key) {
        // A missing key gives null.
        return getString(key, null);
    }

    public static String getString(String key, String defValue) {
        return sPreferences.getString(key, defValue);
    }

    public static void putString(String key, String value) {
        sPreferences.edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        sPreferences.edit().remove(key).apply();
    }
}
