package com.cynotro.screamface.code.DataPreferences.UDID;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A per-install id: a random UUID made on the first sync and kept in its own prefs file.
 */
public class OpenUDID_manager {
    static final String PREFS_NAME = "openudid_prefs";
    static final String PREF_KEY = "openudid";

    private static String openUDID = null;

    public static synchronized void sync(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(PREF_KEY, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(PREF_KEY, id).commit();
        }
        openUDID = id;
    }

    public static boolean isInitialized() {
        return openUDID != null;
    }

    public static String getOpenUDID() {
        return openUDID;
    }
}
