/*
 * Builds and manages an overlay of sample projects that the user can tap to see and hear
 * previewed. getSamplesWindow inflates the window on demand and then calls init, which parses the
 * bundled sample list, puts each project's left crop thumbnail into a slot and wires that slot's
 * tap to the shared PreviewHelper. show attaches the window to the tutorial root and locks the
 * controls behind it. hide reverses that, stops playback, drops the listeners, frees the bitmaps
 * and nulls the window, so the next show inflates and fills it afresh. Plays and skips are
 * reported to analytics under the origin passed to show.
 */
package com.cynotro.screamface.code.ViewControllers.Samples;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.cynotro.screamface.code.Analytics.GAC.GAC_Edit;
import com.cynotro.screamface.code.Analytics.GAC.GAC_Gallery;
import com.cynotro.screamface.code.Analytics.GAHelper;
import com.cynotro.screamface.code.Graphic.BitmapRuntimeFactory;
import com.cynotro.screamface.code.Graphic.SM;
import com.cynotro.screamface.code.Media.Video.PreviewHelper;
import com.cynotro.screamface.code.ProjectData.Project.ScreamfaceProject;
import com.cynotro.screamface.code.ProjectData.Project.XML.ProjectDataXMLParser;
import com.cynotro.screamface.code.ViewControllers.ViewHelper;
import com.cynotro.screamface.code.Widget.CustomScrollView;
import com.cynotro.screamface.free.EditActivity;
import com.cynotro.screamface.free.R;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.AnimationRes;

@EBean
public class SamplesPreviewController {

    /**
     * Origin of the current show, used only to pick the analytics category for a play or skip;
     * NONE sends nothing.
     */
    public enum ShowedFrom {

        GALLERY, EDIT, NONE
    }

    @RootContext
    Activity activity;

    /**
     * Controls that are disabled while the overlay is up. They are filled only when the host is an
     * EditActivity; otherwise this stays null and setClickable does nothing.
     */
    View[] views;

    /**
     * True between show and hide, and read through isMenuShowed.
     */
    boolean menuShowed;

    /**
     * Holds every thumbnail allocated in init so that hide can release them together.
     */
    BitmapRuntimeFactory bitmapRuntimeFactory = new BitmapRuntimeFactory(true);

    ShowedFrom showedFrom = ShowedFrom.NONE;

    /**
     * Null before the first show and after each hide; getSamplesWindow uses that null to know it
     * must rebuild the window.
     */
    RelativeLayout samplesWindow;

    /**
     * One player is shared by all slots. init adds its completion listeners and hide clears them.
     */
    @Bean
    PreviewHelper previewHelper;

    @ViewById
    protected RelativeLayout edit_smile_left_rl;

    @ViewById
    protected RelativeLayout edit_smile_right_rl;

    /**
     * Hidden during show and restored in hide. It is null-checked there, so a host layout without
     * it is tolerated.
     */
    @ViewById
    protected View edit_btn_create;

    @ViewById
    protected CustomScrollView edit_panel_sounds_container_scroll;

    @ViewById
    protected View screamface_header;

    /**
     * Parent that show adds the overlay to and makes visible, and that hide removes the overlay
     * from.
     */
    @ViewById
    ViewGroup tutorial_edit_samples_root;

    // scale menu

    @AnimationRes
    Animation anim_scale_smile_menu;

    @AnimationRes
    Animation anim_fade_in2_smile_menu;

    @AfterViews
    public void afterViews() {

    }

    /**
     * Reached from getSamplesWindow just after inflation, so samplesWindow is already set and the
     * getSamplesWindow call below returns it without recursing. A failure is logged, reported and
     * shown to the user instead of propagating, which can leave the slots partly filled.
     */
    public void init() {

        try {

            if (activity instanceof EditActivity)
                views = new View[]{edit_smile_left_rl, edit_smile_right_rl, edit_btn_create};

            samplesWindow = getSamplesWindow();

            // Slot n pairs previewIVn with its play icon previewIVn_play at the same array index.
            // The sample list must therefore hold at most six projects; a seventh would index past
            // these arrays and throw into the catch below.
            ImageView[] previewIV = new ImageView[]{(ImageView) samplesWindow.findViewById(R.id.previewIV1),
                    (ImageView) samplesWindow.findViewById(R.id.previewIV2),
                    (ImageView) samplesWindow.findViewById(R.id.previewIV3),
                    (ImageView) samplesWindow.findViewById(R.id.previewIV4),
                    (ImageView) samplesWindow.findViewById(R.id.previewIV5),
                    (ImageView) samplesWindow.findViewById(R.id.previewIV6)};

            ImageView[] previewIVPlay = new ImageView[]{(ImageView) samplesWindow.findViewById(R.id.previewIV1_play),
                    (ImageView) samplesWindow.findViewById(R.id.previewIV2_play),
                    (ImageView) samplesWindow.findViewById(R.id.previewIV3_play),
                    (ImageView) samplesWindow.findViewById(R.id.previewIV4_play),
                    (ImageView) samplesWindow.findViewById(R.id.previewIV5_play),
                    (ImageView) samplesWindow.findViewById(R.id.previewIV6_play)};

            // Projects are taken in the parsed order, so project n lands in slot n.
            List<ScreamfaceProject> data = ProjectDataXMLParser.Parse(activity.getResources(), R.raw.samples_projects);

            int i = 0;

            for (final ScreamfaceProject screamfaceProject : data) {

                // Both crops are decoded to the same scaled bound. The left one is the still shown
                // in the slot, and both go to the player on tap.
                final Bitmap leftSmileBmp = ViewHelper.GetThumbnail(activity, Uri.parse(ViewHelper.GetDrawablePathURI
                        (screamfaceProject.getPathLeftSmileCrop())), SM.GetIntScaled(400));
                final Bitmap rightSmileBmp = ViewHelper.GetThumbnail(activity, Uri.parse(ViewHelper.GetDrawablePathURI
                        (screamfaceProject.getPathRightSmileCrop())), SM.GetIntScaled(400));

                // Registered so hide can free them; the slot and its click listener keep using
                // these same bitmaps until then.
                bitmapRuntimeFactory.allocate(leftSmileBmp);
                bitmapRuntimeFactory.allocate(rightSmileBmp);

                final ImageView preview = previewIV[i];
                final ImageView previewPlay = previewIVPlay[i];

                preview.setImageBitmap(leftSmileBmp);

                // ImageView.setAlpha takes 0 to 255, so 150 draws the play icon at about 59%
                // opacity over the thumbnail.
                previewPlay.setAlpha(150);

                // Every slot adds its own listener to the shared helper, kept until hide(), so
                // each completion reaches all of them; the identity check restores the icon only
                // on the preview that finished.
                previewHelper.addPlayingListener(new PreviewHelper.IPlayingListener() {

                    @Override
                    public void playingCompleted(ImageView imageView) {

                        if (preview == imageView)
                            previewPlay.setVisibility(View.VISIBLE);
                    }
                });

                // A tap hides this slot's play icon, plays the project in this slot's ImageView
                // and reports the play; the icon comes back through the completion listener above.
                preview.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        previewPlay.setVisibility(View.GONE);

                        previewHelper.initAndPlay(screamfaceProject.getSoundData(),
                                preview, leftSmileBmp, rightSmileBmp);

                        // showedFrom is read at tap time, so the play is reported under whichever
                        // show is active.
                        if (showedFrom == ShowedFrom.GALLERY) {

                            GAC_Gallery.Samples.Play(activity,
                                    screamfaceProject.getSoundData().getMp3ResName());

                        } else if (showedFrom == ShowedFrom.EDIT) {

                            GAC_Edit.Samples.Play(activity,
                                    screamfaceProject.getSoundData().getMp3ResName());
                        }

                    }
                });

                i++;
            }
        } catch (Throwable e) {

            // The caller still gets the window afterwards; only the slots are affected.
            e.printStackTrace();
            GAHelper.SendE(e, true);

            ViewHelper.ShowErrorMsg(activity, e);
        }
    }

    /**
     * Returns the overlay, inflating, styling and filling it on the first call after construction
     * or after hide. The field is assigned before init runs, which init relies on.
     */
    public RelativeLayout getSamplesWindow() {

        if (samplesWindow == null) {

            LayoutInflater inflater;
            inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);

            // Inflated against the tutorial root only for its layout params and left detached;
            // show does the attaching.
            samplesWindow = (RelativeLayout) inflater.inflate(SM.GetScaledResourceID(R.layout.samples_window),
                    tutorial_edit_samples_root, false);

            SM.UpdateActivityLayoutSize(samplesWindow);

            // Drawable alpha runs from 0 to 255, so 180 makes the backdrop about 71% opaque.
            Drawable background = samplesWindow.getBackground();

            if (background != null)
                background.setAlpha(180);

            // Gives the scroll list a 50 px fading edge and lets its scrollbar fade out when idle.
            ScrollView scrollView = (ScrollView) samplesWindow.findViewById(R.id.samples_scroll);
            scrollView.setFadingEdgeLength(50);
            scrollView.setVerticalFadingEdgeEnabled(true);
            scrollView.setScrollbarFadingEnabled(true);

            init();
        }

        return samplesWindow;
    }

    /**
     * Sets clickable and enabled together on each listed control, so taps and the enabled look
     * change at once.
     */
    public void setClickable(boolean c) {

        if (views != null)
            for (View v : views) {

                v.setClickable(c);
                v.setEnabled(c);
            }
    }

    /**
     * Runs on the UI thread by way of the generated subclass. Each show must be followed by hide
     * before the next one, because the window is added to the root here and adding a view that
     * already has a parent throws.
     */
    @UiThread
    public void show(final ShowedFrom from) {

        showedFrom = from;

        // Inflates and fills a new window when hide has cleared the old one.
        samplesWindow = getSamplesWindow();

        tutorial_edit_samples_root.addView(samplesWindow);

        // The close button is styled on every show because the window may be newly inflated.
        Typeface mainFont = ViewHelper.CreateMainFont(activity.getAssets());

        Button button_close = (Button) samplesWindow.findViewById(R.id.btn_close);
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

        // Hides the create button and header, then disables the controls and freezes the sounds
        // panel's scrolling, so only the overlay takes input.
        if (edit_btn_create != null)
            edit_btn_create.setVisibility(View.INVISIBLE);

        if (screamface_header != null)
            screamface_header.setVisibility(View.INVISIBLE);

        menuShowed = true;
        tutorial_edit_samples_root.setVisibility(View.VISIBLE);

        setClickable(false);

        if (edit_panel_sounds_container_scroll != null)
            edit_panel_sounds_container_scroll.setScrollingEnabled(false);
    }

    /**
     * Undoes show: restores the header, create button, controls and scrolling, then detaches the
     * window and nulls it so the next show rebuilds it.
     */
    public void hide() {

        menuShowed = false;

        if (screamface_header != null)
            screamface_header.setVisibility(View.VISIBLE);

        if (edit_btn_create != null)
            edit_btn_create.setVisibility(View.VISIBLE);

        setClickable(true);

        if (edit_panel_sounds_container_scroll != null)
            edit_panel_sounds_container_scroll.setScrollingEnabled(true);

        tutorial_edit_samples_root.removeView(samplesWindow);

        samplesWindow = null;

        // Playback stops before the bitmaps are freed, so the running preview is not left drawing
        // released images. The slots' listeners go with the window; the next init adds new ones.
        previewHelper.stopPlaying();
        previewHelper.removePlayingListeners();

        // Releases the thumbnails that init allocated; the slot views that displayed them left
        // with the window.
        bitmapRuntimeFactory.freeAll();

        showedFrom = ShowedFrom.NONE;
    }

    public boolean isMenuShowed() {

        return menuShowed;
    }

}
