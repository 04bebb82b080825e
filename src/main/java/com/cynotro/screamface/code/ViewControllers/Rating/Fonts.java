/*
 * Lazily loads Typeface objects from the app's assets and caches each in a static field, so every
 * later call returns the same instance.
 */
package com.cynotro.screamface.code.ViewControllers.Rating;

import android.content.Context;
import android.graphics.Typeface;

class Fonts
{
    private static Typeface light;
    private static Typeface regular;

    public static Typeface getLightFont(Context cntx)
    {
        if (light == null)
        {
            // Assets are read through the application context, and the context passed on later
            // calls is ignored once the field is set.
            light = Typeface.createFromAsset(cntx.getApplicationContext().getAssets(), "roboto_medium.ttf");
        }
        return light;
    }

    public static Typeface getRegularFont(Context cntx)
    {
        if (regular == null)
        {
            // Reads the same "roboto_medium.ttf" asset as getLightFont, but caches it in its own
            // field, so the two getters return separate instances.
            regular = Typeface.createFromAsset(cntx.getApplicationContext().getAssets(), "roboto_medium.ttf");
        }
        return regular;
    }

}
