/*
 * The first test lets the application start lazily, so its onCreate fetches settings from
 * SettingsServerStandIn. It polls until the int prefs appear and checks that an ad draw follows
 * them. It then checks that a second start with gdriveInited set makes no fetch, and that a
 * malformed list is reported as JSONException while the stored values stay. The second test checks
 * the Tracker and Mixpanel hits from a shop click, exception hits and purchase hits. closeProxy
 * puts https.proxyPort back after each test.
 */
package com.cynotro.screamface.code.DataPreferences.GDrive;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cynotro.screamface.TestHost;
import com.cynotro.screamface.code.Analytics.GAHelper;
import com.cynotro.screamface.code.Shop.ShopController;
import com.cynotro.screamface.free.MainMenuActivity_;
import com.cynotro.screamface.free.R;
import com.cynotro.screamface.free.ShopActivity_;
import com.cynotro.screamface.free.StaticApplication;
import com.google.script.SettingsServerStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 21 (GDriveParser's remote settings) and 22 (GAHelper's hits to the analytics stand-ins). */
@RunWith(RobolectricTestRunner.class)
public class RemoteSettingsAndAnalyticsTest {
    // https goes back to the closed port after each test, so that no later app start reaches the settings server
    private final String proxyPort = System.getProperty("https.proxyPort");

    @After
    public void closeProxy() {
        // proxyPort is read when the test object is built; setProperty throws NullPointerException
        // on a null value, so the property must be set at that time.
        System.setProperty("https.proxyPort", proxyPort);
    }

    static List<String> logs(String tag) {
        List<String> msgs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            msgs.add(item.msg);
        return msgs;
    }

    @Test
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public void remoteSettingsBecomeIntPrefsThatTheAdDrawUses() throws Exception {
        TestHost.device();
        SettingsServerStandIn server = SettingsServerStandIn.start();
        // a new process: Robolectric keeps static state across the tests of a sandbox
        StaticApplication.setGdriveInited(false);
        // the application is created here, on first use; its start fetches the served settings
        StaticApplication app = (StaticApplication) RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Waits at most 5 s, in 50 ms steps, and stops as soon as PREF_AD_NEXT_DELAY is stored,
        // which is taken as the fetch being done.
        for (int t = 0; t < 5000 && !prefs.contains("PREF_AD_NEXT_DELAY"); t += 50)
            TestHost.settle(50);
        assertEquals(1, server.fetches.get());
        // The default of -1 separates a missing key from a stored 0.
        assertEquals(100, prefs.getInt("PREF_ADMOB_PERCENTAGE", -1));
        assertEquals(0, prefs.getInt("PREF_APPODEAL_PERCENTAGE", -1));
        assertEquals(0, prefs.getInt("PREF_SHOW_AD_IN_RESULTACTIVITY", -1));
        assertEquals(120, prefs.getInt("PREF_AD_NEXT_DELAY", -1));

        MainMenuActivity_ menu = Robolectric.buildActivity(MainMenuActivity_.class).setup().get();
        TestHost.settle(200);
        ShadowLog.clear();
        menu.adController.showRandom(false);
        TestHost.settle(50);
        // ADMOB_PERCENTAGE 100 from the server makes this draw request Admob on the main menu.
        assertTrue(logs("Tracker").toString().contains("action=Admob, label=MainMenuActivity_ : Request"));

        // the app's start again in the same process fetches nothing
        app.onCreate();
        // 500 ms gives a fetch time to reach the server; the count staying at 1 shows none was
        // made.
        TestHost.settle(500);
        assertEquals(1, server.fetches.get());

        // the start of a new process (flag cleared) is served a malformed entry: it is reported, nothing is stored
        File malformed = File.createTempFile("settings", ".json");
        malformed.deleteOnExit();
        // The first entry is valid (5) and the second has a text value, so the parse fails partway
        // through the list.
        Files.write(malformed.toPath(), "[{\"name\":\"PREF_AD_NEXT_DELAY\",\"value\":5},{\"name\":\"PREF_AD_FIRST_DELAY\",\"value\":\"soon\"}]".getBytes("UTF-8"));
        server.settings = malformed.toPath();
        ShadowLog.clear();
        StaticApplication.setGdriveInited(false);
        app.onCreate();
        // Polls for up to 5 s until the exception hit appears.
        for (int t = 0; t < 5000 && !logs("Tracker").toString().contains("JSONException"); t += 50)
            TestHost.settle(50);
        assertEquals(2, server.fetches.get());
        assertTrue(logs("Tracker").toString().contains("JSONException"));
        // 120 and not 5 shows that even the valid first entry was not stored; 45 is left from the
        // first fetch.
        assertEquals(120, prefs.getInt("PREF_AD_NEXT_DELAY", -1));
        assertEquals(45, prefs.getInt("PREF_AD_FIRST_DELAY", -1));
    }

    @Test
    public void analyticsSendsEventsExceptionsAndPurchases() {
        TestHost.device();
        ShopActivity_ shop = Robolectric.buildActivity(ShopActivity_.class).setup().get();
        TestHost.settle(100);
        ShadowLog.clear();
        shop.findViewById(R.id.shop_button_buy_pack_big).performClick();
        // One click gives an event hit on Tracker and a matching event on MixpanelAPI with the
        // same category and action.
        assertTrue(logs("Tracker").contains("{action=Click VIP, label=, type=event, category=ShopActivity - Buttons}"));
        assertTrue(logs("MixpanelAPI").contains("ShopActivity - Buttons {\"Action\":\"Click VIP\",\"Label\":\"\"}"));

        ShadowLog.clear();
        GAHelper.SendE(new IllegalStateException("broken"), true);
        String hit = logs("Tracker").get(0);
        assertTrue(hit.contains("type=exception") && hit.contains("fatal=true"));
        assertTrue(hit.contains("description=Exception: java.lang.IllegalStateException: broken"));
        // a failure while reporting stays inside
        GAHelper.SendE(new RuntimeException() {
            @Override
            public void printStackTrace(PrintWriter s) {
                throw new IllegalStateException();
            }
        }, false);
        assertEquals(1, logs("Tracker").size());

        String sku = ShopController.ItemIDSoundPackShit.first;
        GAHelper.TrackItemPurchase(shop, GAHelper.Affiliation.GOOGLE_PLAY, "order-1",
                ShopController.GetItemData(sku), ShopController.GetItemDesc(sku));
        // Index 0 is the exception hit, so the transaction is at 1 and its item at 2; both carry
        // the same transactionId, and a single item gives revenue equal to the item price of 0.7.
        List<String> hits = logs("Tracker");
        assertEquals(3, hits.size());
        assertTrue(hits.get(1).contains("type=transaction") && hits.get(1).contains("revenue=0.7")
                && hits.get(1).contains("transactionId=order-1") && hits.get(1).contains("affiliation=GOOGLE_PLAY"));
        assertTrue(hits.get(2).contains("type=item") && hits.get(2).contains("price=0.7") && hits.get(2).contains("sku=" + sku)
                && hits.get(2).contains("name=Sound pack") && hits.get(2).contains("transactionId=order-1"));
    }
}
