package com.cynotro.screamface;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.android.vending.billing.InAppBillingService;
import com.batch.android.Feature;
import com.batch.android.Offer;
import com.batch.android.g.a.a.OffersWsCallback;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/** The host's side of the device for the tests: storage, sound playback, network, the billing service, touches, time. */
public final class TestHost {

    private TestHost() {
    }

    /** Storage is mounted and every sound plays for a second. */
    public static void device() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** The network goes away. */
    public static void offline(Context context) {
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Binds the billing stand-in where the app asks for the Play billing service. */
    public static void billing() {
        billing(Robolectric.setupService(InAppBillingService.class).onBind(null));
    }

    /** Binds the given billing service where the app asks for the Play billing service. */
    public static void billing(IBinder service) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName(app, InAppBillingService.class), service);
    }

    /** Batch delivers its unlock offer AD_FREE_VIP_SOUNDS (the menu that is started takes it). */
    public static void unlockOffer() {
        new OffersWsCallback().a(new com.batch.android.g.a.b(Arrays.asList(new Offer(Arrays.asList(new Feature("AD_FREE_VIP_SOUNDS"))))));
        settle(300);
    }

    /** Four launches over days so far: the next launch makes the rating prompt (PreRate) due. */
    public static void ratingDue() {
        RuntimeEnvironment.getApplication().getSharedPreferences("PreRate", Context.MODE_PRIVATE).edit()
                .putInt("prerate_launch_counter", 4).putLong("prerate_first_launch", 0).commit();
    }

    /** A finger comes down on the view. */
    public static void touch(View v) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    /** Lets background work and the main looper run for about the given time. */
    public static void settle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
