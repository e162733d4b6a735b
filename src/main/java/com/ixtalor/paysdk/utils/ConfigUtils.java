/*
 * Stores SDK settings as typed key-value pairs in one private SharedPreferences file. Every
 * instance opens the file by the same name, so a value written through one instance is read
 * through any other.
 */
package com.ixtalor.paysdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 本地配置
 */
public class ConfigUtils {

    private static final String NAME = "xt_sdk_config";
    private final SharedPreferences preferences;

    public ConfigUtils(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public float getFloat(String key, float defValue) {
        return preferences.getFloat(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    /**
     * A missing key reads as "", never null, so an absent value and a stored empty string look the
     * same to callers.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void put(String key, float value) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // read right after the put already sees the new value.
        preferences.edit().putFloat(key, value).apply();
    }

    public void put(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
