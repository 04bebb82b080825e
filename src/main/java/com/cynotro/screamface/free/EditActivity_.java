/*
 * Extends EditActivity to set up its window, read its launch extras, build its animations and
 * helper beans, bind views, wire input, and move results and some work across threads. onCreate
 * installs this activity's own OnViewChangedNotifier around init_ and super.onCreate, so the
 * activity and every bean made in init_ register with it. Each setContentView then fires that
 * notifier, which binds the fields, wires four clicks and a touch, and calls afterViews.
 * onActivityResult routes four request codes to their handlers, updateUI is posted to the main
 * thread, initAtBackgroundProcess runs on BackgroundExecutor, and IntentBuilder_ starts the
 * screen.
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
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynotro.screamface.code.Achievments.Screamface.AchievmentsController_;
import com.cynotro.screamface.code.ProjectData.Sounds.SoundsDataHelper;
import com.cynotro.screamface.code.Shop.ShopController_;
import com.cynotro.screamface.code.ViewControllers.C_;
import com.cynotro.screamface.code.ViewControllers.Panel.PanelController_;
import com.cynotro.screamface.code.ViewControllers.Progress.ProgressController_;
import com.cynotro.screamface.code.ViewControllers.Samples.SamplesPreviewControllerCached_;
import com.cynotro.screamface.code.ViewControllers.Smile.SmilePhotoPickerController_;
import com.cynotro.screamface.code.Widget.CustomScrollView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of EditActivity that sets the window up, reads its extras, fills beans, animations
 * and views, wires clicks and touches, and hands on activity results.
 */
public final class EditActivity_ extends EditActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Collects this activity and the beans made in init_ as listeners; setContentView fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Main-looper handler that updateUI posts to.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier returned here is put back once onCreate is done, so beans made
        // elsewhere afterwards do not register with this activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the window features, extras and beans are all in place
        // before any content can be set there.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Window features must be requested before any content is set, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Loaded once here, so the animation fields are ready before the views exist.
        anim_fade_in = AnimationUtils.loadAnimation(this, R.anim.anim_fade_in);
        anim_fade_out = AnimationUtils.loadAnimation(this, R.anim.anim_fade_out);
        anim_from_top = AnimationUtils.loadAnimation(this, R.anim.anim_from_top);
        anim_from_left = AnimationUtils.loadAnimation(this, R.anim.anim_from_left);
        anim_from_right = AnimationUtils.loadAnimation(this, R.anim.anim_from_right);
        anim_swing = AnimationUtils.loadAnimation(this, R.anim.anim_swing);
        // Extras are read before super.onCreate, so the fields already hold them when the layout
        // is set and afterViews runs.
        injectExtras_();
        c = C_.getInstance_(this);
        progressController = ProgressController_.getInstance_(this);
        // Created with this activity as context, so it fills its activity field, and made while
        // the notifier above is installed, so its clicks are wired when the layout is set.
        smilePhotoController = SmilePhotoPickerController_.getInstance_(this);
        panelController = PanelController_.getInstance_(this);
        samplesPreviewController = SamplesPreviewControllerCached_.getInstance_(this);
        shopController = ShopController_.getInstance_(this);
        achievmentsController = AchievmentsController_.getInstance_(this);
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            // A missing key leaves the field as it was; a present key must hold an Integer or the
            // cast throws ClassCastException.
            if (extras_.containsKey(COPY_PROJECT_ID)) {
                copypPojectId = ((Integer) extras_.get(COPY_PROJECT_ID));
            }
            // Same rule for the back-activity extra.
            if (extras_.containsKey(BACK_ACTIVITY_EXTRA)) {
                activityBack = ((Integer) extras_.get(BACK_ACTIVITY_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A new intent is read the same way, so any key it lacks keeps its earlier value.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fired only after the layout is in place, so every registered listener can find its
        // views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Activity's findViewById is generic since API 26; HasViews needs this plain form.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    /**
     * Returns a builder aimed at EditActivity_ for the given context.
     */
    public static EditActivity_.IntentBuilder_ intent(Context context) {
        return new EditActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each id missing from the layout gives null, and a view of another type makes the cast
        // throw.
        inner_rl = ((RelativeLayout) hasViews.findViewById(R.id.inner_rl));
        edit_rl = ((RelativeLayout) hasViews.findViewById(R.id.edit_rl));
        edit_panel = ((RelativeLayout) hasViews.findViewById(R.id.edit_panel));
        panel_tab_container = ((RelativeLayout) hasViews.findViewById(R.id.panel_tab_container));
        btn_achiev = ((ImageView) hasViews.findViewById(R.id.btn_achiev));
        btn_back_res = ((ImageView) hasViews.findViewById(R.id.btn_back_res));
        loadingPanel = hasViews.findViewById(R.id.loadingPanel);
        edit_smile_left = ((ImageView) hasViews.findViewById(R.id.edit_smile_left));
        edit_smile_left_empty = ((RelativeLayout) hasViews.findViewById(R.id.edit_smile_left_empty));
        edit_smile_left_loaded = ((RelativeLayout) hasViews.findViewById(R.id.edit_smile_left_loaded));
        edit_smile_left_add_text = ((TextView) hasViews.findViewById(R.id.edit_smile_left_add_text));
        edit_smile_right = ((ImageView) hasViews.findViewById(R.id.edit_smile_right));
        edit_smile_right_empty = ((RelativeLayout) hasViews.findViewById(R.id.edit_smile_right_empty));
        edit_smile_right_loaded = ((RelativeLayout) hasViews.findViewById(R.id.edit_smile_right_loaded));
        edit_smile_right_add_text = ((TextView) hasViews.findViewById(R.id.edit_smile_right_add_text));
        edit_smile_menu_crop = ((ImageView) hasViews.findViewById(R.id.edit_smile_menu_crop));
        edit_panel_btn_left = hasViews.findViewById(R.id.edit_panel_btn_left);
        edit_panel_btn_right = hasViews.findViewById(R.id.edit_panel_btn_right);
        edit_btn_free = ((ImageView) hasViews.findViewById(R.id.edit_btn_free));
        edit_btn_getpack = ((ImageView) hasViews.findViewById(R.id.edit_btn_getpack));
        edit_btn_create = ((ImageView) hasViews.findViewById(R.id.edit_btn_create));
        edit_btn_swap = ((ImageView) hasViews.findViewById(R.id.edit_btn_swap));
        edit_panel_btn_left_res = ((ImageView) hasViews.findViewById(R.id.edit_panel_btn_left_res));
        edit_panel_btn_right_res = ((ImageView) hasViews.findViewById(R.id.edit_panel_btn_right_res));
        edit_panel_tabs = ((ImageView) hasViews.findViewById(R.id.edit_panel_tabs));
        edit_visual_tab_block1 = ((ImageView) hasViews.findViewById(R.id.edit_visual_tab_block1));
        edit_visual_tab_block2 = ((ImageView) hasViews.findViewById(R.id.edit_visual_tab_block2));
        edit_visual_tab_block3 = ((ImageView) hasViews.findViewById(R.id.edit_visual_tab_block3));
        panel_tab_btn_text1_sel = ((TextView) hasViews.findViewById(R.id.panel_tab_btn_text1_sel));
        panel_tab_btn_text2_sel = ((TextView) hasViews.findViewById(R.id.panel_tab_btn_text2_sel));
        panel_tab_btn_text3_sel = ((TextView) hasViews.findViewById(R.id.panel_tab_btn_text3_sel));
        edit_panel_sounds_container = ((LinearLayout) hasViews.findViewById(R.id.edit_panel_sounds_container));
        edit_panel_sounds_container_scroll = ((CustomScrollView) hasViews.findViewById(R.id.edit_panel_sounds_container_scroll));
        // Click wiring is skipped for any id the layout lacks.
        View view = hasViews.findViewById(R.id.edit_btn_getpack);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditActivity_.this.edit_btn_getpack();
                }
            });
        }
        view = hasViews.findViewById(R.id.edit_btn_free);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditActivity_.this.edit_btn_free();
                }
            });
        }
        view = hasViews.findViewById(R.id.edit_btn_create);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditActivity_.this.edit_btn_create();
                }
            });
        }
        // btn_back is wired here but is not kept in a field.
        view = hasViews.findViewById(R.id.btn_back);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditActivity_.this.btn_back();
                }
            });
        }
        view = hasViews.findViewById(R.id.inner_rl);
        if (view != null) {
            // Returning true consumes every touch, so inner_rl gets the whole gesture and its own
            // onTouchEvent is not called.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    EditActivity_.this.inner_rl(motionEvent, view);
                    return true;
                }
            });
        }
        // Runs only after all fields are bound and listeners set, and again on each later
        // setContentView.
        afterViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass sees every result first; codes other than the four below get nothing
        // more.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Each request code goes to its own handler with the result code and data intent; the
            // numbers must match the ones used when those requests were started.
            case 291:
                EditActivity_.this.onResultPick(resultCode, data);
                break;
            case 294:
                EditActivity_.this.onResultCapture(resultCode, data);
                break;
            case 1101:
                EditActivity_.this.onResultCROP(resultCode, data);
                break;
            case 713:
                EditActivity_.this.onResultBuyRequest(resultCode, data);
                break;
        }
    }

    @Override
    public void updateUI(final SoundsDataHelper.SoundsGroup group) {
        // Posted even from the main thread, so the UI update happens after this call returns.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                EditActivity_.super.updateUI(group);
            }
        });
    }

    @Override
    public void initAtBackgroundProcess() {
        // Returns at once; the superclass work runs off the UI thread, and any Throwable goes to
        // the default uncaught handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    EditActivity_.super.initAtBackgroundProcess();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<EditActivity_.IntentBuilder_> {

        public IntentBuilder_(Context context) {
            // Targets EditActivity_, which carries the wiring above, rather than EditActivity
            // itself.
            super(context, EditActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Only an Activity context can receive a result; any other context just starts the
            // screen, and the request code is dropped.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
        }

    }

}
