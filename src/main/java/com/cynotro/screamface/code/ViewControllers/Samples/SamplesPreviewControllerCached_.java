/*
 * Wires SamplesPreviewControllerCached into its host through AndroidAnnotations. getInstance_
 * returns a new instance on each call. init_ sets the root activity and the preview helper and
 * registers for view injection. onViewChanged then copies the host's views into the inherited
 * fields, and show is posted to the main thread. The fields must be bound before show runs,
 * because show adds the window to tutorial_edit_samples_root.
 */
package com.cynotro.screamface.code.ViewControllers.Samples;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cynotro.screamface.code.Media.Video.PreviewHelper_;
import com.cynotro.screamface.free.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SamplesPreviewControllerCached_ extends SamplesPreviewControllerCached
        implements OnViewChangedListener {

    private Handler handler_ = new Handler(Looper.getMainLooper());
    private Context context_;

    private SamplesPreviewControllerCached_(Context context) {
        super();
        this.context_ = context;
        init_();
    }

    public static SamplesPreviewControllerCached_ getInstance_(Context context) {
        return new SamplesPreviewControllerCached_(context);
    }

    private void init_() {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        if (context_ instanceof Activity) {
            this.activity = ((Activity) context_);
        } else {
            // A context that is not an Activity leaves activity null, yet init and show both
            // depend on it.
            Log.w("SamplesPreviewControllerCached_", "Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext Activity won't be populated");
        }

        // Resolved through the generated factory with the same context.
        this.previewHelper = PreviewHelper_.getInstance_(context_);
    }

    /**
     * Points the bean at a new context and reruns init_, which registers again for view injection
     * and re-resolves activity and previewHelper.
     */
    public void rebind(Context context) {
        this.context_ = context;
        init_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // samples_listview is not bound here; getSamplesWindow looks it up inside each inflated
        // window.
        this.tutorial_edit_samples_root = ((ViewGroup) hasViews.findViewById(R.id.tutorial_edit_samples_root));
        this.screamface_header = hasViews.findViewById(R.id.screamface_header);
        this.edit_smile_left_rl = ((RelativeLayout) hasViews.findViewById(R.id.edit_smile_left_rl));
        this.edit_smile_right_rl = ((RelativeLayout) hasViews.findViewById(R.id.edit_smile_right_rl));
        this.edit_btn_create = hasViews.findViewById(R.id.edit_btn_create);
        afterViews();
    }

    @Override
    public void show(final ShowedFrom from) {

        // The call is always posted, even from the main thread. The overlay therefore appears on a
        // later loop pass, and show returns before the window is attached.
        handler_.post(new Runnable() {

            @Override
            public void run() {
                SamplesPreviewControllerCached_.super.show(from);
            }
        });
    }

}
