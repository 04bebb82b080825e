/*
 * Shows and hides a popup menu for a chosen smile over the edit screen, dimming the panel behind
 * it and turning off its clicks and scrolling while the menu is open. afterViews must run before
 * setClickable, showMenu or hideMenu, because they use the views array and the injected views.
 * showMenu records which smile was clicked and hideMenu resets it to NONE. Callers read that state
 * back through getClickedSmile and isMenuShowed.
 */
package com.cynotro.screamface.code.ViewControllers.Smile;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cynotro.screamface.code.Widget.CustomScrollView;
import com.cynotro.screamface.free.EditActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.AnimationRes;

@EBean
public class SmileMenuController {
    @ViewById
    protected RelativeLayout edit_smile_left_rl;
    @ViewById
    protected RelativeLayout edit_smile_right_rl;
    @ViewById
    protected RelativeLayout edit_smile_menu;
    @ViewById
    protected ImageView edit_btn_create;
    @ViewById
    protected RelativeLayout edit_panel;
    @ViewById
    protected CustomScrollView edit_panel_sounds_container_scroll;
    @ViewById
    protected RelativeLayout inner_rl;
    @AnimationRes
    Animation anim_fade_in2_smile_menu;
    @AnimationRes
    Animation anim_scale_smile_menu;
    @RootContext
    EditActivity activity;
    boolean menuShowed;
    /**
     * The views switched on and off together by setClickable; this is null until afterViews fills
     * it.
     */
    View[] views;
    SmilePhotoPickerController.Smile clickedSmile = SmilePhotoPickerController.Smile.NONE;

    @AfterViews
    public void afterViews() {
        views = new View[]{edit_smile_left_rl, edit_smile_right_rl, edit_btn_create, edit_panel};
    }

    public void setClickable(boolean c) {
        for (View v : views) {
            v.setClickable(c);
        }
    }

    public void showMenu(SmilePhotoPickerController.Smile clickedSmile) {
        menuShowed = true;
        this.clickedSmile = clickedSmile;

        edit_smile_menu.setVisibility(View.VISIBLE);

        // Passing false lets each added animation keep its own interpolator, and the fade and the
        // scale play together on the menu.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(anim_fade_in2_smile_menu);
        animationSet.addAnimation(anim_scale_smile_menu);
        edit_smile_menu.startAnimation(animationSet);


        // Dims inner_rl to half opacity. setFillAfter keeps it at 0.5 after the animation ends;
        // without it the view would snap back to full opacity.
        Animation a = new AlphaAnimation(0.00f, 0.50f);
        a.setFillAfter(true);
        inner_rl.startAnimation(a);

        // Blocks taps and scrolling behind the menu so only the menu takes input while it is open.
        setClickable(false);
        edit_panel_sounds_container_scroll.setScrollingEnabled(false);
    }

    public void hideMenu() {
        menuShowed = false;
        this.clickedSmile = SmilePhotoPickerController.Smile.NONE;
        // The menu disappears at once, with no exit animation to match the entrance.
        edit_smile_menu.setVisibility(View.GONE);

        // Fades inner_rl from 0.5 back to 1.0, undoing the dimming from showMenu.
        Animation a = new AlphaAnimation(0.50f, 1.00f);
        a.setFillAfter(true);
        inner_rl.startAnimation(a);

        setClickable(true);
        edit_panel_sounds_container_scroll.setScrollingEnabled(true);
    }

    public SmilePhotoPickerController.Smile getClickedSmile() {
        return clickedSmile;
    }

    public boolean isMenuShowed() {
        return menuShowed;
    }
}
