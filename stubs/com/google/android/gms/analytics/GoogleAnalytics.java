// Stand-in for Google Analytics: hands out trackers; activity reports go nowhere.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

/**
 * trackingId goes unused here; the library's trackers send under it.
 */
public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null)
            instance = new GoogleAnalytics();
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker();
    }

    public void reportActivityStart(Activity activity) {}

    public void reportActivityStop(Activity activity) {}
}
