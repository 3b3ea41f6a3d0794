package com.dornelio.documentscanner.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named SharedPreferences file. Among others it keeps, under each document folder's name,
 * whether that document has been saved.
 */
public class EPreferences {
    private final SharedPreferences preferences;

    public EPreferences(Context context, String name, int mode) {
        preferences = context.getSharedPreferences(name, mode);
    }

    public int getPreferencesInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public String getPreferencesStr(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public boolean getPreferencesBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void setPreferencesBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
