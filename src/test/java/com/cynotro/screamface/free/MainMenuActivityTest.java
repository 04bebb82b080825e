/*
 * Robolectric tests for MainMenuActivity_ that cover start-up, the shop prompt, the theme sound
 * toggle, the social buttons, navigation, back handling and a promotional unlock. The run counter
 * stored under RUNS in the Prefs store is set before a start to steer whether the shop prompt
 * appears. StaticApplication holds the ad, VIP sound, label and version flags for the whole
 * process, so flags() resets them both before and after each test; otherwise a test that unlocks
 * the offer or switches to PRO would change the next test. The helpers start a menu and let it
 * settle for two seconds, read the theme player by reflection and take the next started intent.
 */
package com.cynotro.screamface.free;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.View;

import com.cynotro.screamface.TestHost;
import com.cynotro.screamface.code.DataPreferences.Prefs;
import com.cynotro.screamface.code.Shop.ShopController;
import com.cynotro.screamface.code.Shop.ShopInitializer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {
    /**
     * Preference key of the run counter that each menu start increases.
     */
    private static final String RUNS = "PREFS_MAIN_MENU_COUNT_RUN";

    @Before
    public void setUp() {
        TestHost.device();
        TestHost.billing();
        flags();
    }

    /** Process-wide flags outlive a test's application. */
    @After
    public void flags() {
        StaticApplication.setAdEnabled(true);
        StaticApplication.setVIPSoundsAvailable(false);
        StaticApplication.setScreamfaceLabelEnabled(true);
        StaticApplication.setVersion(StaticApplication.Version.FREE);
    }

    private static SharedPreferences prefs() {
        return new Prefs(RuntimeEnvironment.getApplication()).get();
    }

    private static MainMenuActivity_ start() {
        MainMenuActivity_ menu = Robolectric.buildActivity(MainMenuActivity_.class).setup().get();
        TestHost.settle(2000);
        return menu;
    }

    private static MediaPlayer theme(MainMenuActivity menu) {
        // mediaPlayerMap is read by reflection; the theme is stored under MP_MAINTHEME, and the
        // lookup gives null if no theme player was created.
        Map<String, MediaPlayer> players = ReflectionHelpers.getField(menu.mediaPlayerManager, "mediaPlayerMap");
        return players.get("MP_MAINTHEME");
    }

    private static View view(MainMenuActivity menu, int id) {
        return menu.findViewById(id);
    }

    private static Intent next(MainMenuActivity menu) {
        // getNextStartedActivity removes the intent it returns, so each call yields the following
        // start, or null.
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void startAnimatesPlaysThemeCountsRunAndShowsShopPrompt() {
        // A stored count of 1 makes this start show the shop prompt and store 2.
        prefs().edit().putInt(RUNS, 1).commit();
        MainMenuActivity_ menu = start();

        // Both entrance animations have run to their end within the two-second settle.
        assertTrue(menu.anim_from_right.hasEnded() && menu.anim_fade_in.hasEnded());
        assertTrue(menu.main_btn_sound.isSelected());
        assertTrue(theme(menu).isPlaying());
        assertEquals(2, prefs().getInt(RUNS, 0));

        View prompt = view(menu, R.id.check_shop);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        // While the prompt is up the menu buttons are not clickable; a touch on inner_rl hides it
        // and makes them clickable again.
        assertFalse(view(menu, R.id.mm_btn_gallery).isClickable());
        TestHost.touch(view(menu, R.id.inner_rl));
        assertEquals(View.GONE, prompt.getVisibility());
        assertTrue(view(menu, R.id.mm_btn_gallery).isClickable());

        // Clicking the prompt opens ShopActivity_ and finishes the menu.
        prompt.performClick();
        assertEquals(ShopActivity_.class.getName(), next(menu).getComponent().getClassName());
        assertTrue(menu.isFinishing());
    }

    @Test
    public void shopPromptShowsOnListedRunsWithAdsOnAndCounterStopsAt101() {
        MainMenuActivity_ menu = start();
        // Pairs of stored count and expected prompt: 4 shows none, 5 shows it, 101 shows none.
        // Each call stores the count plus one, capped at 101: 4 becomes 5, 5 becomes 6, 101 stays
        // 101.
        int[][] runs = {{4, 0}, {5, 1}, {101, 0}};
        for (int[] run : runs) {
            prefs().edit().putInt(RUNS, run[0]).commit();
            menu.ShowShopAlert(menu);
            TestHost.settle(300);
            assertEquals("run " + run[0], run[1] == 1, menu.checkShopController.isMenuShowed());
            assertEquals(Math.min(run[0] + 1, 101), prefs().getInt(RUNS, 0));
            // Hidden before the next case, so isMenuShowed reflects only the next call.
            menu.checkShopController.hideMenu();
        }
        // Once the offer has turned ads off, count 5 no longer shows the prompt but is still
        // raised to 6.
        TestHost.unlockOffer();
        prefs().edit().putInt(RUNS, 5).commit();
        menu.ShowShopAlert(menu);
        TestHost.settle(300);
        assertFalse(menu.checkShopController.isMenuShowed());
        assertEquals(6, prefs().getInt(RUNS, 0));
    }

    @Test
    public void soundButtonTogglesThemeAndKeepsSetting() {
        MainMenuActivity_ menu = start();
        // Cleared so that entry 0 of the Tracker log is the sound click's event.
        ShadowLog.clear();
        menu.main_btn_sound.performClick();
        TestHost.settle(300);
        assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.contains("label=Sound Off"));
        assertFalse(menu.main_btn_sound.isSelected());
        assertFalse(theme(menu).isPlaying());
        // Read with default true, so a missing setting would fail the check instead of passing.
        assertFalse(prefs().getBoolean("SETTINGS_SOUND_ENABLED", true));

        // A second menu reads the saved setting: it starts muted, and one click turns the theme
        // back on and stores true.
        MainMenuActivity_ next = start();
        assertFalse(next.main_btn_sound.isSelected());
        assertFalse(theme(next).isPlaying());
        next.main_btn_sound.performClick();
        TestHost.settle(300);
        assertTrue(theme(next).isPlaying());
        assertTrue(prefs().getBoolean("SETTINGS_SOUND_ENABLED", false));
    }

    @Test
    public void fbAndGplusOpenPagesOrWarnOffline() {
        MainMenuActivity_ menu = start();
        view(menu, R.id.main_btn_fb).performClick();
        Intent fb = next(menu);
        assertEquals(Intent.ACTION_VIEW, fb.getAction());
        view(menu, R.id.main_btn_gplus).performClick();
        Intent gplus = next(menu);
        assertEquals(Intent.ACTION_VIEW, gplus.getAction());
        // The two buttons open different pages.
        assertFalse(fb.getData().equals(gplus.getData()));

        TestHost.offline(menu);
        for (int id : new int[]{R.id.main_btn_fb, R.id.main_btn_gplus}) {
            // Reset on each pass so the latest alert comes from this click; offline, each button
            // shows the connection alert and starts nothing.
            ShadowAlertDialog.reset();
            view(menu, id).performClick();
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(alert.isShowing());
            assertEquals(menu.getString(R.string.system_message_check_internet_connection),
                    shadowOf(alert).getMessage().toString());
            assertNull(next(menu));
        }
    }

    @Test
    public void beginGalleryAndMedalOpenTheirScreens() {
        MainMenuActivity_ menu = start();
        view(menu, R.id.mm_btn_begin_click).performClick();
        Intent edit = next(menu);
        assertEquals(EditActivity_.class.getName(), edit.getComponent().getClassName());
        // The back target travels under the literal key BACK_ACTIVITY_EXTRA.
        assertEquals(EditActivity.ACTIVITY_MAINMENU, edit.getExtras().get("BACK_ACTIVITY_EXTRA"));
        assertTrue(menu.isFinishing());
        // The menu is already finishing, yet the later clicks still start their screens.
        view(menu, R.id.mm_btn_gallery).performClick();
        assertEquals(GalleryActivity_.class.getName(), next(menu).getComponent().getClassName());
        view(menu, R.id.mm_btn_negr_medal).performClick();
        assertEquals(ShopActivity_.class.getName(), next(menu).getComponent().getClassName());
    }

    @Test
    public void medalInProBuildSendsDonationPurchase() {
        // In the PRO build the medal starts a purchase carrying ItemIDDonateFromPro's sku, and the
        // menu stays open; flags() restores FREE afterwards.
        StaticApplication.setVersion(StaticApplication.Version.PRO);
        MainMenuActivity_ menu = start();
        view(menu, R.id.mm_btn_negr_medal).performClick();
        assertEquals(ShopController.ItemIDDonateFromPro.first, next(menu).getStringExtra("sku"));
        assertFalse(menu.isFinishing());
    }

    @Test
    public void backClosesPromptThenOffersRatingElseFinishes() {
        // Count 1 makes the shop prompt show at start, and ratingDue makes the rating prompt due.
        prefs().edit().putInt(RUNS, 1).commit();
        TestHost.ratingDue();
        MainMenuActivity_ menu = start();
        // The first back press only hides the shop prompt.
        menu.onBackPressed();
        assertEquals(View.GONE, view(menu, R.id.check_shop).getVisibility());
        assertFalse(menu.isFinishing());
        // The second shows the rating dialog with rate_stars instead of finishing; its negative
        // button then finishes the menu.
        menu.onBackPressed();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rate.isShowing() && rate.findViewById(R.id.rate_stars) != null);
        assertFalse(menu.isFinishing());
        rate.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestHost.settle(50);
        assertTrue(menu.isFinishing());

        // Never: the prompt stays away though it is due again.
        TestHost.ratingDue();
        // On a fresh start, back finishes at once.
        MainMenuActivity_ again = start();
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void batchOfferUnlocksAdFreeAndVipPack() {
        MainMenuActivity_ menu = start();
        // Before the unlock no alert has been shown and ads are on.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(StaticApplication.isAdEnabled());

        // The unlock shows the appturbo_promo message, records both items as bought in the
        // encrypted prefs under their ids, turns ads off and makes the VIP sounds available.
        TestHost.unlockOffer();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(menu.getString(R.string.appturbo_promo), shadowOf(alert).getMessage().toString());
        SharedPreferences bought = ShopInitializer.getCryptPrefs();
        assertTrue(bought.getBoolean(ShopController.ItemIDDisableAd.first, false));
        assertTrue(bought.getBoolean(ShopController.ItemIDSoundPackShit.first, false));
        assertFalse(StaticApplication.isAdEnabled());
        assertTrue(StaticApplication.isVIPSoundsAvailable());
    }
}
