// Stand-in for Google Analytics: a hit is logged (tag "Tracker") instead of sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    public void send(Map<String, String> params) {
        Log.d("Tracker", String.valueOf(params));
    }
}
