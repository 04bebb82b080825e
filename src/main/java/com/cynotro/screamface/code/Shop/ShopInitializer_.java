/*
 * Builds a new initializer on each getInstance_ call. initAppData returns at once and runs the
 * superclass work on a worker thread, so callers get control back before that work is done.
 */
package com.cynotro.screamface.code.Shop;

import android.content.Context;

import org.androidannotations.api.BackgroundExecutor;

/**
 * Subclass of ShopInitializer that runs initAppData on a background executor.
 */
public final class ShopInitializer_ extends ShopInitializer {

    private Context context_;

    private ShopInitializer_(Context context) {
        context_ = context;
    }

    public static ShopInitializer_ getInstance_(Context context) {
        return new ShopInitializer_(context);
    }

    @Override
    public void initAppData(final ShopInitializer.IAppInitialized app_initialized) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    ShopInitializer_.super.initAppData(app_initialized);
                } catch (Throwable e) {
                    // Errors from the superclass work go to the default uncaught-exception handler
                    // instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
