// Stand-in for the SessionM SDK: an action is logged (tag "SessionM") instead of sent.
package com.sessionm.api;

import android.util.Log;

public class SessionM {
    private static final SessionM instance = new SessionM();

    public static SessionM getInstance() {
        return instance;
    }

    public void logAction(String action) {
        Log.d("SessionM", action);
    }
}
