/*
 * Subclass that fills the controller's annotated fields by hand. Construction loads the two
 * animations, takes the context as the EditActivity root when it is one, gets the C helper, and
 * registers for view callbacks. onViewChanged then binds every view by id, attaches the panel's
 * click listener and calls afterViews last. checkForNewAchievements is overridden to run the
 * parent logic as a BackgroundExecutor task. Each getInstance_ call builds a new instance.
 */
package com.cynotro.screamface.code.Achievments.Screamface;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynotro.screamface.code.ViewControllers.C_;
import com.cynotro.screamface.code.Widget.CustomScrollView;
import com.cynotro.screamface.free.EditActivity;
import com.cynotro.screamface.free.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings("unused")
public final class AchievmentsController_ extends AchievmentsController implements OnViewChangedListener {
    private Context context_;

    private AchievmentsController_(Context context) {
        context_ = context;
        init_();
    }

    public static AchievmentsController_ getInstance_(Context context) {
        return new AchievmentsController_(context);
    }

    private void init_() {
        // Registration comes first so that onViewChanged can bind the views when the notifier
        // later reports them.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        anim_scale_smile_menu = AnimationUtils.loadAnimation(context_, R.anim.anim_scale_smile_menu);
        anim_fade_in2_smile_menu = AnimationUtils.loadAnimation(context_, R.anim.anim_fade_in2_smile_menu);
        // For any other context type, activity keeps its previous value, which is null on the
        // first init, and code that reads activity then has nothing to work with.
        if (context_ instanceof EditActivity) {
            activity = ((EditActivity) context_);
        } else {
            Log.w("AchievmentsController_", "Due to Context class " + context_.getClass().getSimpleName() + ", the @RootContext EditActivity won't be populated");
        }
        c = C_.getInstance_(context_);
    }

    /**
     * Rerunning init_ reloads the animations, registers again, replaces the root context and
     * creates a new C helper; views stay as last bound.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        edit_panel = ((View) hasViews.findViewById(R.id.edit_panel));
        edit_btn_create = ((ImageView) hasViews.findViewById(R.id.edit_btn_create));
        edit_smile_left_rl = hasViews.findViewById(R.id.edit_smile_left_rl);
        edit_smile_right_rl = hasViews.findViewById(R.id.edit_smile_right_rl);
        rf_achiev_txt = ((TextView) hasViews.findViewById(R.id.rf_achiev_txt));
        edit_achievments = ((RelativeLayout) hasViews.findViewById(R.id.edit_achievments));
        rotten_friends_app_txt = ((TextView) hasViews.findViewById(R.id.rotten_friends_app_txt));
        edit_panel_sounds_container_scroll = ((CustomScrollView) hasViews.findViewById(R.id.edit_panel_sounds_container_scroll));
        inner_rl = hasViews.findViewById(R.id.inner_rl);
        // The view is looked up again so that no click listener is attached when the layout lacks
        // this id.
        View view_edit_achievments = hasViews.findViewById(R.id.edit_achievments);
        if (view_edit_achievments != null) {
            view_edit_achievments.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    edit_achievments();
                }
            });
        }
        // Runs only after every field above is set, because it reads the bound views and builds
        // the views array from them.
        afterViews();
    }

    @Override
    public void checkForNewAchievements(final Context context, final AchievmentsController.AchievementListener achievementListener) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    AchievmentsController_.super.checkForNewAchievements(context, achievementListener);
                } catch (Throwable e) {
                    // Errors raised inside the task go to the default uncaught-exception handler
                    // instead of being dropped by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
