/*
 * Gives views a short green tint as click feedback and greys them out to show them disabled.
 * clickT tints an ImageView's image or any other view's background through clickIV or clickV, then
 * schedules a restore on a static Timer that clears that filter on the UI thread 200 ms later.
 * Each Disable overload ends in the four-argument Disable, which picks what to dim by view type
 * and then sets clickable and enabled to the flag. The ViewGroup form walks children recursively.
 * Enable undoes the ImageView form and EnableBkgIV undoes DisableBkgIV. AndroidAnnotations fills
 * activity through @RootContext, and clickT needs it for runOnUiThread.
 */
package com.cynotro.screamface.code.ViewControllers;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cynotro.screamface.code.Widget.CustomScrollView;
import com.cynotro.screamface.free.R;
import com.cynotro.screamface.free.StaticApplication;

import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class C {

    @RootContext
    Activity activity;

    /**
     * Tints first so the feedback shows at once; the restore task captures iv and repeats the same
     * type test, so it clears the same filter that was set.
     */
    public void clickT(final View iv) {

        if (iv instanceof ImageView)
            clickIV((ImageView)iv);
        else
            clickV(iv);

        // The timer is static and shared by all instances; each click adds its own restore, so a
        // restore still pending from an earlier click on another view still runs.
        if (clickTimer == null)
            clickTimer = new Timer();

        clickTimer.schedule(new TimerTask() {

            @Override
            public void run() {

                // Timer tasks run on the timer's own thread, so the view changes are posted to the
                // UI thread; the 200 below is the delay in milliseconds.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (iv instanceof ImageView) {
                            ((ImageView)iv).clearColorFilter();
                        }
                        else if (iv.getBackground() != null) {
                            iv.getBackground().clearColorFilter();
                        }

                        iv.invalidate();
                    }
                });
            }
        }, 200);
    }

    public void clickIV(ImageView iv) {
        // MULTIPLY scales each channel by ColorGreen, so white pixels turn light green and dark
        // pixels barely change.
        iv.setColorFilter(ColorGreen, PorterDuff.Mode.MULTIPLY);
        iv.invalidate();
    }

    public void clickV(View v) {
        Drawable background = v.getBackground();
        // A view with no background gets no tint, and clickT's restore skips it the same way.
        if (background != null) {
            v.getBackground().setColorFilter(ColorGreen, PorterDuff.Mode.MULTIPLY);
            v.invalidate();
        }
    }

    public static void DisableBkgIV(ImageView v) {
        int color = StaticApplication.GetContext().getResources().getColor(R.drawable.color_gray);
        // 150 of 255 leaves the background about 59% opaque.
        int alpha = 150;

        Drawable background = v.getBackground();
        if (background != null) {
            v.getBackground().setAlpha(alpha);
            v.getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
    }

    public static void EnableBkgIV(ImageView v) {
        Drawable background = v.getBackground();
        if (background != null) {
            v.getBackground().setAlpha(255);
            v.getBackground().clearColorFilter();
        }
    }

    /**
     * Passing true as enableDispatchEvents dims the view but keeps it clickable and enabled.
     */
    public static void Disable(View v, int alpha, boolean enableDispatchEvents) {

        int color = StaticApplication.GetContext().getResources().getColor(R.drawable.color_gray);

        Disable(v, alpha, color, enableDispatchEvents);
    }

    public static void Disable2(ImageView v, int alpha, boolean enableDispatchEvents) {
        int color = StaticApplication.GetContext().getResources().getColor(R.drawable.color_gray);

        Disable(v, alpha, color, enableDispatchEvents);
    }


    /**
     * RadioButton is a TextView subclass, so it is tested before TextView to get its background
     * dimmed rather than its text greyed; the TextView branch ignores alpha and color.
     */
    public static void Disable(View v, int alpha, int color, boolean enableDispatchEvents) {
        if (v instanceof ImageView) {
            ImageView iv = (ImageView) v;
            iv.setAlpha(alpha);
            iv.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
        else if (v instanceof RadioButton) {
            Drawable background = v.getBackground();
            if (background != null) {
                v.getBackground().setAlpha(alpha);
                v.getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            }
        }
        else if (v instanceof TextView) {
            TextView tv = (TextView)v;
            tv.setTextColor(Color.GRAY);
            // A shadow radius of 0 removes the text shadow.
            tv.setShadowLayer(0, 0, 0, Color.GRAY);
        }
        else
        {
            Drawable background = v.getBackground();
            if (background != null) {
                v.getBackground().setAlpha(alpha);
                v.getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
            }
        }

        // Both calls take the same flag, so false stops the view taking clicks at all.
        v.setClickable(enableDispatchEvents);
        v.setEnabled(enableDispatchEvents);
    }

    public static void Disable(View v) {
        // Defaults: alpha 150 and touch turned off.
        Disable(v, 150, false);
    }

    public static void Enable(ImageView iv) {

        iv.clearColorFilter();

        iv.setAlpha(255);
        iv.setClickable(true);
        iv.setEnabled(true);
    }



    /**
     * Only non-group views are dimmed and made unclickable; the nested groups themselves keep
     * their state. Scrolling is turned off on a CustomScrollView before its branch is handled.
     */
    public static void Disable(final ViewGroup list) {

        for(int i = 0; i < list.getChildCount(); i++) {

            View view = list.getChildAt(i);

            if (view instanceof CustomScrollView)
                ((CustomScrollView)view).setScrollingEnabled(false);

            if (view instanceof ViewGroup) {
                Disable((ViewGroup) view);
            } else {
                Disable(view);
            }
        }
    }

    //region Fields

    public final static int ColorGreen = 0xFFC7FFB4;
    public final static int ColorPink = 0xFFFFB4D6;

    static Timer clickTimer;

    //endregion
}
