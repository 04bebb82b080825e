/*
 * Drives the app's main menu screen. Once the injected views are bound, it starts entry
 * animations, registers media players, restores the sound toggle and schedules a shop prompt for
 * when shop data has loaded. Background music starts 1.5 seconds after resume and is cancelled on
 * pause; the musicPaused flag and the timer are shared by the UI, background and timer threads.
 * Menu buttons log analytics and achievement actions, then open external pages, post a tweet, or
 * clear animations and replace this activity with the editor, gallery or shop. Lifecycle callbacks
 * are passed on to the Batch SDK, Google Analytics and the shop controller.
 */
package com.cynotro.screamface.free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.batch.android.Batch;
import com.batch.android.Feature;
import com.batch.android.Offer;
import com.facebook.android.Util;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.cynotro.screamface.code.Achievments.SessionMPoints.MPoints;
import com.cynotro.screamface.code.Analytics.GAC.GAC_Main;
import com.cynotro.screamface.code.Analytics.GAHelper;
import com.cynotro.screamface.code.DataPreferences.Prefs;
import com.cynotro.screamface.code.Graphic.SM;
import com.cynotro.screamface.code.Media.MediaPlayerManager;
import com.cynotro.screamface.code.Shop.CheckShopController;
import com.cynotro.screamface.code.Shop.ShopController;
import com.cynotro.screamface.code.Shop.ShopInitializer;
import com.cynotro.screamface.code.Social.TwitterController;
import com.cynotro.screamface.code.ViewControllers.C;
import com.cynotro.screamface.code.ViewControllers.Rating.PreRate;
import com.cynotro.screamface.code.ViewControllers.ViewHelper;
import com.cynotro.screamface.code.ViewControllers.ViewSelector;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.res.AnimationRes;

@EActivity
@Fullscreen
@WindowFeature(Window.FEATURE_NO_TITLE)
public class MainMenuActivity extends BaseScreamFaceActivity implements com.batch.android.BatchUnlockListener {

    @Bean
    C c;

    @ViewById
    protected ImageView screamface_header, mm_btn_gallery, mm_btn_begin, mm_btn_negr_medal, mm_btn_negr_medal_light, mm_btn_negr, main_background, main_btn_sound;
    @ViewById
    protected RelativeLayout main_rl;

    /**
     * Player manager for the looping main theme, which is keyed as "MP_MAINTHEME" in playMainSong
     * and pauseMainSong.
     */
    MediaPlayerManager mediaPlayerManager = new MediaPlayerManager();
    /**
     * Separate manager that only registers "MP_SOUNDS", so effect sounds are not tied to the
     * theme's pause and play calls.
     */
    MediaPlayerManager mediaPlayerManagerSounds = new MediaPlayerManager();

    @AnimationRes
    Animation anim_from_left,
            anim_from_right,
            anim_from_top,
            anim_fade_in,
            anim_fade_in2,
            anim_fade_out,
            anim_swing, anim_scale1;

    ViewSelector settingsSelector = new ViewSelector();
    PreRate preRate;
    /**
     * Holds the delayed music start. It is replaced rather than reused because a cancelled
     * java.util.Timer cannot schedule again.
     */
    Timer timerPlayMusic;
    /**
     * Set by pauseMainSong and cleared in onResume. The timer task checks it so that a delayed
     * start which fires after a pause does not play.
     */
    boolean musicPaused = false;

    @Bean
    CheckShopController checkShopController;

    @Bean
    TwitterController twitterController;

    @Bean
    ShopInitializer shopInitializer;

    @Bean
    ShopController shopController;

    Prefs prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is applied before the layout is set, so the views are created after the
        // locale change.
        SM.SetLocale(this);
        SM.SetLayout(this, R.layout.main);
    }

    @AfterViews
    protected void afterViews() {
        try {
            // MPoints must be initialised before the first LogAction call just below it.
            MPoints.Init(this);
            MPoints.LogAction("screamface.start_app");

            SM.UpdateActivityLayoutSize(main_rl);
            initAnimation();
            // init is @Background, so its work finishes after afterViews returns and may still be
            // running when the shop callback fires.
            init();

            Intent intent = getIntent();
            // A launch intent that carries data is passed to the tweet flow, so a link that opens
            // the app can continue a tweet.
            if (intent != null && intent.getData() != null)
                twitterController.tweet(getIntent().getData());

            // The callback may arrive off the UI thread, so it is posted back with runOnUiThread.
            // ShowShopAlert is itself @Background, so its preference I/O then runs off the UI
            // thread again.
            shopInitializer.initAppData(new ShopInitializer.IAppInitialized() {
                @Override
                public void onInit() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ShowShopAlert(MainMenuActivity.this);
                        }
                    });
                }
            });

            setIBackButtonPressed(new IBackButtonPressed() {
                @Override
                public void onPressed() {
                    backButtonLogic();
                }
            });

        } catch (Throwable e) {
            // Any failure during setup is reported to analytics (the second argument is true here
            // but false in the other handlers) and shown to the user rather than crashing the
            // screen.
            e.printStackTrace();
            GAHelper.SendE(e, true);
            ViewHelper.ShowErrorMsg(this, e);
        }
    }

    @Touch
    void inner_rl(MotionEvent motionEvent, View view) {
        // A touch anywhere on the inner layout dismisses the shop menu.
        checkShopController.hideMenu();
    }

    @Background
    public void ShowShopAlert(Context context) {
        Prefs prefs = new Prefs(StaticApplication.GetContext());
        // The run counter defaults to 0, so on a first install this call reads 0, shows nothing
        // and stores 1; the next call reads 1 and shows the menu.
        int menu_run_count = prefs.get().getInt("PREFS_MAIN_MENU_COUNT_RUN", 0);

        // Test builds show the shop menu once on every run, whatever the count.
        if (StaticApplication.isTestVersion())
            checkShopController.showMenu(menu_run_count);
        else if (StaticApplication.isAdEnabled()) {
            // Outside test builds, the menu appears only on these seven runs, and only when ads
            // are enabled.
            if (menu_run_count == 1 || menu_run_count == 5 || menu_run_count == 15 || menu_run_count == 30 || menu_run_count == 50 || menu_run_count == 70 || menu_run_count == 90)
                checkShopController.showMenu(menu_run_count);
        }

        // The counter stops at 101: a read of 100 stores 101, and later reads fail this check, so
        // no more writes happen.
        if (menu_run_count <= 100) {
            menu_run_count += 1;
            SharedPreferences.Editor editor = prefs.get().edit();
            editor.putInt("PREFS_MAIN_MENU_COUNT_RUN", menu_run_count);
            editor.commit();
        }
    }

    @Background
    public void init() {
        // prefs is assigned here on a background thread and read later by the sound button's save
        // thread.
        prefs = new Prefs(StaticApplication.GetContext());
        settingsSelector.addView(main_btn_sound);
        mediaPlayerManager.addMPlayer("MP_MAINTHEME");
        mediaPlayerManagerSounds.addMPlayer("MP_SOUNDS");
        timerPlayMusic = new Timer();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Views must be changed on the UI thread, so the saved toggle state is posted
                // there. Sound is on when nothing has been saved yet.
                main_btn_sound.setSelected(prefs.get().getBoolean("SETTINGS_SOUND_ENABLED", true));
            }
        });

        preRate = PreRate.init(this, "support@mail.example", "Screamface review");

        // Tells analytics that the main screen has loaded.
        GAC_Main.Root.Loaded(this);
    }

    public void initAnimation() {
        // false means each animation in the set keeps its own interpolator instead of sharing one.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(anim_from_right);
        animationSet.addAnimation(anim_swing);
        mm_btn_begin.startAnimation(animationSet);
        mm_btn_negr_medal.startAnimation(anim_fade_in);
        // A new set is built for each group so that views do not share the same AnimationSet
        // object.
        animationSet = new AnimationSet(false);
        animationSet.addAnimation(anim_fade_in2);
        animationSet.addAnimation(anim_from_left);
        mm_btn_negr.startAnimation(animationSet);
        mm_btn_negr_medal.startAnimation(animationSet);
        main_background.startAnimation(anim_fade_in);
        mm_btn_gallery.startAnimation(anim_fade_in);

        animationSet = new AnimationSet(false);
        animationSet.addAnimation(anim_from_left);
        animationSet.addAnimation(anim_fade_out);
        animationSet.addAnimation(anim_scale1);
        mm_btn_negr_medal_light.startAnimation(animationSet);
    }

    public void onResume() {
        super.onResume();
        // The flag is cleared before playMainSong, so the scheduled task will play unless a pause
        // comes within the delay.
        musicPaused = false;
        playMainSong(true);
        // The image loader's memory cache is cleared each time the menu comes back into view.
        ImageLoader.getInstance().clearMemoryCache();
    }

    public void onPause() {
        super.onPause();
        pauseMainSong();
    }

    @Background
    void playMainSong(boolean timed) {
        try {
            if (timerPlayMusic == null)
                timerPlayMusic = new Timer();

            // For timed starts, any pending start is cancelled and a fresh Timer is created, so
            // repeated resumes leave at most one start scheduled, 1500 ms after the latest call.
            if (timerPlayMusic != null && timed) {
                timerPlayMusic.cancel();
                timerPlayMusic.purge();
                timerPlayMusic = new Timer();

                timerPlayMusic.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The sound button's selected state is passed along, so the theme is
                        // started in line with the toggle; musicPaused skips a start that is no
                        // longer wanted.
                        if (mediaPlayerManager != null && !musicPaused)
                            mediaPlayerManager.play(MainMenuActivity.this, "MP_MAINTHEME", ViewHelper.UriFromRes(getResources(), R.raw.main_song_wassup1), true, main_btn_sound.isSelected(), null);
                    }
                }, 1500L);
            } else {
                // Untimed path used by the sound button: playback is requested at once, with no
                // delay.
                if (mediaPlayerManager != null)
                    mediaPlayerManager.play(this, "MP_MAINTHEME", ViewHelper.UriFromRes(getResources(), R.raw.main_song_wassup1), true, main_btn_sound.isSelected(), null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            GAHelper.SendE(e, false);
            ViewHelper.ShowErrorMsg(this, e);
        }
    }

    @Background
    void pauseMainSong() {
        // Cancelling the timer also drops a start that is still waiting, so leaving the screen
        // within 1.5 seconds never starts the music.
        if (timerPlayMusic != null) {
            timerPlayMusic.cancel();
            timerPlayMusic.purge();
        }
        if (mediaPlayerManager != null) {
            mediaPlayerManager.pause("MP_MAINTHEME");
            musicPaused = true;
        }
    }

    @Click
    void main_btn_sound() {
        // The toggle flips the button's selected state, which is both the UI indicator and the
        // sound-enabled flag read by the player calls.
        settingsSelector.ToggleSelectedState(main_btn_sound);

        // Playback is requested first and then paused if the toggle is now off, so turning sound
        // on resumes at once and turning it off stops the theme.
        playMainSong(false);
        if (!main_btn_sound.isSelected())
            pauseMainSong();

        GAC_Main.Buttons.ClickSound(this, main_btn_sound.isSelected());

        // The new toggle state is written on its own thread to keep the commit off the UI thread.
        // It is read back in init on the next visit.
        new Thread(new Runnable() {
            @Override
            public void run() {
                prefs.get().edit().putBoolean("SETTINGS_SOUND_ENABLED", main_btn_sound.isSelected()).commit();
            }
        }).start();
    }

    @Click
    void main_btn_tweet(View view) {
        c.clickT(view);

        MPoints.LogAction("screamface.main_twit");

        twitterController.tweet();
        GAC_Main.LikeButtons.Click(this, "Click Twitter");
    }

    @Click
    void main_btn_fb(View view) {
        c.clickT(view);

        GAC_Main.LikeButtons.Click(this, "Click FB");
        MPoints.LogAction("screamface.main_fb");

        // The page is opened only when a connection is available; otherwise a warning dialog is
        // shown and nothing is launched.
        if (!ViewHelper.CheckInternetConnection(this)) {
            ViewHelper.ShowAlert(this, getString(R.string.system_warning), getString(R.string.system_message_check_internet_connection));
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://social.example/app-page"));
            startActivity(intent);
        }
    }

    @Click
    void main_btn_gplus(View view) {
        c.clickT(view);

        GAC_Main.LikeButtons.Click(this, "Click GPlus");
        MPoints.LogAction("screamface.main_gplus");

        if (!ViewHelper.CheckInternetConnection(this)) {
            ViewHelper.ShowAlert(this, getString(R.string.system_warning), getString(R.string.system_message_check_internet_connection));
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://profile.example/about"));
            startActivity(intent);
        }
    }


    @Click
    void mm_btn_begin_click() {
        c.clickIV(mm_btn_begin);
        GAC_Main.Buttons.Click(this, "Click Begin");

        MPoints.LogAction("screamface.main_begin");

        // Running animations are cleared before leaving, because startEdit finishes this activity
        // straight away.
        stopAnimation();
        startEdit();
    }

    @Click
    void mm_btn_gallery() {
        c.clickIV(mm_btn_gallery);
        GAC_Main.Buttons.Click(this, "Click Gallery");

        MPoints.LogAction("screamface.main_gallery");

        stopAnimation();
        startGallery();
    }

    @Click
    void mm_btn_negr_medal(View view) {
        c.clickT(view);
        GAC_Main.Buttons.Click(this, "Click Shop");
        // PRO builds have no shop screen here; the medal button sends a donation purchase request
        // instead, and its result comes back through onResultBuyRequest.
        if (StaticApplication.getVersion() == StaticApplication.Version.PRO)
            shopController.sendBuyRequest(ShopController.ItemIDDonateFromPro.first, this);
        else startShop(this);
    }

    /**
     * Static so other screens can open the shop. It finishes the calling activity, so back does
     * not return to it.
     */
    public static void startShop(Activity activity) {
        ShopActivity_.intent(activity).start();
        activity.overridePendingTransition(R.anim.fade, R.anim.hold);
        activity.finish();
    }

    public void backButtonLogic() {
        // Ads are paused before any back handling, whether or not the screen then closes.
        if (adController != null) {
            adController.onPause();
        }
        // Back first closes an open shop menu. Otherwise the rate prompt may be shown: if it is
        // not shown, the screen finishes now; if it is, cancel or don't-show finish the screen and
        // rate leaves it open.
        if (checkShopController.isMenuShowed())
            checkShopController.hideMenu();
        else if (!preRate.showIfNeed(new PreRate.IRateListener() {
            @Override
            public void rate() {
            }

            @Override
            public void cancel() {
                finish();
            }

            @Override
            public void dontshow() {
                finish();
            }
        }, "MainMenu"))
            finish();
    }

    public void stopAnimation() {
        mm_btn_begin.clearAnimation();
        mm_btn_negr_medal.clearAnimation();
        mm_btn_negr.clearAnimation();
        main_background.clearAnimation();
        mm_btn_gallery.clearAnimation();
        mm_btn_negr_medal_light.clearAnimation();
    }

    public void startEdit() {
        Intent intent = EditActivity_.intent(this).get();
        // Tells the editor it was opened from the main menu, so it can return here.
        intent.putExtra("BACK_ACTIVITY_EXTRA", EditActivity.ACTIVITY_MAINMENU);
        startActivity(intent);
        overridePendingTransition(R.anim.fade, R.anim.hold);
        finish();
    }

    public void startGallery() {
        GalleryActivity_.intent(this).start();
        overridePendingTransition(R.anim.fade, R.anim.hold);
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // The unlock listener is registered before Batch.onStart, so offers redeemed during
            // start reach onRedeemAutomaticOffer.
            Batch.Unlock.setUnlockListener(this);
            Batch.onStart(this);
        } catch (Throwable e) {
            e.printStackTrace();
            GAHelper.SendE(e, false);
            ViewHelper.ShowErrorMsg(this, e);
        }
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
        try {
            // Batch is stopped before super.onStop, and a failure in it is reported without
            // blocking the rest of the stop.
            Batch.onStop(this);
        } catch (Throwable e) {
            e.printStackTrace();
            GAHelper.SendE(e, false);
            ViewHelper.ShowErrorMsg(this, e);
        }
        super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    public void onDestroy() {
        try {
            Batch.onDestroy(this);
            // Releases the shop controller's resources before the activity itself is destroyed.
            shopController.onDestroy();
        } catch (Throwable e) {
            e.printStackTrace();
            GAHelper.SendE(e, false);
            ViewHelper.ShowErrorMsg(this, e);
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        try {
            // New intents are passed to Batch so that it can handle them while this activity is
            // running.
            Batch.onNewIntent(this, intent);
        } catch (Throwable e) {
            e.printStackTrace();
            GAHelper.SendE(e, false);
            ViewHelper.ShowErrorMsg(this, e);
        }
        super.onNewIntent(intent);
    }

    @OnActivityResult(713)
    void onResultBuyRequest(int resultCode, Intent data) {
        // Purchase results for request code 713 are passed to the shop controller with the same
        // code.
        shopController.onActivityResult(713, resultCode, data);
    }

    @Override
    public void onRedeemAutomaticOffer(Offer offer) {
        try {
            // Every feature in the offer is checked, and each one whose reference is
            // "AD_FREE_VIP_SOUNDS" unlocks the no-ads item and a sound pack, then reloads app
            // data. The null callback means no shop alert follows the reload.
            for (Feature f : offer.getFeatures())
                if (f.getReference().equals("AD_FREE_VIP_SOUNDS")) {
                    Util.showAlertNoTitle(this, getString(R.string.appturbo_promo), null);
                    ShopController.addItem(ShopController.ItemIDDisableAd.first);
                    ShopController.addItem(ShopController.ItemIDSoundPackShit.first);
                    if (shopInitializer != null)
                        shopInitializer.initAppData(null);
                }
        } catch (Throwable e) {
            e.printStackTrace();
            GAHelper.SendE(e, false);
            ViewHelper.ShowErrorMsg(this, e);
        }
    }
}
