/*
 * Builds a new C_ on each getInstance_ call, and construction takes the context as activity when
 * it is an Activity; no view-change listener is registered.
 */
package com.cynotro.screamface.code.ViewControllers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Subclass of C that fills its root activity.
 */
public final class C_ extends C {

    private Context context_;

    private C_(Context context) {
        context_ = context;
        init_();
    }

    public static C_ getInstance_(Context context) {
        return new C_(context);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("C_", "Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext Activity won't be populated");
        }
    }

}
