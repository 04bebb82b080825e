/*
 * Sets ShopActivity up as a full-screen, untitled screen, fills the shared and shop controller
 * beans, and binds the purchase status views and the buy, donate and back clicks. In onCreate,
 * init_ runs while this class's notifier is current. Setting the layout id then calls
 * onViewChanged, which binds views and ends in afterViews. Results with request code 713 go to
 * onResultBuyRequest after the base handler.
 */
package com.cynotro.screamface.free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cynotro.screamface.code.Shop.ShopController_;
import com.cynotro.screamface.code.ViewControllers.C_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of ShopActivity that sets the window up, fills beans and views, wires the buy and back
 * clicks and hands purchase results on.
 */
public final class ShopActivity_ extends ShopActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Holds the registrations made during init_ and fires them from setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registrations in init_ land on this notifier; the earlier one is restored after
        // super.onCreate so later objects do not attach here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Window features must be requested before content is set, so init_ runs ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Both beans are set before super.onCreate, so the base onCreate and afterViews can use
        // them.
        c = C_.getInstance_(this);
        shopController = ShopController_.getInstance_(this);
    }

    /**
     * Only this layout-id form calls onViewChanged; content set from a View object leaves the
     * fields unbound.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Activity's findViewById is generic since API 26; HasViews needs this plain form.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    public static ShopActivity_.IntentBuilder_ intent(Context context) {
        return new ShopActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null for an id the layout lacks, and a cast throws if the view has
        // another type.
        shop_rl = ((RelativeLayout) hasViews.findViewById(R.id.shop_rl));
        btn_back_res = ((ImageView) hasViews.findViewById(R.id.btn_back_res));
        // These four views are kept as plain views with no cast and get no handler here.
        shop_button_ad_buyed = hasViews.findViewById(R.id.shop_button_ad_buyed);
        shop_button_disable_ad_small = hasViews.findViewById(R.id.shop_button_disable_ad_small);
        shop_button_pack_buyed = hasViews.findViewById(R.id.shop_button_pack_buyed);
        shop_button_buy_pack_small = hasViews.findViewById(R.id.shop_button_buy_pack_small);
        // Clicks attach only to views that are found; each handler gets the clicked view.
        View view = hasViews.findViewById(R.id.shop_button_disable_ad_big);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShopActivity_.this.shop_button_disable_ad_big(view);
                }
            });
        }
        view = hasViews.findViewById(R.id.shop_button_buy_pack_big);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShopActivity_.this.shop_button_buy_pack_big(view);
                }
            });
        }
        view = hasViews.findViewById(R.id.shop_button_donate);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShopActivity_.this.shop_button_donate(view);
                }
            });
        }
        view = hasViews.findViewById(R.id.btn_back);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShopActivity_.this.btn_back(view);
                }
            });
        }
        // Called last, so afterViews sees every field and handler already set.
        afterViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The base handler always runs first; only request code 713 is then passed to
        // onResultBuyRequest with the result code and data, and other codes stop there.
        switch (requestCode) {
            case 713:
                ShopActivity_.this.onResultBuyRequest(resultCode, data);
                break;
        }
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<ShopActivity_.IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, ShopActivity_.class);
        }

        @Override
        public void startForResult(int requestCode) {
            // A non-Activity context cannot take a result, so it starts the screen plainly and
            // requestCode is dropped.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
        }

    }

}
