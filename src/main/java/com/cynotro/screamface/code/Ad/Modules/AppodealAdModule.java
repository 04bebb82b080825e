/*
 * Connects Appodeal's interstitial and video ads to the app. init initializes the SDK for the
 * given activity and registers callbacks whose only job is to log each event through GAC_Actions
 * under the "Appodeal" category. show hands the request straight to Appodeal.show. Neither
 * callback set calls the inherited error listener, so a failed Appodeal load does not trigger
 * another draw in AdController.
 */
package com.cynotro.screamface.code.Ad.Modules;

import android.app.Activity;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;
import com.appodeal.ads.VideoCallbacks;
import com.cynotro.screamface.code.Analytics.GAC.GAC_Actions;
import com.cynotro.screamface.code.Analytics.GAHelper;
import com.cynotro.screamface.code.ViewControllers.ViewHelper;

public class AppodealAdModule extends AdModule {

    boolean dismissed = false;

    public boolean isDismissed() {
        return dismissed;
    }

    public void setDismissed(boolean dismissed) {
        this.dismissed = dismissed;
    }

    @Override
    public void init(final Activity activity) {
        super.init(activity);
        try {
            String appKey = "YOUR_APPODEAL_APP_KEY";
            Appodeal.initialize(activity, appKey);
            // Registered through static Appodeal methods rather than on this instance, so the
            // callbacks are not tied to one module object.
            Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
                @Override
                public void onInterstitialLoaded(boolean isPrecache) {
                    //Called when interstitial was loaded
                    GAC_Actions.Ad.Action(activity, "Appodeal", "Loaded");
                }

                @Override
                public void onInterstitialFailedToLoad() {
                    //Called when interstitial failed to load
                    GAC_Actions.Ad.Action(activity, "Appodeal", "Fail");
                }

                @Override
                public void onInterstitialShown() {
                    //Called when interstitial is shown
                    GAC_Actions.Ad.Action(activity, "Appodeal", "Showed");
                }

                @Override
                public void onInterstitialClicked() {
                    //Called when interstitial is clicked
                    GAC_Actions.Ad.Action(activity, "Appodeal", "Clicked");
                }

                @Override
                public void onInterstitialClosed() {
                    //Called when interstitial is closed
                    GAC_Actions.Ad.Action(activity, "Appodeal", "Closed");
                }
            });
            // Video events are logged with a "Video" prefix so they stay separate from the
            // interstitial events above in analytics.
            Appodeal.setVideoCallbacks(new VideoCallbacks() {
                @Override
                public void onVideoLoaded() {
                    //Called when video was loaded
                    GAC_Actions.Ad.Action(activity, "Appodeal", "Video Loaded");
                }

                @Override
                public void onVideoFailedToLoad() {
                    //Called when video failed to load
                    GAC_Actions.Ad.Action(activity, "Appodeal", "Video Fail");
                }

                @Override
                public void onVideoShown() {
                    //Called when video is shown
                    GAC_Actions.Ad.Action(activity, "Appodeal", "Video Showed");
                }

                @Override
                public void onVideoFinished() {
                    //Called when video finished
                    GAC_Actions.Ad.Action(activity, "Appodeal", "Video Finished");
                }

                @Override
                public void onVideoClosed() {
                    //Called when video is closed
                    GAC_Actions.Ad.Action(activity, "Appodeal", "Video Closed");
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            GAHelper.SendE(e, false);
            ViewHelper.ShowErrorMsg(activity, e);
        }
    }

    @Override
    public void show(Activity activity) {
        super.show(activity);
        Appodeal.show(activity, 3);
    }

}
