/*
 * Keeps the app's settings in its default SharedPreferences behind one process-wide instance. init
 * must run once before getInstance, which returns null until then, and MyApp runs it in onCreate.
 * Writes use apply, so they show in memory at once and reach disk asynchronously.
 */
package com.caibao.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings, kept in its default SharedPreferences.
 */
public class PreferenceUtil {

    private static PreferenceUtil mIns;

    private final SharedPreferences preferences;

    private PreferenceUtil(Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void init(Context context) {
        mIns = new PreferenceUtil(context);
    }

    public static PreferenceUtil getInstance() {
        return mIns;
    }

    public String getStringPreference(String key) {
        return preferences.getString(key, null);
    }

    public void setStringPreference(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void setBooleanPreference(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
