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

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** Jobs 21 (GDriveParser's remote settings) and 22 (GAHelper's hits to the analytics stand-ins). */
@RunWith(RobolectricTestRunner.class)
public class RemoteSettingsAndAnalyticsTest {

    static List<String> logs(String tag) {
        List<String> msgs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            msgs.add(item.msg);
        return msgs;
    }

    @Test
    public void remoteSettingsBecomeIntPrefsThatTheAdDrawUses() throws Exception {
        TestHost.device();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // the app started the fetch; a later start is dropped with its callback
        assertTrue(StaticApplication.isGdriveInited());
        GDriveParser parser = new GDriveParser();
        parser.startURLConnect(prefs, () -> { });
        assertNull(parser.driveDataLoaded);

        int[] loaded = {0};
        parser.driveDataLoaded = () -> loaded[0]++;
        parser.parseJSONData("[{\"name\":\"PREF_ADMOB_PERCENTAGE\",\"value\":100},{\"name\":\"PREF_APPODEAL_PERCENTAGE\",\"value\":0}]", prefs);
        assertEquals(1, loaded[0]);
        assertEquals(100, prefs.getInt("PREF_ADMOB_PERCENTAGE", -1));

        MainMenuActivity_ menu = Robolectric.buildActivity(MainMenuActivity_.class).setup().get();
        TestHost.settle(200);
        ShadowLog.clear();
        menu.adController.showRandom(false);
        TestHost.settle(50);
        assertTrue(logs("Tracker").toString().contains("action=Admob, label=MainMenuActivity_ : Request"));

        try {
            parser.parseJSONData("[{\"name\":\"PREF_AD_NEXT_DELAY\",\"value\":5},{\"name\":\"PREF_AD_FIRST_DELAY\",\"value\":\"soon\"}]", prefs);
            fail();
        } catch (JSONException expected) {
        }
        assertFalse(prefs.contains("PREF_AD_NEXT_DELAY"));
        assertEquals(1, loaded[0]);
    }

    @Test
    public void analyticsSendsEventsExceptionsAndPurchases() {
        TestHost.device();
        ShopActivity_ shop = Robolectric.buildActivity(ShopActivity_.class).setup().get();
        TestHost.settle(100);
        ShadowLog.clear();
        shop.findViewById(R.id.shop_button_buy_pack_big).performClick();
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
        List<String> hits = logs("Tracker");
        assertEquals(3, hits.size());
        assertTrue(hits.get(1).contains("type=transaction") && hits.get(1).contains("revenue=0.7")
                && hits.get(1).contains("transactionId=order-1") && hits.get(1).contains("affiliation=GOOGLE_PLAY"));
        assertTrue(hits.get(2).contains("type=item") && hits.get(2).contains("price=0.7") && hits.get(2).contains("sku=" + sku)
                && hits.get(2).contains("name=Sound pack") && hits.get(2).contains("transactionId=order-1"));
    }
}
