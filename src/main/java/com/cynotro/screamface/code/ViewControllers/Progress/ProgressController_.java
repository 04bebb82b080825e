/*
 * AndroidAnnotations subclass of ProgressController, created through getInstance_. init_ injects
 * the activity and registers for view-change notifications, which call afterViews. postProgress is
 * rerouted through a main-looper Handler so the base update always runs on the UI thread.
 */
package com.cynotro.screamface.code.ViewControllers.Progress;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProgressController_
        extends ProgressController
        implements OnViewChangedListener {

    private Context context_;

    private ProgressController_(Context context) {
        context_ = context;
        init_();
    }

    public static ProgressController_ getInstance_(Context context) {
        return new ProgressController_(context);
    }

    private void init_() {
        // Any other Context only logs a warning and leaves activity null, which later show and
        // dismiss calls dereference.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("ProgressController_", ("Due to Context class " + context_.getClass().getSimpleName()) + ", the @RootContext Activity won't be populated");
        }
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Points the bean at a new context and registers it again.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }

    @Override
    public void postProgress(final int i) {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                ProgressController_.super.postProgress(i);
            }
        });
    }

    /**
     * Field initializers run before the constructor body, so the handler exists before init_ and
     * any postProgress call.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());
}
