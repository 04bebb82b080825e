/*
 * Sets MainMenuActivity up as a full-screen, untitled screen, loads its animations, fills the
 * shop, Twitter and shared controller beans, and binds the menu views, click handlers and a touch
 * handler on inner_rl. In onCreate, init_ runs before super.onCreate; setting the layout id then
 * triggers onViewChanged, which ends in afterViews. Results with request code 713 go to
 * onResultBuyRequest. ShowShopAlert, init, playMainSong and pauseMainSong are overridden to hand
 * the base method to BackgroundExecutor, so each returns at once and the real work runs later on
 * another thread.
 */
package com.cynotro.screamface.free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cynotro.screamface.code.Shop.CheckShopController_;
import com.cynotro.screamface.code.Shop.ShopController_;
import com.cynotro.screamface.code.Shop.ShopInitializer_;
import com.cynotro.screamface.code.Social.TwitterController_;
import com.cynotro.screamface.code.ViewControllers.C_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of MainMenuActivity that sets the window up, fills beans, animations and views, wires
 * clicks and touches, and sends the @Background methods to an executor.
 */
public final class MainMenuActivity_ extends MainMenuActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Receives the registrations made during init_ and calls them back from setContentView once
     * the views exist.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Beans made in init_ register with this notifier, so they hear when the layout is set.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the earlier notifier so objects created after onCreate do not register with
        // this activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        // Registering this activity first means it hears the view change and so runs
        // onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Window features must be requested before content is set, so this happens before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // All animations are loaded before super.onCreate, so the base onCreate and afterViews can
        // start them straight away.
        anim_from_left = AnimationUtils.loadAnimation(this, R.anim.anim_from_left);
        anim_from_right = AnimationUtils.loadAnimation(this, R.anim.anim_from_right);
        anim_from_top = AnimationUtils.loadAnimation(this, R.anim.anim_from_top);
        anim_fade_in = AnimationUtils.loadAnimation(this, R.anim.anim_fade_in);
        anim_fade_in2 = AnimationUtils.loadAnimation(this, R.anim.anim_fade_in2);
        anim_fade_out = AnimationUtils.loadAnimation(this, R.anim.anim_fade_out);
        anim_swing = AnimationUtils.loadAnimation(this, R.anim.anim_swing);
        anim_scale1 = AnimationUtils.loadAnimation(this, R.anim.anim_scale1);
        // The beans are filled here, ahead of super.onCreate, so code in the base class never sees
        // them unset.
        c = C_.getInstance_(this);
        checkShopController = CheckShopController_.getInstance_(this);
        twitterController = TwitterController_.getInstance_(this);
        shopInitializer = ShopInitializer_.getInstance_(this);
        shopController = ShopController_.getInstance_(this);
    }

    /**
     * Only the layout-id form triggers onViewChanged; setting content from a View object would
     * skip the view binding.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Activity's findViewById is generic since API 26; HasViews needs this plain form.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    public static MainMenuActivity_.IntentBuilder_ intent(Context context) {
        return new MainMenuActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any lookup yields null if the layout lacks that id, and a cast throws ClassCastException
        // if the view has another type.
        screamface_header = ((ImageView) hasViews.findViewById(R.id.screamface_header));
        mm_btn_gallery = ((ImageView) hasViews.findViewById(R.id.mm_btn_gallery));
        mm_btn_begin = ((ImageView) hasViews.findViewById(R.id.mm_btn_begin));
        mm_btn_negr_medal = ((ImageView) hasViews.findViewById(R.id.mm_btn_negr_medal));
        mm_btn_negr_medal_light = ((ImageView) hasViews.findViewById(R.id.mm_btn_negr_medal_light));
        mm_btn_negr = ((ImageView) hasViews.findViewById(R.id.mm_btn_negr));
        main_background = ((ImageView) hasViews.findViewById(R.id.main_background));
        main_btn_sound = ((ImageView) hasViews.findViewById(R.id.main_btn_sound));
        main_rl = ((RelativeLayout) hasViews.findViewById(R.id.main_rl));
        // main_btn_sound is both kept as a field and given a click handler; handlers attach only
        // when the view exists.
        View view = hasViews.findViewById(R.id.main_btn_sound);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainMenuActivity_.this.main_btn_sound();
                }
            });
        }
        view = hasViews.findViewById(R.id.main_btn_tweet);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainMenuActivity_.this.main_btn_tweet(view);
                }
            });
        }
        view = hasViews.findViewById(R.id.main_btn_fb);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainMenuActivity_.this.main_btn_fb(view);
                }
            });
        }
        view = hasViews.findViewById(R.id.main_btn_gplus);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainMenuActivity_.this.main_btn_gplus(view);
                }
            });
        }
        view = hasViews.findViewById(R.id.mm_btn_begin_click);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainMenuActivity_.this.mm_btn_begin_click();
                }
            });
        }
        view = hasViews.findViewById(R.id.mm_btn_gallery);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainMenuActivity_.this.mm_btn_gallery();
                }
            });
        }
        view = hasViews.findViewById(R.id.mm_btn_negr_medal);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainMenuActivity_.this.mm_btn_negr_medal(view);
                }
            });
        }
        // The touch handler passes both the event and the view to inner_rl.
        view = hasViews.findViewById(R.id.inner_rl);
        if (view != null) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    MainMenuActivity_.this.inner_rl(motionEvent, view);
                    // Returning true consumes every event, so this view keeps getting the rest of
                    // each gesture and no other touch handling on it runs.
                    return true;
                }
            });
        }
        // Called after every field and listener above is set, so afterViews can use any of them.
        afterViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The base handler always runs first; only request code 713 is also passed to
        // onResultBuyRequest, with the result code and data.
        switch (requestCode) {
            case 713:
                MainMenuActivity_.this.onResultBuyRequest(resultCode, data);
                break;
        }
    }

    @Override
    public void ShowShopAlert(final Context context) {
        // Queues the base method on BackgroundExecutor; the caller returns before the alert code
        // has run.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    // The work runs off the main thread, so anything in the base method that
                    // touches views must post back to the UI thread itself.
                    MainMenuActivity_.super.ShowShopAlert(context);
                } catch (Throwable e) {
                    // Errors thrown on the executor thread are handed to the default
                    // uncaught-exception handler, so they are not lost silently.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * init returns at once; the base init runs later on an executor thread, so code right after a
     * call to init cannot count on its effects.
     */
    @Override
    public void init() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MainMenuActivity_.super.init();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void playMainSong(final boolean timed) {
        // The timed flag is captured and passed through unchanged to the base playMainSong on the
        // executor thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MainMenuActivity_.super.playMainSong(timed);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void pauseMainSong() {
        // Like playMainSong, this returns before the pause has taken effect.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MainMenuActivity_.super.pauseMainSong();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<MainMenuActivity_.IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, MainMenuActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // A non-Activity context cannot take a result, so it gets a plain start and
            // requestCode is dropped.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
        }

    }

}
