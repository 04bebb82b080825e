/*
 * Shows an Admob interstitial on request. The interstitial is created lazily, and only when Google
 * Play services reports SUCCESS and ads are enabled app-wide. Each show call builds a new
 * AdRequest and loads it; the ad is displayed from the load callback unless the shared pause flag
 * is set at that moment. A load failure is forwarded to the error listener, and every lifecycle
 * event is logged through GAC_Actions.
 */
package com.cynotro.screamface.code.Ad.Modules;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.cynotro.screamface.code.Analytics.GAC.GAC_Actions;
import com.cynotro.screamface.code.Analytics.GAHelper;
import com.cynotro.screamface.code.ViewControllers.ViewHelper;
import com.cynotro.screamface.free.R;
import com.cynotro.screamface.free.StaticApplication;

public class Admob extends AdModule {

    InterstitialAd interstitial;

    /**
     * May still return null when Play services is unavailable or ads are disabled, because init
     * then creates nothing.
     */
    public InterstitialAd getInterstitial(Activity activity) {
        if (interstitial == null)
            init(activity);
        return interstitial;
    }

    /**
     * Does nothing after the first successful creation, so the ad unit is set once per instance.
     */
    @Override
    public void init(Activity activity) {
        super.init(activity);
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity.getApplicationContext());
        if (status == ConnectionResult.SUCCESS && interstitial == null && StaticApplication.isAdEnabled()) {
            interstitial = new InterstitialAd(activity);
            interstitial.setAdUnitId(activity.getString(R.string.admob_publisher_id_interstial));

        }
    }

    /**
     * Calls init first and then repeats the same availability check, so the interstitial exists
     * here whenever the conditions allow it.
     */
    @Override
    public void show(Activity activity) {
        super.show(activity);
        init(activity);
        try {

            int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity.getApplicationContext());
            if (status == ConnectionResult.SUCCESS) {
                if (interstitial == null && StaticApplication.isAdEnabled()) {
                    interstitial = new InterstitialAd(activity);
                    interstitial.setAdUnitId(activity.getString(R.string.admob_publisher_id_interstial));
                }
                if (interstitial != null) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitial.loadAd(adRequest);
                    // The listener is attached right after loadAd is called. Each show call
                    // replaces the previous listener, which captures that call's activity.
                    interstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            try {
                                GAC_Actions.Ad.Action(activity, "Admob", "Fail");
                                if (iErrorListener != null)
                                    iErrorListener.onError();
                            } catch (Throwable t) {

                            }
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            try {
                                GAC_Actions.Ad.Action(activity, "Admob", "Loaded");
                                if (interstitial != null && interstitial.isLoaded()) {
                                    if (!isAdPused()) {
                                        interstitial.show();
                                        GAC_Actions.Ad.Action(activity, "Admob", "Showed");
                                    }
                                }
                            } catch (Throwable t) {

                            }
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            GAC_Actions.Ad.Action(activity, "Admob", "Closed");
                        }

                        @Override
                        public void onAdLeftApplication() {
                            super.onAdLeftApplication();
                            GAC_Actions.Ad.Action(activity, "Admob", "AdLeftApp");
                        }

                        @Override
                        public void onAdOpened() {
                            super.onAdOpened();
                            GAC_Actions.Ad.Action(activity, "Admob", "Opened");
                        }
                    });
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            GAHelper.SendE(e, false);
            ViewHelper.ShowErrorMsg(activity, e);
        }
    }

}
