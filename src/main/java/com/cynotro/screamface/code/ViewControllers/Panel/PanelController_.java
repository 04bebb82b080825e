/*
 * Creates a PanelController from a Context by filling in its root activity and building fresh tab,
 * sound and helper controllers. Once the activity's views exist, it wires the two arrow buttons to
 * the touch handlers and then runs afterViews. init is not called here, so the panel itself is
 * still unset after construction.
 */
package com.cynotro.screamface.code.ViewControllers.Panel;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.cynotro.screamface.code.ViewControllers.C_;
import com.cynotro.screamface.free.EditActivity;
import com.cynotro.screamface.free.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PanelController_
    extends PanelController
    implements OnViewChangedListener
{

    private Context context_;

    private PanelController_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Each call makes a new instance with its own child controllers; nothing is shared between
     * calls.
     */
    public static PanelController_ getInstance_(Context context) {
        return new PanelController_(context);
    }

    /**
     * Sets the activity only when the context is an EditActivity. Otherwise the activity stays
     * null, a warning is logged, and methods that read its views would throw NullPointerException.
     */
    private void init_() {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        if (context_ instanceof EditActivity) {
            this.editActivity = ((EditActivity) context_);
        } else {
            Log.w("PanelController_", ("" + "Due to Context class "+ context_.getClass().getSimpleName()+", the @RootContext "+ "EditActivity"+" won't be populated"));
        }
        // The child controllers are built from the same context, so they get the same activity.
        this .panelSoundsController = PanelSoundsController_.getInstance_(context_);
        this .panelTabsController = PanelTabsController_.getInstance_(context_);
        this .c = C_.getInstance_(context_);
    }

    /**
     * Running init_ again also replaces all three child controllers with new instances and
     * registers this listener once more.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing button is skipped, so a layout without it simply gets no handler.
        View view = hasViews.findViewById(R.id.edit_panel_btn_right);
        if (view!= null) {
            view.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    PanelController_.this.edit_panel_btn_right(motionEvent);
                    // Returning true consumes the touch, so this view passes no part of the
                    // gesture on to any other handler.
                    return true;
                }

            }
            );
        }
        view = hasViews.findViewById(R.id.edit_panel_btn_left);
        if (view!= null) {
            view.setOnTouchListener(new View.OnTouchListener() {


                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    PanelController_.this.edit_panel_btn_left(motionEvent);
                    return true;
                }

            }
            );
        }
        // Runs only after both handlers are attached.
        afterViews();
    }

}
