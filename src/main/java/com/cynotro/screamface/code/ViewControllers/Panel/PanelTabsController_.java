/*
 * Builds a new controller on each getInstance_ call. Construction keeps the context as activity
 * only when it is an EditActivity and subscribes to view-change notices. Once the host binds its
 * views, onViewChanged finds the three tab views and sends every touch on each one to the matching
 * panel_tab_btn_text method of the superclass.
 */
package com.cynotro.screamface.code.ViewControllers.Panel;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.cynotro.screamface.free.EditActivity;
import com.cynotro.screamface.free.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of PanelTabsController that fills its root activity and wires the three tab touches.
 */
public final class PanelTabsController_ extends PanelTabsController
        implements OnViewChangedListener {

    private Context context_;

    private PanelTabsController_(Context context) {
        context_ = context;
        init_();
    }

    public static PanelTabsController_ getInstance_(Context context) {
        return new PanelTabsController_(context);
    }

    private void init_() {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Any context other than an EditActivity, even another activity, leaves activity unset and
        // only logs a warning.
        if (context_ instanceof EditActivity) {
            activity = ((EditActivity) context_);
        } else {
            Log.w("PanelTabsController_", "Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext EditActivity won't be populated");
        }
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        View view = hasViews.findViewById(R.id.panel_tab_btn_text1_sel);
        // A tab missing from the bound layout is skipped, so that layout gets no listener for it
        // and no error.
        if (view != null) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    PanelTabsController_.this.panel_tab_btn_text1_sel(motionEvent);
                    // Returning true consumes every touch event from down to up, so the view's own
                    // click handling is not reached and the controller gets the whole gesture.
                    return true;
                }
            });
        }
        view = hasViews.findViewById(R.id.panel_tab_btn_text2_sel);
        if (view != null) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    PanelTabsController_.this.panel_tab_btn_text2_sel(motionEvent);
                    return true;
                }
            });
        }
        view = hasViews.findViewById(R.id.panel_tab_btn_text3_sel);
        if (view != null) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    PanelTabsController_.this.panel_tab_btn_text3_sel(motionEvent);
                    return true;
                }
            });
        }
    }

}
