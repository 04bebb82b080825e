package com.cynotro.screamface.code.ViewControllers.Smile;

import android.content.Context;
import android.util.Log;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cynotro.screamface.code.Widget.CustomScrollView;
import com.cynotro.screamface.free.EditActivity;
import com.cynotro.screamface.free.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of SmileMenuController that fills its injected members from a Context and a view
 * hierarchy. getInstance_ runs init_, which registers the instance for view-change notices, loads
 * both menu animations from resources, and sets activity only when the context is an EditActivity.
 * onViewChanged looks up each view by id and then calls afterViews, so the views array is built
 * only after every field it reads has been assigned.
 */
public final class SmileMenuController_ extends SmileMenuController
    implements OnViewChangedListener
{

    private Context context_;

    private SmileMenuController_(Context context) {
        context_ = context;
        init_();
    }

    public static SmileMenuController_ getInstance_(Context context) {
        return new SmileMenuController_(context);
    }

    private void init_() {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        anim_fade_in2_smile_menu = AnimationUtils.loadAnimation(context_, R.anim.anim_fade_in2_smile_menu);
        anim_scale_smile_menu = AnimationUtils.loadAnimation(context_, R.anim.anim_scale_smile_menu);
        if (context_ instanceof EditActivity) {
            activity = ((EditActivity) context_);
        } else {
            // Any other context type leaves activity null and only logs this warning.
            Log.w("SmileMenuController_", ("Due to Context class "+ context_.getClass().getSimpleName())+", the @RootContext EditActivity won't be populated");
        }
    }

    /**
     * Rebinding runs init_ again, which registers the listener again and reloads both animations
     * for the new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        edit_smile_left_rl = ((RelativeLayout) hasViews.findViewById(R.id.edit_smile_left_rl));
        edit_panel_sounds_container_scroll = ((CustomScrollView) hasViews.findViewById(R.id.edit_panel_sounds_container_scroll));
        inner_rl = ((RelativeLayout) hasViews.findViewById(R.id.inner_rl));
        edit_btn_create = ((ImageView) hasViews.findViewById(R.id.edit_btn_create));
        edit_panel = ((RelativeLayout) hasViews.findViewById(R.id.edit_panel));
        edit_smile_right_rl = ((RelativeLayout) hasViews.findViewById(R.id.edit_smile_right_rl));
        edit_smile_menu = ((RelativeLayout) hasViews.findViewById(R.id.edit_smile_menu));
        // This call must follow the lookups above, because afterViews copies these fields into the
        // views array.
        afterViews();
    }

}
