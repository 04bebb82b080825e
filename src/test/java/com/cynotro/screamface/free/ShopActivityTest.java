/*
 * Drives the shop screen under Robolectric against billing services each test picks through
 * TestHost, then checks toasts, dialogs, stored purchase flags and which buy or bought buttons
 * show. A test chooses its billing binder, or none, before opening the shop, because the shop
 * already reports billing results while it opens. The open and buy helpers call
 * TestHost.settle(200) before returning so the tests can assert straight away. buy hands the
 * purchase screen's result back to the shop. The reset after each test puts the StaticApplication
 * flags back to the free version.
 */
package com.cynotro.screamface.free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.BuyActivity;
import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.InAppBillingService;
import com.cynotro.screamface.TestHost;
import com.cynotro.screamface.code.Shop.ShopController;
import com.cynotro.screamface.code.Shop.ShopInitializer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 19: the shop buys and restores through ShopHelperIABv3, IabHelper and the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

    /**
     * Sku strings, taken from the first half of the ShopController item pairs; owned() and
     * purchase() use them as keys and product ids.
     */
    static final String VIP = ShopController.ItemIDSoundPackShit.first, AD_FREE = ShopController.ItemIDDisableAd.first;

    /**
     * StaticApplication is set through static calls, so the free defaults are restored after every
     * test to keep one test's grants out of the next.
     */
    @After
    public void reset() {
        StaticApplication.setAdEnabled(true);
        StaticApplication.setVIPSoundsAvailable(false);
        StaticApplication.setScreamfaceLabelEnabled(true);
        StaticApplication.setVersion(StaticApplication.Version.FREE);
    }

    static ShopActivity_ open() {
        TestHost.device();
        ShopActivity_ shop = Robolectric.buildActivity(ShopActivity_.class).setup().get();
        TestHost.settle(200);
        return shop;
    }

    /** Clicks a buy button, runs the purchase screen it starts and hands its result back to the shop. */
    static void buy(ShopActivity_ shop, int button) {
        ShadowToast.reset();
        shop.findViewById(button).performClick();
        // The intent the shop started from the buy intent's PendingIntent; with the test billing
        // service it opens BuyActivity for the chosen sku.
        Intent request = shadowOf(shop).getNextStartedActivity();
        // BuyActivity sets its result in onCreate and finishes, so after setup its result code and
        // intent can be read.
        Activity screen = Robolectric.buildActivity(BuyActivity.class, request).setup().get();
        // receiveResult delivers to the shop's onActivityResult with the request code the shop
        // used when it started the screen.
        shadowOf(shop).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        TestHost.settle(200);
    }

    /**
     * Reads the flag the shop stores under the sku in its encrypted preferences; false when the
     * sku was never recorded.
     */
    static boolean owned(String sku) {
        return ShopInitializer.getCryptPrefs().getBoolean(sku, false);
    }

    /**
     * Among the tests only: the billing service as it answers a paying user who owns ad-free and
     * whose purchases end bought. No key is made, so its purchases are unsigned.
     */
    static IBinder paidBilling() {
        // Binds the unpaid service so that the billing support check and the buy flow answer as
        // for an unpaid user; only getPurchases is overridden.
        final IInAppBillingService unpaid = IInAppBillingService.Stub.asInterface(Robolectric.setupService(InAppBillingService.class).onBind(null));
        return new IInAppBillingService.Stub() {
            public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException {
                return unpaid.isBillingSupported(apiVersion, packageName, type);
            }

            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) throws RemoteException {
                return unpaid.getBuyIntent(apiVersion, packageName, sku, type, payload);
            }

            public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
                Bundle b = new Bundle();
                b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(List.of(purchase(AD_FREE))));
                // Signatures match purchases by index, so this single empty signature belongs to
                // the ad-free purchase above.
                b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(List.of("")));
                return b;
            }
        };
    }

    static String purchase(String sku) {
        // A purchaseState of 0 means purchased in Play billing; purchase("x") gives a record whose
        // productId is x for package com.cynotro.screamface.free.
        return "{\"packageName\":\"com.cynotro.screamface.free\",\"productId\":\"" + sku + "\",\"purchaseState\":0}";
    }

    /** The app's billing key is a placeholder: no paid purchase or restore passes its verification. */
    @Test
    public void paidPurchasesAndRestoresFailTheAppsCheck() {
        // Set before open, so the restore the shop runs while opening already sees the unsigned
        // ad-free purchase and reports the failed check.
        TestHost.billing(paidBilling());
        ShopActivity_ shop = open();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("verification failed"));
        ShadowToast.reset();
        shop.findViewById(R.id.shop_button_disable_ad_big).performClick();
        Intent request = shadowOf(shop).getNextStartedActivity();
        // Skips BuyActivity and feeds an OK result that carries an unsigned ad-free purchase, as a
        // paid flow would end.
        shadowOf(shop).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", purchase(AD_FREE)).putExtra("INAPP_DATA_SIGNATURE", ""));
        TestHost.settle(200);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("verification failed"));
        // Nothing was recorded: the encrypted store stays empty, ads stay on, the bought badge
        // stays hidden and db_initialized is never set.
        assertTrue(shop.getSharedPreferences("CRYPRED_PREFS", Context.MODE_PRIVATE).getAll().isEmpty());
        assertTrue(StaticApplication.isAdEnabled());
        assertEquals(View.GONE, shop.shop_button_ad_buyed.getVisibility());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(shop).getBoolean("db_initialized", false));
    }

    /** Items the Batch unlock offer granted show as bought. */
    @Test
    public void itemsGrantedByTheBatchOfferShowAsBought() {
        TestHost.billing();
        TestHost.device();
        Robolectric.buildActivity(MainMenuActivity_.class).setup();
        TestHost.unlockOffer();
        ShopActivity_ shop = open();
        // Both granted items swap their small buy button for the bought badge.
        assertEquals(View.VISIBLE, shop.shop_button_ad_buyed.getVisibility());
        assertEquals(View.GONE, shop.shop_button_disable_ad_small.getVisibility());
        assertEquals(View.VISIBLE, shop.shop_button_pack_buyed.getVisibility());
        assertEquals(View.GONE, shop.shop_button_buy_pack_small.getVisibility());
    }

    @Test
    public void unpaidOrOfflineBuyingGrantsNothing() {
        TestHost.billing();
        ShopActivity_ shop = open();
        // The unpaid service answers supported with nothing owned, so the shop opens without a
        // toast.
        assertNull(ShadowToast.getTextOfLatestToast());

        // unpaid: the purchase screen ends cancelled, quietly
        buy(shop, R.id.shop_button_buy_pack_big);
        // BuyActivity ends cancelled with response 1, which the shop takes without a toast or a
        // grant.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(owned(VIP));
        assertEquals(View.VISIBLE, shop.shop_button_buy_pack_small.getVisibility());

        // While offline, the donate button starts no activity and shows the connection message in
        // an alert instead.
        TestHost.offline(shop);
        shop.findViewById(R.id.shop_button_donate).performClick();
        TestHost.settle(100);
        assertNull(shadowOf(shop).getNextStartedActivity());
        assertEquals(shop.getString(R.string.system_message_check_internet_connection),
                ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void withoutBillingServiceTheShopSaysSo() {
        // No TestHost.billing call here, so the shop has no service: its opening toast is the
        // billing-failed text followed by the IabResult.
        ShopActivity_ shop = open();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(shop.getString(R.string.system_billing_failed) + " IabResult"));
        ShadowToast.reset();
        shop.findViewById(R.id.shop_button_buy_pack_big).performClick();
        assertEquals(shop.getString(R.string.system_billing_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(shop).getNextStartedActivity());
    }
}
