/*
 * Builds a new controller on each getInstance_ call. Construction takes the context as the host
 * activity when it is one, subscribes to view-change notices and builds a ShopInitializer from the
 * same context, so shopInitializer is ready before afterViews runs.
 */
package com.cynotro.screamface.code.Shop;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of ShopController that fills its root activity and initializer, and runs afterViews
 * once the host's views are bound.
 */
public final class ShopController_ extends ShopController
        implements OnViewChangedListener {

    private Context context_;

    private ShopController_(Context context) {
        context_ = context;
        init_();
    }

    public static ShopController_ getInstance_(Context context) {
        return new ShopController_(context);
    }

    private void init_() {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Other contexts leave activity unset and only log a warning.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("ShopController_", "Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext Activity won't be populated");
        }
        // A fresh ShopInitializer_ is made here, so its initAppData runs on the background
        // executor.
        shopInitializer = ShopInitializer_.getInstance_(context_);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }

}
