/*
 * Drives AdController on the main menu and edit screens and checks what it did by counting the
 * analytics hits that the Tracker tag writes to ShadowLog. prefs sets up the device and billing
 * and writes the network percentages, the main-screen switch and short draw delays into the
 * default prefs. menu builds the main menu, waits for its start-up work and clears the log, so
 * each count starts at zero. reset puts the static purchase flags back after each test because
 * Robolectric keeps static state between tests.
 */
package com.cynotro.screamface.code.Ad;

import android.preference.PreferenceManager;
import android.view.View;

import com.cynotro.screamface.TestHost;
import com.cynotro.screamface.code.SFConsts;
import com.cynotro.screamface.free.EditActivity_;
import com.cynotro.screamface.free.MainMenuActivity_;
import com.cynotro.screamface.free.R;
import com.cynotro.screamface.free.StaticApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;

/** Job 20: the ad draw, seen through the analytics hits it logs (the ad stand-ins show nothing). */
@RunWith(RobolectricTestRunner.class)
public class AdControllerTest {

    /**
     * These are the defaults declared in StaticApplication; a test that changes them would
     * otherwise change the tests that follow.
     */
    @After
    public void reset() {
        StaticApplication.setAdEnabled(true);
        StaticApplication.setVIPSoundsAvailable(false);
        StaticApplication.setScreamfaceLabelEnabled(true);
    }

    /**
     * admob and appodeal are draw percentages, and mainScreen switches main-menu ads on (1) or off
     * (0). The delays of 1 s and 2 s keep the timing test short.
     */
    static void prefs(int admob, int appodeal, int mainScreen) {
        TestHost.device();
        TestHost.billing();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt(SFConsts.PREF_ADMOB_PERCENTAGE, admob).putInt(SFConsts.PREF_APPODEAL_PERCENTAGE, appodeal)
                .putInt(SFConsts.PREF_SHOW_AD_IN_MAINACTIVITY, mainScreen)
                .putInt(SFConsts.PREF_AD_FIRST_DELAY, 1).putInt(SFConsts.PREF_AD_NEXT_DELAY, 2).commit();
    }

    /** Ad requests made of a network ("Admob", "Appodeal") or final requests ("internet - false"). */
    static int hits(String what) {
        int n = 0;
        // && binds tighter than ||, so a hit counts if it is in the ad category and either has
        // action=what with ": Request" or contains "what |". For example, "action=Admob,
        // label=MainMenuActivity_ : Request" counts for "Admob", and a "internet - false |" hit
        // counts for "internet - false".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker"))
            if (item.msg.contains("category=Actions - Ad") && (item.msg.contains("action=" + what + ",")
                    && item.msg.contains(": Request") || item.msg.contains(what + " |")))
                n++;
        return n;
    }

    static ActivityController<MainMenuActivity_> menu() {
        ActivityController<MainMenuActivity_> menu = Robolectric.buildActivity(MainMenuActivity_.class).setup();
        // The wait and the clear keep ads drawn during start-up out of later counts.
        TestHost.settle(200);
        ShadowLog.clear();
        return menu;
    }

    @Test
    public void updateAdTaskDrawsByThePrefsOnTheScreenInFront() {
        // Appodeal at 100% makes every draw go to Appodeal, so a draw appears as one Appodeal hit.
        prefs(0, 100, 1);
        StaticApplication app = (StaticApplication) menu().get().getApplication();
        // first draw after PREF_AD_FIRST_DELAY (1 s), the next after PREF_AD_NEXT_DELAY (2 s)
        app.updateAdTask();
        // At 300 ms the 1 s first delay has not passed; by 1300 ms it has, and there is exactly
        // one draw.
        TestHost.settle(300);
        assertEquals(0, hits("Appodeal"));
        TestHost.settle(1000);
        assertEquals(1, hits("Appodeal"));
        assertEquals(0, hits("Admob"));

        // adDrawn is now true, so the delay is the 2 s next delay. At 1200 ms there is still one
        // hit, and at 2200 ms there are two. This call works only because the timer task cleared
        // adTimer.
        app.updateAdTask();
        TestHost.settle(1200);
        assertEquals(1, hits("Appodeal"));
        TestHost.settle(1000);
        assertEquals(2, hits("Appodeal"));
    }

    @Test
    public void skipsWhilePausedDisabledOffOrAdFree() {
        prefs(100, 0, 1);
        ActivityController<MainMenuActivity_> screen = menu();
        MainMenuActivity_ menu = screen.get();
        AdController ad = menu.adController;
        ad.showRandom(false);
        TestHost.settle(50);
        assertEquals(1, hits("Admob"));

        // a draw while paused is made on resume
        screen.pause();
        // A draw while paused makes no request at once; it is made on resume, so the count goes
        // from 1 to 2.
        ad.showRandom(false);
        TestHost.settle(50);
        assertEquals(1, hits("Admob"));
        screen.resume();
        TestHost.settle(50);
        assertEquals(2, hits("Admob"));

        // A draw while disabled makes no request. Offline, the request is replaced by one
        // "internet - false" hit, so Admob stays at 2.
        ad.setDisabled(true);
        ad.showRandom(false);
        ad.setDisabled(false);
        TestHost.offline(menu);
        ad.showRandom(false);
        TestHost.settle(50);
        assertEquals(2, hits("Admob"));
        assertEquals(1, hits("internet - false"));

        // the main screen switched off
        prefs(100, 0, 0);
        // menu() clears the log here, so the counts below start again from zero.
        MainMenuActivity_ off = menu().get();
        off.adController.showRandom(false);
        TestHost.settle(50);
        assertEquals(0, hits("Admob"));

        // ad-free granted by the Batch offer: not even the offline request is made
        TestHost.unlockOffer();
        // Uses the first screen's controller: after the offer it makes no request at all, not even
        // the offline hit.
        ad.showRandom(false);
        TestHost.settle(50);
        assertEquals(0, hits("internet - false"));
    }

    @Test
    public void fallsBackToTheAchievementsPanelWhenNoNetworkIsDrawnOrOffline() {
        prefs(0, 0, 1);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("PREFS_SAMPLES_WINDOW_SHOWED", true).commit();
        EditActivity_ edit = Robolectric.buildActivity(EditActivity_.class).setup().get();
        TestHost.settle(200);
        View panel = edit.findViewById(R.id.edit_achievments);
        // The panel starts hidden; a draw with both percentages at 0 picks no network and shows
        // the panel instead.
        assertEquals(View.GONE, panel.getVisibility());
        edit.adController.showRandom(false);
        TestHost.settle(50);
        assertEquals(View.VISIBLE, panel.getVisibility());

        // Back hides the panel again, so the offline draw must show it anew, together with its
        // single "internet - false" hit.
        edit.onBackPressed();
        TestHost.settle(50);
        assertEquals(View.GONE, panel.getVisibility());
        TestHost.offline(edit);
        edit.adController.showRandom(false);
        TestHost.settle(50);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(1, hits("internet - false"));
    }
}
