/*
 * Builds a fresh controller on each getInstance_ call. Construction stores the context, takes it
 * as the host activity when it is one, and subscribes to view-change notices, so afterViews runs
 * only once the host binds its views. A call to loadPrefs returns at once while the superclass
 * version runs on a worker thread, so callers cannot count on the prefs being loaded when it
 * returns.
 */
package com.cynotro.screamface.code.Ad;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.cynotro.screamface.code.DataPreferences.Prefs;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of AdController that fills its root activity, runs afterViews once the host's views
 * are bound and moves loadPrefs onto a background executor.
 */
public final class AdController_ extends AdController
        implements OnViewChangedListener {

    private Context context_;

    private AdController_(Context context) {
        context_ = context;
        init_();
    }

    public static AdController_ getInstance_(Context context) {
        return new AdController_(context);
    }

    private void init_() {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Any other context, such as the application context, leaves activity unset and only logs
        // a warning.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("AdController_", "Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext Activity won't be populated");
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }

    @Override
    public void loadPrefs(final Prefs prefs) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AdController_.super.loadPrefs(prefs);
                } catch (Throwable e) {
                    // Failures in the superclass work go to the default uncaught-exception handler
                    // instead of vanishing inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
