package com.cynotro.screamface.free;

import android.app.Application;
import android.content.Context;
import android.graphics.Point;

import com.cynotro.screamface.code.DataPreferences.GDrive.GDriveParser;
import com.cynotro.screamface.code.DataPreferences.Prefs;
import com.cynotro.screamface.code.SFConsts;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Process-wide state: purchase flags (set by ShopInitializer), build version and store mode, and
 * the delayed ad draw.
 */
public class StaticApplication extends Application {
    public enum Version { FREE, PRO, DONATE }

    public enum Mode { GOOGLE, AMAZON }

    public static class GallerySavedData {
        public static int listviewIndex = 0;
        public static int listviewTop = 0;
    }

    // Crop and video frame size; MPEG-4 needs even sides.
    public static final Point VideoResolution = new Point(480, 640);

    // ShopActivity reads the fields, the other callers use the getters.
    public static boolean isAdEnabled = true;
    public static boolean isVIPSoundsAvailable = false;

    static boolean screamfaceLabelEnabled = true;
    static boolean gdriveInited = false;
    static Version version = Version.FREE;
    static Context context;
    static Tracker tracker;

    // Screen in front, set by BaseScreamFaceActivity.onResume; the ad draw goes to it.
    static BaseScreamFaceActivity frontActivity;
    Timer adTimer;
    boolean adDrawn = false;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        if (!ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        // Remote settings into the default prefs, once per process.
        new GDriveParser().startURLConnect(new Prefs(context).get(), null);
    }

    public static Context GetContext() { return context; }

    public static boolean isAdEnabled() { return isAdEnabled; }

    public static void setAdEnabled(boolean enabled) { isAdEnabled = enabled; }

    public static boolean isVIPSoundsAvailable() { return isVIPSoundsAvailable; }

    public static void setVIPSoundsAvailable(boolean available) { isVIPSoundsAvailable = available; }

    public static boolean isScreamfaceLabelEnabled() { return screamfaceLabelEnabled; }

    public static void setScreamfaceLabelEnabled(boolean enabled) { screamfaceLabelEnabled = enabled; }

    public static boolean isHorrorPackAchievementUnlocked() {
        return new Prefs(context).get().getBoolean("HORROR_PACK_ACHIEVEMENT_UNLOCKED", false);
    }

    public static void setHorrorPackAchievementUnlocked(boolean unlocked) {
        new Prefs(context).get().edit().putBoolean("HORROR_PACK_ACHIEVEMENT_UNLOCKED", unlocked).commit();
    }

    public static boolean isGdriveInited() { return gdriveInited; }

    public static void setGdriveInited(boolean inited) { gdriveInited = inited; }

    public static Version getVersion() { return version; }

    public static void setVersion(Version v) { version = v; }

    public static Mode GetMode() { return Mode.GOOGLE; }

    public static boolean isTestVersion() { return false; }

    public static synchronized Tracker getTracker() {
        if (tracker == null)
            tracker = GoogleAnalytics.getInstance(context).newTracker("UA-PLACEHOLDER");
        return tracker;
    }

    /**
     * Schedules one ad draw on the screen in front unless one is already pending. The delay (in
     * seconds, from the remote settings) is PREF_AD_FIRST_DELAY for the first draw of the process
     * and PREF_AD_NEXT_DELAY after that.
     */
    public synchronized void updateAdTask() {
        if (adTimer != null) return;
        int seconds = new Prefs(this).get().getInt(adDrawn ? SFConsts.PREF_AD_NEXT_DELAY : SFConsts.PREF_AD_FIRST_DELAY, adDrawn ? 90 : 30);
        adTimer = new Timer(true);
        adTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (StaticApplication.this) {
                    adTimer.cancel();
                    adTimer = null;
                    adDrawn = true;
                }
                BaseScreamFaceActivity a = frontActivity;
                if (a != null && a.adController != null)
                    a.adController.showRandom(false);
            }
        }, seconds * 1000L);
    }
}
