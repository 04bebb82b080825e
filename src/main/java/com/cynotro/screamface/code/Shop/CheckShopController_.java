/*
 * Subclass that supplies what CheckShopController's annotations request. Construction registers
 * for view notifications, loads the two animations, takes the Context as the activity when it is
 * one, and gets the C helper. onViewChanged then binds the views by id and attaches the panel's
 * click listener, and only after that calls afterViews. showMenu is redirected to the main thread.
 */
package com.cynotro.screamface.code.Shop;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cynotro.screamface.code.ViewControllers.C_;
import com.cynotro.screamface.free.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CheckShopController_ extends CheckShopController
        implements OnViewChangedListener {

    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread created this
     * object.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());
    private Context context_;

    private CheckShopController_(Context context) {
        context_ = context;
        init_();
    }

    public static CheckShopController_ getInstance_(Context context) {
        return new CheckShopController_(context);
    }

    private void init_() {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        anim_fade_in2_smile_menu = AnimationUtils.loadAnimation(context_, R.anim.anim_fade_in2_smile_menu);
        anim_scale_smile_menu = AnimationUtils.loadAnimation(context_, R.anim.anim_scale_smile_menu);
        // Only an Activity can fill the activity field; with any other Context the field stays
        // null and a warning is logged.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("CheckShopController_", (("Due to Context class " + context_.getClass().getSimpleName()) + ", the @RootContext Activity won't be populated")
            );
        }
        c = C_.getInstance_(context_);
    }

    /**
     * Runs init_ again with the new context, which reloads the animations and registers this
     * object for view notifications once more.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The fields are assigned before afterViews runs below, because afterViews builds its
        // button array and applies fonts from them.
        mm_btn_gallery = ((ImageView) hasViews.findViewById(R.id.mm_btn_gallery));
        mm_btn_begin_click = hasViews.findViewById(R.id.mm_btn_begin_click);
        main_btn_sound = ((ImageView) hasViews.findViewById(R.id.main_btn_sound));
        check_shop_arrow = ((ImageView) hasViews.findViewById(R.id.check_shop_arrow));
        inner_rl = ((RelativeLayout) hasViews.findViewById(R.id.inner_rl));
        shop_sheck_ico = ((ImageView) hasViews.findViewById(R.id.shop_sheck_ico));
        check_shop = ((RelativeLayout) hasViews.findViewById(R.id.check_shop));
        {
            View view = hasViews.findViewById(R.id.check_shop);
            if (view != null) {
                // The listener is attached only when the panel exists in the current layout, and
                // it routes clicks to check_shop in the base class.
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        CheckShopController_.this.check_shop();
                    }
                });
            }
        }
        afterViews();
    }

    @Override
    public void showMenu(final int showedEvent) {
        // The call is always posted, even from the UI thread, so the panel appears on a later loop
        // pass and isMenuShowed returns false until then.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                CheckShopController_.super.showMenu(showedEvent);
            }
        });
    }

}
