/*
 * Shows the samples overlay as a list whose rows each carry two sample projects, rendered by
 * SamplesItemAdapter. getSamplesWindow inflates the window on demand, finds its ListView and calls
 * init, which builds a fresh adapter bound to the shared PreviewHelper, pairs the parsed projects
 * into rows and sets the adapter. show attaches the window and disables the controls behind it.
 * hide detaches the window, stops playback, drops the rows' listeners and nulls the window, so the
 * next show builds a new window and a new adapter.
 */
package com.cynotro.screamface.code.ViewControllers.Samples;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.cynotro.screamface.code.Analytics.GAC.GAC_Edit;
import com.cynotro.screamface.code.Analytics.GAC.GAC_Gallery;
import com.cynotro.screamface.code.Analytics.GAHelper;
import com.cynotro.screamface.code.Graphic.BitmapRuntimeFactory;
import com.cynotro.screamface.code.Graphic.SM;
import com.cynotro.screamface.code.Media.Video.PreviewHelper;
import com.cynotro.screamface.code.ProjectData.Project.ScreamfaceProject;
import com.cynotro.screamface.code.ProjectData.Project.XML.ProjectDataXMLParser;
import com.cynotro.screamface.code.ViewControllers.ViewHelper;
import com.cynotro.screamface.free.EditActivity;
import com.cynotro.screamface.free.R;

import java.util.Iterator;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EBean
public class SamplesPreviewControllerCached {

    public enum ShowedFrom {

        GALLERY, EDIT, NONE
    }

    @RootContext
    Activity activity;

    View[] views;

    /**
     * True between show and hide, and read through isMenuShowed.
     */
    boolean menuShowed;

    BitmapRuntimeFactory bitmapRuntimeFactory = new BitmapRuntimeFactory(true);

    /**
     * Origin of the current show; the close handler reports the skip under the origin it captured.
     */
    ShowedFrom showedFrom = ShowedFrom.NONE;

    RelativeLayout samplesWindow;

    @Bean
    PreviewHelper previewHelper;

    /**
     * Recreated on each init, so rows from an earlier window are never reused.
     */
    SamplesItemAdapter samplesItemAdapter;

    @ViewById
    protected RelativeLayout edit_smile_left_rl;

    @ViewById
    protected RelativeLayout edit_smile_right_rl;

    @ViewById
    protected View edit_btn_create;

    @ViewById
    protected View screamface_header;

    @ViewById
    ViewGroup tutorial_edit_samples_root;

    /**
     * Set when the window is inflated rather than by view injection, and replaced with each new
     * window.
     */
    protected ListView samples_listview;

    @AfterViews
    public void afterViews() {

    }

    /**
     * Called from getSamplesWindow once the window and its list view exist, so the
     * getSamplesWindow call below just returns the current window. A failure is logged, reported
     * and shown to the user; if it happens before setAdapter, the list stays empty.
     */
    public void init() {

        try {

            if (activity instanceof EditActivity)
                views = new View[]{edit_smile_left_rl, edit_smile_right_rl, edit_btn_create};

            samplesItemAdapter = new SamplesItemAdapter(activity, previewHelper);

            samplesWindow = getSamplesWindow();

            // update data: two projects per list row
            List<ScreamfaceProject> data = ProjectDataXMLParser.Parse(activity.getResources(), R.raw.samples_projects);

            // Projects are taken two at a time, and an odd count leaves the last row's second
            // project null. For example, five projects give the rows (1,2), (3,4) and (5,null).
            Iterator<ScreamfaceProject> itr = data.iterator();
            while (itr.hasNext()) {

                ScreamfaceProject screamfaceProject1 = itr.next();
                ScreamfaceProject screamfaceProject2 = null;

                if (itr.hasNext())
                    screamfaceProject2 = itr.next();

                samplesItemAdapter.addData(new SamplesItemAdapter.SamplesData(screamfaceProject1, screamfaceProject2));
            }

            samples_listview.setAdapter(samplesItemAdapter);

        } catch (Throwable e) {

            e.printStackTrace();
            GAHelper.SendE(e, true);

            ViewHelper.ShowErrorMsg(activity, e);
        }
    }

    public RelativeLayout getSamplesWindow() {

        if (samplesWindow == null) {

            LayoutInflater inflater;
            inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);

            // Inflated against the tutorial root for its layout params and left detached until
            // show adds it.
            samplesWindow = (RelativeLayout) inflater.inflate(SM.GetScaledResourceID(R.layout.samples_window_new),
                    tutorial_edit_samples_root, false);

            SM.UpdateActivityLayoutSize(samplesWindow);

            // An alpha of 180 out of 255 leaves the backdrop about 71% opaque.
            Drawable background = samplesWindow.getBackground();

            if (background != null)
                background.setAlpha(180);

            // Looked up here, before init, because init sets the adapter on it.
            samples_listview = (ListView) samplesWindow.findViewById(R.id.samples_listview);
            samples_listview.setFadingEdgeLength(50);
            samples_listview.setVerticalFadingEdgeEnabled(true);
            samples_listview.setScrollbarFadingEnabled(true);

            init();
        }

        return samplesWindow;
    }

    /**
     * Sets clickable and enabled together on each listed control; nothing happens when the host is
     * not an EditActivity.
     */
    public void setClickable(boolean c) {

        if (views != null)
            for (View v : views) {

                v.setClickable(c);
                v.setEnabled(c);
            }
    }

    /**
     * Reaches the UI thread through the generated subclass. It must alternate with hide, since
     * adding an already attached window to the root throws.
     */
    @UiThread
    public void show(final ShowedFrom from) {

        showedFrom = from;

        samplesWindow = getSamplesWindow();

        tutorial_edit_samples_root.addView(samplesWindow);

        Typeface mainFont = ViewHelper.CreateMainFont(activity.getAssets());

        Button button_close = (Button) samplesWindow.findViewById(R.id.samples_btn_close);
        button_close.setTypeface(mainFont);
        button_close.setTextSize(SM.GetTextScaled(100.f));

        button_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // hide() resets showedFrom, so the skip is sent for the show's own origin.
                hide();

                if (from == ShowedFrom.GALLERY) {

                    GAC_Gallery.Samples.Skip(activity);

                } else if (from == ShowedFrom.EDIT) {

                    GAC_Edit.Samples.Skip(activity);
                }

            }
        });

        // Hides the create button and header and disables the controls, so the overlay takes the
        // input.
        if (edit_btn_create != null)
            edit_btn_create.setVisibility(View.INVISIBLE);

        if (screamface_header != null)
            screamface_header.setVisibility(View.INVISIBLE);

        menuShowed = true;
        tutorial_edit_samples_root.setVisibility(View.VISIBLE);

        setClickable(false);
    }

    /**
     * Reverses show and nulls the window so the next show inflates a new one with a new adapter.
     */
    public void hide() {

        menuShowed = false;

        if (screamface_header != null)
            screamface_header.setVisibility(View.VISIBLE);

        if (edit_btn_create != null)
            edit_btn_create.setVisibility(View.VISIBLE);

        setClickable(true);

        tutorial_edit_samples_root.removeView(samplesWindow);

        samplesWindow = null;

        previewHelper.stopPlaying();
        // The rows' listeners go with the window; the next window's rows add new ones.
        previewHelper.removePlayingListeners();

        // Releases whatever the factory holds at this point.
        bitmapRuntimeFactory.freeAll();

        showedFrom = ShowedFrom.NONE;
    }

    public boolean isMenuShowed() {

        return menuShowed;
    }

}
