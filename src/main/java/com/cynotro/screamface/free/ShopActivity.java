/*
 * Runs the purchase screen with three items: ad removal, a sound pack, and a donate option that
 * unlocks both. afterViews swaps each buy button for its bought view when StaticApplication's
 * flags show the item is already owned. It also registers a listener so that later purchases make
 * the same swaps. Purchases go through shopController, and results arriving with request code 713
 * are forwarded back to it. The controller's start, stop and destroy calls follow this activity's
 * resume, pause and destroy, and back always leads to the main menu.
 */
package com.cynotro.screamface.free;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.cynotro.screamface.code.Analytics.GAC.GAC_Shop;
import com.cynotro.screamface.code.Analytics.GAHelper;
import com.cynotro.screamface.code.Graphic.SM;
import com.cynotro.screamface.code.Shop.ShopController;
import com.cynotro.screamface.code.Shop.ShopInitializer;
import com.cynotro.screamface.code.ViewControllers.C;
import com.cynotro.screamface.code.ViewControllers.ViewHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@WindowFeature(value = {Window.FEATURE_NO_TITLE})
@EActivity
@Fullscreen
public class ShopActivity extends BaseScreamFaceActivity 
{  
	@ViewById protected RelativeLayout shop_rl;
	@ViewById ImageView btn_back_res;
	
	@ViewById View shop_button_ad_buyed;
	@ViewById View shop_button_disable_ad_small;
	@ViewById View shop_button_pack_buyed;
	@ViewById View shop_button_buy_pack_small;
	
	Typeface mainFont;
	
	@Bean
	C c;
	@Bean
	ShopController shopController;

	
    //Main function
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        SM.SetLocale(this);
 		SM.SetLayout(this,R.layout.shop);
    }
  
    @AfterViews
	protected void afterViews() {
    	try
    	{
    		SM.UpdateActivityLayoutSize(shop_rl);
    		
    		mainFont = ViewHelper.CreateMainFont(this.getAssets());
    		ViewHelper.ApplyCustomFont(shop_rl, mainFont);
    		ViewHelper.ApplyTextSize(shop_rl);
    		
    		// Each callback swaps the views that match the bought item. The donate item covers
    		// both, so it swaps both pairs.
    		this.shopController.getInitializer().setICheckPackageBuyedListener(new ShopInitializer.ICheckPackageBuyedListener() {
				@Override
				public void itemSoundPackBuyed() 
				{
					reverseVisible(shop_button_pack_buyed, shop_button_buy_pack_small);
				}
				
				@Override
				public void itemAdDisableBuyed() {
					reverseVisible(shop_button_ad_buyed, shop_button_disable_ad_small);
				}

				@Override
				public void itemDonateVersionBuyed() {
					reverseVisible(shop_button_pack_buyed, shop_button_buy_pack_small);
					reverseVisible(shop_button_ad_buyed, shop_button_disable_ad_small);
				}
			});    	
    		
    		// These flags give the state when the screen opens. The listener above only handles
    		// purchases reported after that.
    		if(StaticApplication.isAdEnabled == false)
    		{
    			reverseVisible(shop_button_ad_buyed, shop_button_disable_ad_small);
    		}
    		if(StaticApplication.isVIPSoundsAvailable == true)
    		{
    			reverseVisible(shop_button_pack_buyed, shop_button_buy_pack_small);
    		}
    		
    		this.shopController.getInitializer().initAppData(null);
    		// adController comes from the base activity and is disabled while this screen is
    		// shown.
    		this.adController.setDisabled(true);
    		// The hardware back key takes the same route to the main menu as the on-screen button,
    		// tagged "Phone" in analytics.
    		this.setIBackButtonPressed(new IBackButtonPressed() {
				@Override
				public void onPressed() {
					backButtonLogic();
					GAC_Shop.Buttons.Back(ShopActivity.this, "Phone");
				}
			});
    		
    		//Analytics
    		GAC_Shop.Root.Loaded(this);
    		
    	}catch(Throwable thr)
    	{
    		thr.printStackTrace();
    		GAHelper.SendE(thr, true);
    		ViewHelper.ShowErrorMsg(this, thr);
    	}
	}
    
    // Posts the change through runOnUiThread, so the listener can call it from any thread. Calling
    // it again for the same pair leaves the views unchanged.
    public void reverseVisible(final View visible, final View gone)
    {
    	this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				visible.setVisibility(View.VISIBLE);
				gone.setVisibility(View.GONE);
				visible.invalidate();
				gone.invalidate();
			}
		});
    }
    
    @Click
    public void shop_button_disable_ad_big(View view)
    {
    	c.clickT(view);
    	// Each buy button sends the first element of its ShopController item pair together with
    	// this activity.
    	this.shopController.sendBuyRequest(ShopController.ItemIDDisableAd.first, this);
    	GAC_Shop.Buttons.Click(this, "Click AdFree");
    }
    
    @Click
    public void shop_button_buy_pack_big(View view)
    {
    	c.clickT(view);
    	this.shopController.sendBuyRequest(ShopController.ItemIDSoundPackShit.first, this);
    	GAC_Shop.Buttons.Click(this, "Click VIP");
    }
    
    @Click 
    public void shop_button_donate (View view)
    {
    	c.clickT(view);
    	this.shopController.sendBuyRequest(ShopController.ItemIDDonateGetAll.first, this);
    	GAC_Shop.Buttons.Click(this, "Click DONATE");
    }
    
    // 713 is the request code used for purchase flows
    @OnActivityResult(713)
	void onResultBuyRequest(int resultCode, Intent data)
	{
		// The request code is passed on unchanged, so the controller sees the same 713.
		this.shopController.onActivityResult(713, resultCode, data);
	}
    
    @Override
	public void onResume() 
	{
		super.onResume();
		// The controller is started on resume and stopped on pause, so it is active only while
		// this screen is in front.
		this.shopController.onStart();
	}
    
    @Override
	public void onPause() 
	{
		super.onPause();
		this.shopController.onStop();
	}
    
	@Override
	public void onStart() 
	{
	    super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() 
	{
	    super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		this.shopController.onDestroy();
	}

    @Click
    public void btn_back(View v) 
    {  
      	// The clicked view is ignored; the press feedback always goes to btn_back_res.
      	c.clickT(btn_back_res);
      	startMainMenu();
      	GAC_Shop.Buttons.Back(this, "App");
    }

    public void backButtonLogic()
    {
    	startMainMenu();
    }
    
    public void startMainMenu(){
        MainMenuActivity_.intent(this).start();
        overridePendingTransition(R.anim.fade, R.anim.hold);
        finish();
    }
    
}
