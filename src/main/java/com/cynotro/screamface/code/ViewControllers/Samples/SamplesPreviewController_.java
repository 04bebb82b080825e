/*
 * Wires SamplesPreviewController into its host through AndroidAnnotations. getInstance_ returns a
 * new instance on each call. init_ loads the two menu animations, sets the root activity and the
 * preview helper, and registers for view injection. onViewChanged then binds the host's views,
 * including the sounds panel scroll view that show and hide freeze and release. show is posted to
 * the main thread, so the overlay is attached only after the current call returns.
 */
package com.cynotro.screamface.code.ViewControllers.Samples;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.cynotro.screamface.code.Media.Video.PreviewHelper_;
import com.cynotro.screamface.code.Widget.CustomScrollView;
import com.cynotro.screamface.free.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SamplesPreviewController_ extends SamplesPreviewController
        implements OnViewChangedListener {

    private Handler handler_ = new Handler(Looper.getMainLooper());
    private Context context_;

    private SamplesPreviewController_(Context context) {
        super();
        this.context_ = context;
        init_();
    }

    public static SamplesPreviewController_ getInstance_(Context context) {
        return new SamplesPreviewController_(context);
    }

    private void init_() {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both animations are loaded again on every init_, including after rebind.
        this.anim_scale_smile_menu = AnimationUtils.loadAnimation(context_, R.anim.anim_scale_smile_menu);
        this.anim_fade_in2_smile_menu = AnimationUtils.loadAnimation(context_, R.anim.anim_fade_in2_smile_menu);
        if (context_ instanceof Activity) {
            this.activity = ((Activity) context_);
        } else {
            // A context that is not an Activity leaves activity null, yet init and show both
            // depend on it.
            Log.w("SamplesPreviewController_", "Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext Activity won't be populated");
        }

        // Resolved through the generated factory with the same context used for the animations.
        this.previewHelper = PreviewHelper_.getInstance_(context_);
    }

    /**
     * Points the bean at a new context and reruns init_, which reloads the animations and
     * re-resolves activity and previewHelper.
     */
    public void rebind(Context context) {
        this.context_ = context;
        init_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views that the host layout lacks stay null. show and hide null-check the create button,
        // header and sounds panel, but they require tutorial_edit_samples_root.
        this.edit_smile_left_rl = ((RelativeLayout) hasViews.findViewById(R.id.edit_smile_left_rl));
        this.edit_panel_sounds_container_scroll = ((CustomScrollView) hasViews.findViewById(R.id.edit_panel_sounds_container_scroll));
        this.screamface_header = hasViews.findViewById(R.id.screamface_header);
        this.edit_smile_right_rl = ((RelativeLayout) hasViews.findViewById(R.id.edit_smile_right_rl));
        this.edit_btn_create = hasViews.findViewById(R.id.edit_btn_create);
        this.tutorial_edit_samples_root = ((ViewGroup) hasViews.findViewById(R.id.tutorial_edit_samples_root));

        afterViews();
    }

    @Override
    public void show(final ShowedFrom from) {

        // The call is always posted, even from the main thread, so show returns before the window
        // is attached.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                SamplesPreviewController_.super.show(from);
            }
        });
    }

}
