/*
 * Caches the default SharedPreferences for the stored context on the first get; get(true) fetches
 * it again from PreferenceManager and replaces the cached instance.
 */
package com.cynotro.screamface.code.DataPreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Prefs {
    Context context;

    public Prefs(Context context) {
        this.context = context;
    }

    SharedPreferences sharedPreferences;
    public SharedPreferences get(){ return get(false);}

    public SharedPreferences get(boolean force) {
        if (sharedPreferences == null || force) {
            sharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(context);
        }
        return sharedPreferences;
    }
}
