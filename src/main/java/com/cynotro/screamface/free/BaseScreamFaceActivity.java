package com.cynotro.screamface.free;

import android.app.Activity;
import android.os.Bundle;

import com.cynotro.screamface.code.Ad.AdController_;

/**
 * Base of the screens: owns the ad controller, kept in step with resume and pause, and routes the
 * back key to the listener the screen sets.
 */
public class BaseScreamFaceActivity extends Activity {
    public AdController_ adController;

    IBackButtonPressed iBackButtonPressed;

    public interface IBackButtonPressed {
        void onPressed();
    }

    public void setIBackButtonPressed(IBackButtonPressed iBackButtonPressed) {
        this.iBackButtonPressed = iBackButtonPressed;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made before the subclass sets its layout, so the controller's afterViews runs with it.
        adController = AdController_.getInstance_(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StaticApplication.frontActivity = this;
        adController.onResume();
        // An ad draw that came while paused is made now.
        if (adController.isPausedRequest())
            adController.showRandom(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        adController.onPause();
    }

    @Override
    public void onDestroy() {
        if (StaticApplication.frontActivity == this)
            StaticApplication.frontActivity = null;
        super.onDestroy();
    }

    /**
     * Without a listener the key does what it does by default.
     */
    @Override
    public void onBackPressed() {
        if (iBackButtonPressed != null)
            iBackButtonPressed.onPressed();
        else
            super.onBackPressed();
    }
}
