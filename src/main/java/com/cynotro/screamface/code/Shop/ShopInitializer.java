/*
 * Applies purchase flags from an encrypted preference store to the global settings in
 * StaticApplication, on a background thread. Each flag that is set also notifies the optional
 * listener, and the init callback runs after all checks. getCryptPrefs wraps the "CRYPRED_PREFS"
 * file with a device id from OpenUDID_manager, blocking until that id resolves, and caches the id
 * in a static field.
 */
package com.cynotro.screamface.code.Shop;

import android.content.Context;
import android.content.SharedPreferences;

import com.cynotro.screamface.code.DataPreferences.ObscuredSharedPreferences;
import com.cynotro.screamface.code.DataPreferences.UDID.OpenUDID_manager;
import com.cynotro.screamface.free.StaticApplication;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

@EBean
public class ShopInitializer {
    @Background
    public void initAppData(IAppInitialized app_initialized) {
        SharedPreferences crypred_prefs = ShopInitializer.getCryptPrefs();

        if (crypred_prefs.getBoolean(ShopController.ItemIDSoundPackShit.first, false)) {
            StaticApplication.setVIPSoundsAvailable(true);
            if (checkPackageBuyedListener!=null)
                checkPackageBuyedListener.itemSoundPackBuyed();
        }
        if (crypred_prefs.getBoolean(ShopController.ItemIDDisableAd.first, false)) {
            StaticApplication.setAdEnabled(false);
            StaticApplication.setScreamfaceLabelEnabled(false);
            if (checkPackageBuyedListener!=null)
                checkPackageBuyedListener.itemAdDisableBuyed();

        }
        if (crypred_prefs.getBoolean(ShopController.ItemIDDonateGetAll.first, false)) {
            StaticApplication.setVersion(StaticApplication.Version.DONATE);
            if (checkPackageBuyedListener!=null)
                checkPackageBuyedListener.itemDonateVersionBuyed();
        }
        // This runs after all three checks, so onInit sees the settings already applied.
        if (app_initialized!=null)
            app_initialized.onInit();
    }

    ICheckPackageBuyedListener checkPackageBuyedListener;

    public ICheckPackageBuyedListener getICheckPackageBuyedListener() {
        return checkPackageBuyedListener;
    }

    public void setICheckPackageBuyedListener(ICheckPackageBuyedListener checkPackageBuyedListener) {
        this.checkPackageBuyedListener = checkPackageBuyedListener;
    }

    public interface IAppInitialized {
        public void onInit();
    }

    public interface ICheckPackageBuyedListener {
        public void itemSoundPackBuyed();

        public void itemAdDisableBuyed();

        public void itemDonateVersionBuyed();
    }

    static String openUDID = null;

    /**
     * The first call polls every 100 ms with no timeout, blocking its thread until the id
     * resolves, and ignores interrupts. Later calls reuse the cached id but build a new wrapper
     * over the same file each time.
     */
    public static ObscuredSharedPreferences getCryptPrefs() {
        if (openUDID==null) {
            OpenUDID_manager.sync(StaticApplication.GetContext());

            // Wait until the device id has been resolved
            while (!OpenUDID_manager.isInitialized())
                try {
                    Thread.sleep(100);
                } catch (Exception e) { }
            openUDID = OpenUDID_manager.getOpenUDID();
        }
        return new ObscuredSharedPreferences(StaticApplication.GetContext(), StaticApplication.GetContext().getSharedPreferences("CRYPRED_PREFS", Context.MODE_PRIVATE), openUDID);
    }
}
