package com.lorrelio.com.paiporta.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Writes string values into the default shared preferences, the same file the rest of the app
 * reads with PreferenceManager.getDefaultSharedPreferences.
 */
public class Preferences {

    private static Preferences instance;
    private final Context context;

    private Preferences(Context context) {
        this.context = context;
    }

    /** One shared instance, built on the application context. */
    public static synchronized Preferences getInstance(Context context) {
        if (instance == null) {
            instance = new Preferences(context.getApplicationContext());
        }
        return instance;
    }

    public void setValue(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }
}
