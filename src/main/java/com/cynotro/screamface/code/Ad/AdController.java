/*
 * Chooses which interstitial network serves an ad request for one activity and falls back to the
 * achievements menu when none is chosen or there is no connection. It is an AndroidAnnotations
 * bean bound to its root activity. afterViews must run before showRandom or the pause methods,
 * because it creates both ad modules and registers their error listeners. The host must forward
 * onPause and onResume so the shared pause flag reaches both modules. Each showRandom call checks
 * several gates in order and then makes a weighted random draw between Admob and Appodeal using
 * percentages loaded from preferences.
 */
package com.cynotro.screamface.code.Ad;

import android.app.Activity;
import android.widget.Toast;

import com.cynotro.screamface.code.Achievments.Screamface.AchievmentsController;
import com.cynotro.screamface.code.Ad.Modules.AdModule;
import com.cynotro.screamface.code.Ad.Modules.Admob;
import com.cynotro.screamface.code.Ad.Modules.AppodealAdModule;
import com.cynotro.screamface.code.Analytics.GAC.GAC_Actions;
import com.cynotro.screamface.code.Analytics.GAHelper;
import com.cynotro.screamface.code.DataPreferences.Prefs;
import com.cynotro.screamface.code.MathHelper;
import com.cynotro.screamface.code.ViewControllers.ViewHelper;
import com.cynotro.screamface.free.MainMenuActivity;
import com.cynotro.screamface.free.ResultActivity;
import com.cynotro.screamface.free.StaticApplication;

import java.util.Random;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class AdController {
    @RootContext
    Activity activity;

    Prefs prefs;

    /**
     * Optional; when it is null, the fallback branches simply skip showing the menu.
     */
    AchievmentsController achievmentsController;

    public void setAchievmentsController(AchievmentsController achievmentsController) {
        this.achievmentsController = achievmentsController;
    }

    Admob admob;
    AppodealAdModule appodealAdModule;


    /**
     * Widths of two consecutive ranges on the draw scale. Admob takes the first admobP values and
     * Appodeal the next appodealP values. Both defaults apply until loadPrefs overwrites them.
     */
    int admobP = 5;
    int appodealP = 95;
    /**
     * A value of 0 suppresses ads in that activity type; any other value allows them.
     */
    int showAdInMainActivity = 1;
    int showAdInResultActivity = 1;

    /**
     * Copied into both modules by onPause and onResume, so a load that completes while the
     * activity is paused is not shown.
     */
    boolean adPaused = false;

    public void onResume() {
        adPaused = false;
        appodealAdModule.setAdPused(false);
        admob.setAdPused(false);
    }

    public void onPause() {
        adPaused = true;
        appodealAdModule.setAdPused(true);
        admob.setAdPused(true);
    }

    boolean disabled = false;

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    /**
     * Updated on every call that gets past the disabled check. A true value means the most recent
     * request was dropped only because the activity was paused, which lets a caller retry it
     * later.
     */
    boolean pausedRequest = false;

    public boolean isPausedRequest() {
        return pausedRequest;
    }

    public void setPausedRequest(boolean pausedRequest) {
        this.pausedRequest = pausedRequest;
    }


    @AfterViews
    public void afterViews() {
        // loadPrefs is a @Background method, so it returns before the values are read, and a
        // showRandom call made right after this may still see the default percentages.
        loadPrefs(new Prefs(activity));
        admob = new Admob();
        appodealAdModule = new AppodealAdModule();
        appodealAdModule.init(activity);
        // On a load failure, a fresh draw is made, so a failed Admob request may be followed by an
        // Appodeal request or by another Admob attempt.
        admob.setErrorListener(new AdModule.IErrorListener() {
            @Override
            public void onError() {
                showRandom(false);
            }
        });
        appodealAdModule.setErrorListener(new AdModule.IErrorListener() {
            @Override
            public void onError() {
                showRandom(false);
            }
        });
    }

    /**
     * Gates are checked in this order: disabled, paused, no activity, per-activity switch, then
     * the global StaticApplication.isAdEnabled flag. Only disabled returns before pausedRequest is
     * updated. When test is true, a toast appears before the draw.
     */
    public void showRandom(final boolean test) {
        try {
            GAC_Actions.Ad.RandomRequest(activity, "RandomRequest", adPaused,disabled,activity == null);
            if (disabled) return;
            setPausedRequest(adPaused);
            if (adPaused) return;
            if (activity == null) return;
            if (activity instanceof MainMenuActivity && showAdInMainActivity == 0) return;
            if (activity instanceof ResultActivity && showAdInResultActivity == 0) return;
            if (!StaticApplication.isAdEnabled()) return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (test)
                        showTestAlert();
                    if (ViewHelper.CheckInternetConnection(activity)) {
                        GAC_Actions.Ad.RequestFinal(activity, "RandomRequestFinal",true);
                        // Pick a network by its percentage share
                        int randomValue = 0;
                        // Example: with admobP = 10 and appodealP = 80, admobLimit is 10 and
                        // appodealLimit is 90. A draw of 7 goes to Admob, 50 goes to Appodeal, and
                        // a draw beyond 90 reaches the fallback branch.
                        int admobLimit = admobP;
                        int appodealLimit = admobLimit + appodealP;
                        Random random = new Random();
                        // nextInt(99) + 1 yields 1 to 99. With the defaults, admobLimit = 5 and appodealLimit = 100.
                        // A value in neither range falls through to the achievements menu.
                        randomValue = random.nextInt(99) + 1;
                        if (MathHelper.between2(randomValue, 0, admobLimit)) {
                            admob.show(activity);
                            GAC_Actions.Ad.Action(activity, "Admob","Request");
                        } else if (MathHelper.between2(randomValue, admobLimit, appodealLimit)) {
                            appodealAdModule.show(activity);
                            GAC_Actions.Ad.Action(activity, "Appodeal","Request");
                        } else {
                            GAC_Actions.Ad.RequestFinal(activity, "RandomRequestFinal",true);
                            if (achievmentsController != null && !achievmentsController.isMenuShowed())
                                achievmentsController.showMenu();
                        }
                    } else {
                        GAC_Actions.Ad.RequestFinal(activity, "RandomRequestFinal",false);
                        if (achievmentsController != null && !achievmentsController.isMenuShowed())
                            achievmentsController.showMenu();
                    }
                }
            });

        } catch (Throwable e) {
            e.printStackTrace();
            GAHelper.SendE(e, false);
            ViewHelper.ShowErrorMsg(activity, e);
        }
    }

    public void showTestAlert() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, "test Ad request", Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Never consumes the back press, so the activity always handles it itself.
     */
    public boolean backPressed() {
        return false;
    }


    /**
     * Reads the four keys and falls back to the same defaults the fields start with when a key is
     * absent.
     */
    @Background
    public void loadPrefs(Prefs prefs) {
        admobP = prefs.get().getInt("PREF_ADMOB_PERCENTAGE", 5);
        appodealP = prefs.get().getInt("PREF_APPODEAL_PERCENTAGE", 95);
        showAdInMainActivity = prefs.get().getInt("PREF_SHOW_AD_IN_MAINACTIVITY", 1);
        showAdInResultActivity = prefs.get().getInt("PREF_SHOW_AD_IN_RESULTACTIVITY", 1);
    }

}
