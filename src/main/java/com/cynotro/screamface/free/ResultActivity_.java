/*
 * Sets ResultActivity up as a full-screen, untitled screen, reads its id, sound data and
 * back-screen extras, fills the controller and media helper beans, and binds views, save, share
 * and back clicks plus a touch handler on smileImageView. In onCreate, init_ runs before
 * super.onCreate; setting the layout id calls onViewChanged, which ends in afterViews. init is
 * moved to BackgroundExecutor and updateUI to the main looper, so work started in the background
 * can hand UI changes back to the main thread. The intent builder also takes the SoundData extra.
 */
package com.cynotro.screamface.free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cynotro.screamface.code.Media.Video.PreviewHelper_;
import com.cynotro.screamface.code.Media.Video.VideoHelper_;
import com.cynotro.screamface.code.ProjectData.Sounds.SoundData;
import com.cynotro.screamface.code.Shop.ShopInitializer_;
import com.cynotro.screamface.code.ViewControllers.C_;
import com.cynotro.screamface.code.ViewControllers.Progress.ProgressController_;
import com.cynotro.screamface.code.Widget.ImageViewExt;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of ResultActivity that sets the window up, reads its extras, fills beans and views,
 * wires clicks and the preview touch, and moves init and updateUI to their threads.
 */
public final class ResultActivity_ extends ResultActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Holds the listeners registered while init_ runs and calls them back when the layout id is
     * set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread whichever
     * thread posts it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this notifier is current, listeners registered in init_ attach to it; the old one
        // is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Must come before any content is set, so init_ runs ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Extras are read before super.onCreate, so id, soundData and activityBack are set by the
        // time the base onCreate runs.
        injectExtras_();
        c = C_.getInstance_(this);
        progressController = ProgressController_.getInstance_(this);
        shopInitializer = ShopInitializer_.getInstance_(this);
        videoHelper = VideoHelper_.getInstance_(this);
        previewHelper = PreviewHelper_.getInstance_(this);
    }

    /**
     * Each field changes only when its key is present; a missing bundle or key keeps the current
     * value.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(ID_EXTRA)) {
                // A value under ID_EXTRA that is not an Integer makes this cast throw
                // ClassCastException.
                id = ((Integer) extras_.get(ID_EXTRA));
            }
            if (extras_.containsKey(SOUNDDATA_EXTRA)) {
                // soundData comes back from the bundle as stored; a value of another type fails
                // the cast.
                soundData = ((SoundData) extras_.get(SOUNDDATA_EXTRA));
            }
            if (extras_.containsKey(BACK_ACTIVITY_EXTRA)) {
                activityBack = ((Integer) extras_.get(BACK_ACTIVITY_EXTRA));
            }
        }
    }

    /**
     * Re-reads all three extras, so a newer intent replaces any values it carries and leaves the
     * others as they were.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Only this layout-id form notifies listeners, so a layout set from a View object would never
     * bind fields.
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

    public static ResultActivity_.IntentBuilder_ intent(Context context) {
        return new ResultActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups return null for ids the layout lacks, and a cast throws if the view found has
        // another type.
        view_rl = ((RelativeLayout) hasViews.findViewById(R.id.view_rl));
        screamface_header = ((ImageView) hasViews.findViewById(R.id.screamface_header));
        smileImageView = ((ImageViewExt) hasViews.findViewById(R.id.smileImageView));
        btn_back_res = ((ImageView) hasViews.findViewById(R.id.btn_back_res));
        result_btn_save = ((ImageView) hasViews.findViewById(R.id.result_btn_save));
        vk_share = ((ImageView) hasViews.findViewById(R.id.vk_share));
        fb_share = ((ImageView) hasViews.findViewById(R.id.fb_share));
        result_btn_share_all = ((ImageView) hasViews.findViewById(R.id.result_btn_share_all));
        // These two are kept as plain views, with no cast.
        result_bottom_panel = hasViews.findViewById(R.id.result_bottom_panel);
        smileImageViewLL = hasViews.findViewById(R.id.smileImageViewLL);
        View view = hasViews.findViewById(R.id.result_btn_save);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ResultActivity_.this.result_btn_save();
                }
            });
        }
        view = hasViews.findViewById(R.id.fb_share);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ResultActivity_.this.fb_share();
                }
            });
        }
        view = hasViews.findViewById(R.id.vk_share);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ResultActivity_.this.vk_share();
                }
            });
        }
        view = hasViews.findViewById(R.id.btn_back);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ResultActivity_.this.btn_back();
                }
            });
        }
        view = hasViews.findViewById(R.id.result_btn_share_all);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ResultActivity_.this.result_btn_share_all(view);
                }
            });
        }
        // smileImageView gets a touch handler as well as its field above.
        view = hasViews.findViewById(R.id.smileImageView);
        if (view != null) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    ResultActivity_.this.smileImageView(motionEvent, view);
                    // Returning true consumes every event, so this view receives the whole gesture
                    // after the first touch.
                    return true;
                }
            });
        }
        // Runs after all fields and listeners are in place.
        afterViews();
    }

    @Override
    public void init() {
        // Returns at once; the base init runs later on an executor thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ResultActivity_.super.init();
                } catch (Throwable e) {
                    // Anything thrown on the executor thread goes to the default
                    // uncaught-exception handler instead of vanishing.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    public void updateUI() {
        // The call returns before the update runs; the base updateUI runs later on the main
        // thread, so it may be called from the background init thread.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                // Exceptions thrown here surface on the main thread, since no try block wraps this
                // call.
                ResultActivity_.super.updateUI();
            }
        });
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<ResultActivity_.IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, ResultActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Only an Activity context can receive a result; other contexts get a plain start and
            // lose requestCode.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
        }

        /**
         * Stores soundData under SOUNDDATA_EXTRA and returns this builder, so calls can be
         * chained.
         */
        public ResultActivity_.IntentBuilder_ soundData(SoundData soundData) {
            return super.extra(SOUNDDATA_EXTRA, soundData);
        }

    }

}
