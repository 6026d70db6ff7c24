/*
 * init must run once before putString; after that each string is written to the shared preferences
 * file in the background.
 */
package com.ralvetec.client.tasks.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The library's cache: a SharedPreferences file, opened with the context given to init.
 */
public class SitePerferenceMgr {
    public static final String PREFS_NAME = "ralvetec_site_preference";
    private static SharedPreferences preferences;

    public static void init(Context context) {
        // The application context is kept, so the static field does not hold on to an activity.
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        // Calling putString before init fails at once with IllegalStateException.
        if (preferences == null) {
            throw new IllegalStateException("SitePerferenceMgr.init was not called");
        }
        preferences.edit().putString(key, value).apply();
    }
}
