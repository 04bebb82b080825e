/*
 * Subclass of SettingsController that keeps a Context. getInstance_ builds a new instance on every
 * call instead of sharing one. rebind swaps the stored context and runs the empty init_ step
 * again.
 */
package com.cynotro.screamface.code.ViewControllers.Settings;

import android.content.Context;

public final class SettingsController_ extends SettingsController
{

    private Context context_;

    private SettingsController_(Context context) {
        context_ = context;
        init_();
    }

    public static SettingsController_ getInstance_(Context context) {
        return new SettingsController_(context);
    }

    private void init_() {
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
