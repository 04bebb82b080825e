/*
 * Sets GalleryActivity up as a full-screen, untitled screen, reads BACK_ACTIVITY_EXTRA into
 * activityBack, fills the shared controller beans and binds layout views and clicks. In onCreate,
 * init_ runs first while this class's notifier is current. When the layout id is set,
 * setContentView fires onViewChanged, which finds the views, attaches the samples and back
 * handlers and then calls afterViews. setIntent reruns the extra read, so a newer intent updates
 * activityBack.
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
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cynotro.screamface.code.Media.Video.PreviewHelper_;
import com.cynotro.screamface.code.Shop.ShopInitializer_;
import com.cynotro.screamface.code.ViewControllers.C_;
import com.cynotro.screamface.code.ViewControllers.Samples.SamplesPreviewControllerCached_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass of GalleryActivity that sets the window up, reads its extra, fills beans and views and
 * wires its clicks.
 */
public final class GalleryActivity_ extends GalleryActivity
        implements HasViews, OnViewChangedListener {

    /**
     * Holds the listeners registered during init_, this activity among them, and tells them once
     * the layout views exist.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current so registrations made in init_ land on it; the previous one
        // comes back after super.onCreate, so objects made later do not register here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Window features must be requested before any content is set, which is why init_ runs
        // ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        injectExtras_();
        // The beans are filled before super.onCreate, so the base onCreate and afterViews can
        // already use them.
        c = C_.getInstance_(this);
        samplesPreviewController = SamplesPreviewControllerCached_.getInstance_(this);
        previewHelper = PreviewHelper_.getInstance_(this);
        shopInitializer = ShopInitializer_.getInstance_(this);
    }

    /**
     * A missing bundle or key leaves activityBack unchanged; a value under the key that is not an
     * Integer makes the cast throw ClassCastException.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(BACK_ACTIVITY_EXTRA)) {
                activityBack = ((Integer) extras_.get(BACK_ACTIVITY_EXTRA));
            }
        }
    }

    /**
     * Re-reads the extras so a newer intent's value replaces the old one; a key absent from the
     * new intent keeps the earlier value.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Only this layout-id form notifies listeners; content set from a View object would not reach
     * onViewChanged.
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

    public static GalleryActivity_.IntentBuilder_ intent(Context context) {
        return new GalleryActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the layout has no such id, and a cast throws if the view
        // found is of another type.
        gallery_projects_listview = ((ListView) hasViews.findViewById(R.id.gallery_projects_listview));
        gallery_rl = ((RelativeLayout) hasViews.findViewById(R.id.gallery_rl));
        btn_back_res = ((ImageView) hasViews.findViewById(R.id.btn_back_res));
        View view = hasViews.findViewById(R.id.galery_samples_btn);
        // Handlers attach only to views that exist, so a layout without this button simply has no
        // samples handler.
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GalleryActivity_.this.galery_samples_btn(view);
                }
            });
        }
        view = hasViews.findViewById(R.id.btn_back);
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GalleryActivity_.this.btn_back();
                }
            });
        }
        // Called last, after every view field above is set, so afterViews can rely on them.
        afterViews();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<GalleryActivity_.IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, GalleryActivity_.class);
        }

        /**
         * A non-Activity context cannot receive results, so it starts the screen plainly and
         * requestCode is lost.
         */
        @Override
        public void startForResult(int requestCode) {
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
        }

    }

}
