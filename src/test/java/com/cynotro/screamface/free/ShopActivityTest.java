package com.cynotro.screamface.free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.BuyActivity;
import com.android.vending.billing.InAppBillingService;
import com.cynotro.screamface.TestHost;
import com.cynotro.screamface.code.Shop.Billing_v3.util.IabHelper;
import com.cynotro.screamface.code.Shop.ShopController;
import com.cynotro.screamface.code.Shop.ShopInitializer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 19: the shop buys and restores through ShopHelperIABv3, IabHelper and the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

    static final String VIP = ShopController.ItemIDSoundPackShit.first, AD_FREE = ShopController.ItemIDDisableAd.first,
            DONATE = ShopController.ItemIDDonateGetAll.first;

    @After
    public void reset() {
        InAppBillingService.paid = false;
        InAppBillingService.signingKey = null;
        InAppBillingService.owned.clear();
        StaticApplication.setAdEnabled(true);
        StaticApplication.setVIPSoundsAvailable(false);
        StaticApplication.setScreamfaceLabelEnabled(true);
        StaticApplication.setVersion(StaticApplication.Version.FREE);
    }

    /**
     * Opens the shop; with a key pair the billing service is paid and signs with it, and the shop's
     * helper is swapped, before setup ends, for one that checks that key (the app's key is a placeholder).
     */
    static ShopActivity_ open(KeyPair keys) throws Exception {
        TestHost.device();
        ActivityController<ShopActivity_> screen = Robolectric.buildActivity(ShopActivity_.class).create();
        ShopActivity_ shop = screen.get();
        if (keys != null) {
            InAppBillingService.signingKey = keys.getPrivate();
            InAppBillingService.paid = true;
            IabHelper iab = new IabHelper(shop, Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));
            iab.startSetup(result -> { });
            Object helper = field(ShopController.class, "shopHelperIABv3").get(shop.shopController);
            field(helper.getClass(), "iabHelper").set(helper, iab);
        }
        screen.start().resume().visible();
        TestHost.settle(200);
        return shop;
    }

    static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Clicks a buy button, runs the purchase screen it starts and hands its result back to the shop. */
    static void buy(ShopActivity_ shop, int button) {
        ShadowToast.reset();
        shop.findViewById(button).performClick();
        Intent request = shadowOf(shop).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(BuyActivity.class, request).setup().get();
        shadowOf(shop).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        TestHost.settle(200);
    }

    static boolean owned(String sku) {
        return ShopInitializer.getCryptPrefs().getBoolean(sku, false);
    }

    @Test
    public void buyingEachOfferStoresAndAppliesIt() throws Exception {
        TestHost.billing();
        ShopActivity_ shop = open(KeyPairGenerator.getInstance("RSA").generateKeyPair());
        assertEquals(View.VISIBLE, shop.shop_button_buy_pack_small.getVisibility());

        buy(shop, R.id.shop_button_disable_ad_big);
        assertEquals(shop.getString(R.string.billing_item_buyed), ShadowToast.getTextOfLatestToast());
        assertTrue(owned(AD_FREE));
        assertFalse(StaticApplication.isAdEnabled());
        assertEquals(View.VISIBLE, shop.shop_button_ad_buyed.getVisibility());
        assertEquals(View.GONE, shop.shop_button_disable_ad_small.getVisibility());
        assertEquals(View.VISIBLE, shop.shop_button_buy_pack_small.getVisibility());
        assertFalse(StaticApplication.isVIPSoundsAvailable());

        buy(shop, R.id.shop_button_buy_pack_big);
        assertTrue(owned(VIP));
        // the editor's VIP group shows Create from this flag
        assertTrue(StaticApplication.isVIPSoundsAvailable());
        assertEquals(View.VISIBLE, shop.shop_button_pack_buyed.getVisibility());
        assertEquals(View.GONE, shop.shop_button_buy_pack_small.getVisibility());
        assertEquals(shop.getString(R.string.billing_item_buyed), ShadowToast.getTextOfLatestToast());

        buy(shop, R.id.shop_button_donate);
        assertTrue(owned(DONATE));
        assertEquals(StaticApplication.Version.DONATE, StaticApplication.getVersion());
        // kept obscured: the plain sku is no key of the stored file
        assertFalse(shop.getSharedPreferences("CRYPRED_PREFS", Context.MODE_PRIVATE).getAll().containsKey(VIP));
    }

    @Test
    public void earlierPurchasesAreRestoredOnce() throws Exception {
        TestHost.billing();
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        InAppBillingService.owned.add(AD_FREE);
        ShopActivity_ shop = open(keys);
        assertTrue(owned(AD_FREE));
        assertFalse(StaticApplication.isAdEnabled());
        assertEquals(View.VISIBLE, shop.shop_button_ad_buyed.getVisibility());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(shop).getBoolean("db_initialized", false));

        InAppBillingService.owned.add(VIP);
        open(keys);
        assertFalse(owned(VIP));
        assertFalse(StaticApplication.isVIPSoundsAvailable());
    }

    @Test
    public void unpaidUnsignedOrOfflineBuyingGrantsNothing() throws Exception {
        TestHost.billing();
        ShopActivity_ shop = open(null);
        assertNull(ShadowToast.getTextOfLatestToast());

        // unpaid: the purchase screen ends cancelled, quietly
        buy(shop, R.id.shop_button_buy_pack_big);
        assertNull(ShadowToast.getTextOfLatestToast());
        // paid, but signed with a key that is not the app's: the check refuses it
        InAppBillingService.signingKey = KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate();
        InAppBillingService.paid = true;
        buy(shop, R.id.shop_button_buy_pack_big);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("verification failed"));
        assertFalse(owned(VIP));
        assertFalse(StaticApplication.isVIPSoundsAvailable());
        assertEquals(View.VISIBLE, shop.shop_button_buy_pack_small.getVisibility());
        assertEquals(View.GONE, shop.shop_button_pack_buyed.getVisibility());

        shadowOf((ConnectivityManager) shop.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shop.findViewById(R.id.shop_button_donate).performClick();
        TestHost.settle(100);
        assertNull(shadowOf(shop).getNextStartedActivity());
        assertEquals(shop.getString(R.string.system_message_check_internet_connection),
                ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void withoutBillingServiceTheShopSaysSo() throws Exception {
        ShopActivity_ shop = open(null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(shop.getString(R.string.system_billing_failed) + " IabResult"));
        ShadowToast.reset();
        shop.findViewById(R.id.shop_button_buy_pack_big).performClick();
        assertEquals(shop.getString(R.string.system_billing_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(shop).getNextStartedActivity());
    }
}
