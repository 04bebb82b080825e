// Stand-in for the Appodeal SDK: no ad service here, so nothing loads and nothing is shown.
package com.appodeal.ads;

import android.app.Activity;

public class Appodeal {
    public static void initialize(Activity activity, String appKey) {}

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {}

    public static void setVideoCallbacks(VideoCallbacks callbacks) {}

    public static boolean show(Activity activity, int adTypes) {
        return false;
    }
}
