/*
 * Builds a new helper on each getInstance_ call. The constructor takes the context as the host
 * activity when it is one and subscribes to view-change notices, so afterViews runs after the host
 * binds its views rather than at construction.
 */
package com.cynotro.screamface.code.Media.Video;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of PreviewHelper that fills its root activity and runs afterViews once the host's
 * views are bound.
 */
public final class PreviewHelper_ extends PreviewHelper
        implements OnViewChangedListener {

    private Context context_;

    private PreviewHelper_(Context context) {
        context_ = context;
        init_();
    }

    public static PreviewHelper_ getInstance_(Context context) {
        return new PreviewHelper_(context);
    }

    private void init_() {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Other contexts leave activity unset and only log a warning.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("PreviewHelper_", "Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext Activity won't be populated");
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }

}
