/*
 * Connects to in-app billing through IabHelper, restores earlier purchases after setup and runs
 * purchase flows, passing each bought SKU to ShopController.buyItem. init creates the helper that
 * buy and getIabHelper use, so it must run first; destroy disposes the helper and clears the
 * field. A boolean under DB_INITIALIZED in the default shared preferences records that a restore
 * found purchases, and while it is set later setups skip the inventory query. All billing results
 * arrive in listener callbacks, not as return values.
 */
package com.cynotro.screamface.code.Shop.Billing_v3.code;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.cynotro.screamface.code.Shop.Billing_v3.util.IabHelper;
import com.cynotro.screamface.code.Shop.Billing_v3.util.IabResult;
import com.cynotro.screamface.code.Shop.Billing_v3.util.Inventory;
import com.cynotro.screamface.code.Shop.Billing_v3.util.Purchase;
import com.cynotro.screamface.code.Shop.ShopController;
import com.cynotro.screamface.free.R;
import com.cynotro.screamface.free.ShopActivity;

import java.util.List;

public class ShopHelperIABv3 {

    private static final String TAG = "helgames_screamface.inappbilling";
    public final String public_key = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    IabHelper iabHelper;

    public IabHelper getIabHelper() {
        return iabHelper;
    }

    /**
     * The null check lets destroy run twice or before init. If dispose throws, the catch skips the
     * reset, so the field keeps the old helper.
     */
    public void destroy() {
        try {
            if (iabHelper!=null)
                iabHelper.dispose();
            iabHelper = null;
        } catch (Exception e) {

        }
    }
    /**
     * Setup runs asynchronously, and the listener decides the outcome. A setup failure is reported
     * only when the context is a ShopActivity. On success, the inventory is queried without SKU
     * details (false, null), and every purchase found is replayed through buyItem. The third
     * argument of buyItem is true only for a ShopActivity context.
     */
    public void init(final Activity context, final ShopController shopController) {
        iabHelper = new IabHelper(context, public_key);
        iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    if (context instanceof ShopActivity) {
                        Log.d(TAG, "In-app Billing setup failed: " + result);
                        Toast.makeText(context, context.getString(R.string.system_billing_failed) + " " + result, Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (result.isSuccess()) {
                        Log.d(TAG, "In-app Billing is set up OK");
                        try {
                            // Restore earlier purchases once
                            boolean initialized = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(DB_INITIALIZED, false);
                            // The flag is written only when the query returns at least one
                            // purchase. With no purchases, the query repeats after every
                            // successful setup.
                            if (!initialized)
                                iabHelper.queryInventoryAsync(false, null, new IabHelper.QueryInventoryFinishedListener() {
                                    public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                                        if (result.isSuccess()) {
                                            List<Purchase> purchases = inv.getAllPurchases();
                                            for (Purchase p : purchases) {
                                                if (p != null && shopController != null)
                                                    shopController.buyItem(context, p.getSku(), context != null && context instanceof ShopActivity);
                                            }
                                            //if in case if user buyed items, don't restore transactions on next startup
                                            if (inv.getAllPurchases().size() > 0)
                                                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(DB_INITIALIZED, true).commit();
                                        } else {
                                            // Unlike a setup failure, a failed query shows its
                                            // result whatever the context type.
                                            Toast.makeText(context, "" + result, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                });
                        } catch (Exception ex) {
                            Toast.makeText(context, context.getString(R.string.system_billing_failed), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });
    }
    public static final String DB_INITIALIZED = "db_initialized";
    /**
     * The result comes back through the purchase listener, not as a return value. Passing the
     * request code lets the caller tell this flow apart from other activity results.
     */
    public void buy(final Activity activity, String key_SKU, int key_requestcode, final ShopController shopController) {
        try {
            iabHelper.launchPurchaseFlow(activity, key_SKU, key_requestcode, new IabHelper.OnIabPurchaseFinishedListener() {
                public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                    if (result.isFailure()) {
                        // Every failure except response code -1005 shows the result text. A -1005
                        // failure ends silently.
                        if (result.getResponse() != -1005)
                            Toast.makeText(activity, "" + result, Toast.LENGTH_LONG).show();
                    } else {
                        // A successful purchase is always applied with true as the third argument,
                        // unlike the restore path, which passes true only for a ShopActivity.
                        if (result.isSuccess() && shopController!=null)
                            shopController.buyItem(activity, purchase.getSku(), true);

                    }
                }
            });
        } catch (Exception ex) {
            // This also catches the case where init has not run and iabHelper is null.
            Toast.makeText(activity, activity.getString(R.string.system_billing_failed), Toast.LENGTH_LONG).show();
        }
    }
}
