/*
 * Shows and hides a prompt panel that points the user to the shop. showMenu makes the panel and
 * its arrow visible with a combined fade and scale animation and disables three main menu buttons.
 * hideMenu reverses this and logs a dismissal, and a tap on the panel opens the shop and logs a
 * click. The event number passed to showMenu is stored and sent with both analytics actions.
 */
package com.cynotro.screamface.code.Shop;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cynotro.screamface.code.Analytics.GAC.GAC_Main;
import com.cynotro.screamface.code.ViewControllers.C;
import com.cynotro.screamface.code.ViewControllers.ViewHelper;
import com.cynotro.screamface.free.MainMenuActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.AnimationRes;

@EBean
public class CheckShopController
{
	@Bean
	C c;

	@RootContext
	Activity activity;

	@ViewById
	protected RelativeLayout
			check_shop, inner_rl;
	@ViewById
	protected ImageView
			check_shop_arrow, shop_sheck_ico,
					mm_btn_gallery, main_btn_sound;
	@ViewById
	protected View mm_btn_begin_click;

	@AnimationRes
	Animation anim_fade_in2_smile_menu, anim_scale_smile_menu;


	View views[];

	@AfterViews
	public void afterViews()
	{
	    // The array is built here, after the buttons are bound. setClickable reads it, so
	    // setClickable needs afterViews to have run first.
	    views = new View[]{
	            main_btn_sound,
	            mm_btn_begin_click,
	            mm_btn_gallery
	    };

        Typeface mainFont = ViewHelper.CreateMainFont(activity.getAssets());
		ViewHelper.ApplyCustomFont(check_shop, mainFont);
		ViewHelper.ApplyTextSize(check_shop);

	}

    public void setClickable(boolean clickable)
    {
        for (View v: views)
        {
            v.setClickable(clickable);
        }
    }

	boolean menuShowed;

	@UiThread
	public void showMenu(int showedEvent)
	{
		this.menuShowed = true;
        showedEventGlobal = showedEvent;

		check_shop_arrow.setVisibility(View.VISIBLE);
		check_shop.setVisibility(View.VISIBLE);

        // false lets each animation keep its own interpolator. The same set runs on both the panel
        // and the arrow so they move together.
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(anim_fade_in2_smile_menu);
        animationSet.addAnimation(anim_scale_smile_menu);
		check_shop.startAnimation(animationSet);
        check_shop_arrow.startAnimation(animationSet);

        // The main buttons stay disabled until hideMenu re-enables them, so taps land only on the
        // panel meanwhile.
        setClickable(false);
	}

	public void hideMenu()
	{
		this.menuShowed = false;
		check_shop.setVisibility(View.GONE);
		check_shop_arrow.setVisibility(View.GONE);
        setClickable(true);

        // Reports the event number from the last showMenu call, or 0 if the menu was never shown.
        GAC_Main.CheckShop.Action(activity, "Dismiss", showedEventGlobal);

	}

	int showedEventGlobal = 0;

	public boolean isMenuShowed()
	{
		return menuShowed;
	}

	@Click
	public void check_shop()
	{
        c.clickIV(shop_sheck_ico);

        MainMenuActivity.startShop(activity);

        GAC_Main.CheckShop.Action(activity, "Clicked", showedEventGlobal);
	}


}
