/*
 * Runs two of the controller's methods on fixed threads. processSoundData goes to a background
 * executor and returns at once. updatePanelUITrhead is posted to the main looper, so the
 * current-group check runs on the UI thread after already-queued work. The root activity is filled
 * from the context, as in the panel controller.
 */
package com.cynotro.screamface.code.ViewControllers.Panel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.LinearLayout;

import com.cynotro.screamface.code.ProjectData.Sounds.SoundsDataHelper;
import com.cynotro.screamface.free.EditActivity;

import org.androidannotations.api.BackgroundExecutor;

public final class PanelSoundsController_ extends PanelSoundsController {
    private Context context_;
    /**
     * Bound to the main looper, so posted work runs on the UI thread whatever thread posts it.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private PanelSoundsController_(Context context) {
        context_ = context;
        init_();
    }

    public static PanelSoundsController_ getInstance_(Context context) {
        return new PanelSoundsController_(context);
    }

    private void init_() {
        if (context_ instanceof EditActivity) {
            this.activity = ((EditActivity) context_);
        } else {
            // In this case the activity stays null.
            Log.w("PanelSoundsController_", ("Due to Context class "+ context_.getClass().getSimpleName()+", the @RootContext "+ "EditActivity"+" won't be populated"));
        }
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void updatePanelUITrhead(final LinearLayout elementsContainer) {
        // Returns before anything is shown; the parent's check runs later, when the post is
        // handled.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                PanelSoundsController_.super.updatePanelUITrhead(elementsContainer);
            }
        });
    }

    

    @Override
    public void processSoundData(final SoundsDataHelper.SoundsGroup g) {
        // updateByGroup therefore returns while the group is still marked as building.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    PanelSoundsController_.super.processSoundData(g);
                } catch (Throwable e) {
                    // Anything that escapes is passed to the default uncaught exception handler
                    // rather than lost in the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread() , e);
                }
            }
        });
    }

}
