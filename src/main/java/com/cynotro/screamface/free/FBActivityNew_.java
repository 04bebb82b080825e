/*
 * Gives FBActivityNew an intent builder aimed at FBActivityNew_, so every launch through
 * intent(context) opens this subclass rather than the base class.
 */
package com.cynotro.screamface.free;

import android.app.Activity;
import android.content.Context;

import org.androidannotations.api.builder.ActivityIntentBuilder;

/**
 * Subclass of FBActivityNew; its class has nothing to inject, so it only adds the intent builder.
 */
public final class FBActivityNew_ extends FBActivityNew {

    public static FBActivityNew_.IntentBuilder_ intent(Context context) {
        return new FBActivityNew_.IntentBuilder_(context);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<FBActivityNew_.IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, FBActivityNew_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // Only an Activity context can get a result back; any other context starts the screen
            // plainly, so requestCode is dropped and no onActivityResult follows.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
        }

    }

}
