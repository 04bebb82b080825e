/*
 * Coordinates in-app purchases and the record of owned items. afterViews creates the Google
 * billing helper only in GOOGLE mode. sendBuyRequest checks connectivity and starts a purchase
 * through that helper, and onActivityResult passes results back to it. buyItem records a bought
 * SKU as true in the prefs from ShopInitializer and asks ShopInitializer to refresh app data, and
 * onDestroy releases the billing helper. Static lookups map SKUs to their pair and to a short
 * description.
 */
package com.cynotro.screamface.code.Shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Pair;
import android.widget.Toast;

import com.cynotro.screamface.code.Analytics.GAHelper;
import com.cynotro.screamface.code.ProjectData.Sounds.SoundsDataHelper;
import com.cynotro.screamface.code.Shop.Billing_v3.code.ShopHelperIABv3;
import com.cynotro.screamface.code.Shop.Billing_v3.util.IabHelper;
import com.cynotro.screamface.code.ViewControllers.ViewHelper;
import com.cynotro.screamface.free.R;
import com.cynotro.screamface.free.StaticApplication;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class ShopController
{
    /**
     * Request code passed to the billing helper's buy call for every purchase.
     */
    public static final int StandartBuyRequest = 713;

    /**
     * Each pair holds a SKU and a number that is 1.0 for all four items; GetItemData and
     * GetItemDesc recognize only the first three.
     */
    public static final Pair<String, Double>
            ItemIDSoundPackShit = new Pair<String, Double>("com.cynotro.screamface.sound_pack_1", 1.0),
            ItemIDDisableAd = new Pair<String, Double>("com.cynotro.screamface.disable_ad", 1.0),
            ItemIDDonateGetAll = new Pair<String, Double>("com.cynotro.screamface.donate_get_all", 1.0),
            ItemIDDonateFromPro = new Pair<String, Double>("com.cynotro.screamface.donate_pro", 1.0);

    public static final SoundsDataHelper.SoundsGroup lockedSoundsGroup = SoundsDataHelper.SoundsGroup.BEST;
    public static final SoundsDataHelper.SoundsGroup lockedAchievGroup = SoundsDataHelper.SoundsGroup.HORROR;

    @Bean
    ShopInitializer shopInitializer;

    public ShopInitializer getInitializer()
    {
        return shopInitializer;
    }

    @AfterViews
    public void afterViews()
    {
        // In any other mode shopHelperIABv3 stays null; onDestroy, onActivityResult and
        // sendBuyRequest each check for that.
        if (StaticApplication.GetMode() == StaticApplication.Mode.GOOGLE)
        {
            shopHelperIABv3 = new ShopHelperIABv3();
            shopHelperIABv3.init(activity, this);
        }
    }


    @RootContext
    Activity activity;

    public void onStart()
    {
    }

    public void onStop()
    {
    }

    public void onDestroy()
    {
        if (shopHelperIABv3 != null)
        {
            shopHelperIABv3.destroy();
        }
    }

    ShopHelperIABv3 shopHelperIABv3;

    /**
     * Returns false only when a billing helper exists and its IabHelper reports that it did not
     * handle the result; with no helper, or a null IabHelper, it returns true.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (shopHelperIABv3 != null)
        {
            IabHelper iabHelper = shopHelperIABv3.getIabHelper();

            if (iabHelper != null && !iabHelper.handleActivityResult(requestCode, resultCode, data))
            {
                return false;
            }
        }

        return true;
    }

    public void sendBuyRequest(String itemId, Context context)
    {
        // Check internet and show error
        if (!ViewHelper.CheckInternetConnection(context))
        {
            ViewHelper.ShowAlert(context, context.getString(R.string.system_warning), context.getString(R.string.system_message_check_internet_connection));
            return;
        }

        // Outside GOOGLE mode nothing further happens after the connectivity check: no purchase
        // starts and no alert is shown.
        if (StaticApplication.GetMode() == StaticApplication.Mode.GOOGLE)
        {
            // In GOOGLE mode the helper is null only if afterViews has not run yet, and in that
            // case the user gets the billing-not-supported alert.
            if (shopHelperIABv3 != null)
                shopHelperIABv3.buy(activity, itemId, StandartBuyRequest, this);
            else
                ShowAlertBillingNotSupported(activity);
        }
    }


    public static void ShowAlertBillingNotSupported(Context activity)
    {
        ViewHelper.ShowAlert(activity, activity.getString(R.string.billing_not_supported_title),
                activity.getString(R.string.billing_not_supported_message));
    }

    /**
     * Compares with equals on sku, so a null sku throws NullPointerException; an unknown SKU,
     * including ItemIDDonateFromPro's, returns null.
     */
    public static Pair<String, Double> GetItemData(String sku)
    {
        Pair<String, Double> p = null;

        if (sku.equals(ItemIDSoundPackShit.first))
        {
            p = ItemIDSoundPackShit;
        } else if (sku.equals(ItemIDDisableAd.first))
        {
            p = ItemIDDisableAd;
        } else if (sku.equals(ItemIDDonateGetAll.first))
        {
            p = ItemIDDonateGetAll;
        }

        return p;
    }

    public static String GetItemDesc(String sku)
    {
        String s = null;

        if (sku.equals(ItemIDSoundPackShit.first))
        {
            s = "Sound pack";
        } else if (sku.equals(ItemIDDisableAd.first))
        {
            s = "DisableAd";
        } else if (sku.equals(ItemIDDonateGetAll.first))
        {
            s = "Donate!";
        }

        return s;
    }

    /**
     * Marks the SKU as owned by storing true under the SKU string as key. commit writes
     * synchronously, so recording the same SKU twice leaves the same state.
     */
    public static void addItem(String itemSKU)
    {
        SharedPreferences prefs = ShopInitializer.getCryptPrefs();

        prefs.edit()
                .putBoolean(itemSKU, true)
                .commit();
    }

    /**
     * Stores false under the same key instead of removing it, so the key stays present.
     */
    public void refundItem(String itemSKU)
    {
        SharedPreferences prefs = ShopInitializer.getCryptPrefs();

        prefs.edit()
                .putBoolean(itemSKU, false)
                .commit();
    }

    /**
     * The record is written before initAppData runs, so the refresh sees the new item. The toast
     * goes through runOnUiThread because a Toast must be shown on the UI thread and this method
     * does not switch threads itself.
     */
    public void buyItem(final Activity uiActivity, String itemId, boolean showMessage)
    {
        try
        {
            {
                addItem(itemId);
                shopInitializer.initAppData(null);
            }

            if (showMessage)
            {
                uiActivity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Toast.makeText(uiActivity, uiActivity.getString(R.string.billing_item_buyed), Toast.LENGTH_LONG).show();
                    }
                });
            }


        }
        catch (Throwable throwable)
        {
            // Any Throwable, including an Error, is printed, reported and shown through the field
            // activity, which may be a different object from uiActivity.
            throwable.printStackTrace();
            GAHelper.SendE(throwable, true);
            ViewHelper.ShowErrorMsg(activity, throwable);
        }

    }
}
