/*
 * List adapter whose rows each show two sample projects side by side. For a row, getView takes its
 * SamplesData and gets a Preview from getPreview, which either inflates a new row layout or reuses
 * the one stored as the tag of a recycled view. It then turns each project's left-smile crop name
 * into a drawable id and loads it asynchronously through the shared ImageLoader. Tapping an image
 * hides its play icon and hands the sound and two thumbnails to the PreviewHelper. The helper's
 * completion callback shows the icon again. Errors while building a row are printed, sent through
 * GAHelper and shown through ViewHelper, and the row view then comes back as null.
 */
package com.cynotro.screamface.code.ViewControllers.Samples;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cynotro.screamface.code.Analytics.GAC.GAC_Edit;
import com.cynotro.screamface.code.Analytics.GAC.GAC_Gallery;
import com.cynotro.screamface.code.Analytics.GAHelper;
import com.cynotro.screamface.code.Graphic.SM;
import com.cynotro.screamface.code.Media.Video.PreviewHelper;
import com.cynotro.screamface.code.ProjectData.Project.ScreamfaceProject;
import com.cynotro.screamface.code.ViewControllers.ViewHelper;
import com.cynotro.screamface.free.EditActivity;
import com.cynotro.screamface.free.GalleryActivity;
import com.cynotro.screamface.free.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class SamplesItemAdapter extends BaseAdapter
{
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Hold the image views of the row bound most recently by getView; each call overwrites them.
     */
    ImageView iv1;
    ImageView iv2;
    private Activity activity;
    /**
     * List order is row order; the position passed to getView indexes straight into it.
     */
    private List<SamplesData> samplesDataList = new ArrayList<SamplesData>();
    PreviewHelper previewHelper;
    DisplayImageOptions options;

    /**
     * Builds one DisplayImageOptions shared by every load. It shows the same smile drawable while
     * loading, for an empty URI and on failure, caches in memory only and decodes to RGB_565,
     * which uses two bytes per pixel instead of four for ARGB_8888.
     */
    public SamplesItemAdapter(Activity a, PreviewHelper previewHelper)
    {
        activity = a;
        this.previewHelper = previewHelper;

        System.gc();

        // DISPLAY IMAGE OPTIONS
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.edit_smile_left_480x800new)
                .showImageForEmptyUri(R.drawable.edit_smile_left_480x800new)
                .showImageOnFail(R.drawable.edit_smile_left_480x800new)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .considerExifParams(true)
                .build();
    }

    /**
     * Neither addData nor removeData calls notifyDataSetChanged, so the caller must do so before
     * the list shows the change.
     */
    public void addData(SamplesData data)
    {
        samplesDataList.add(data);
    }

    public void removeData(int pos)
    {
        // An index outside the list throws IndexOutOfBoundsException.
        samplesDataList.remove(pos);
    }

    @Override
    public int getCount()
    {
        return samplesDataList.size();
    }

    /**
     * Returns the position itself, boxed, not the SamplesData at that position.
     */
    @Override
    public Object getItem(int position)
    {
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * A new row inflates the layout and builds its Preview. A recycled row gets the same layout
     * back from its tag and binds it again to the new projects, so every bind looks the views up
     * again.
     */
    public Preview getPreview(View convertView, SamplesData samplesData)
    {
        Preview preview;

        if (convertView == null)
        {
            RelativeLayout rlPreviewProject = inflatePreview();
            preview = makePreviewProject(rlPreviewProject, samplesData.project1, samplesData.project2);
            // preview.v is rlPreviewProject itself, so the layout becomes its own tag, which the
            // else branch reads back from convertView.
            preview.v.setTag(rlPreviewProject);
        }
        else
        {
            RelativeLayout rlPreviewProject = (RelativeLayout) convertView.getTag();
            preview = makePreviewProject(rlPreviewProject, samplesData.project1, samplesData.project2);
        }


        return preview;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v = null;
        try
        {
            SamplesData samplesData = samplesDataList.get(position);

            // Get preview
            Preview preview = getPreview(convertView, samplesData);

            // Draw preview
            int idLeftSmile1 = activity.getResources().getIdentifier(samplesData.project1.getPathLeftSmileCrop(), "drawable", activity.getPackageName());
            // getIdentifier returns 0 when no drawable resource has the given name.
            int idLeftSmile2 = activity.getResources().getIdentifier(samplesData.project2.getPathLeftSmileCrop(), "drawable", activity.getPackageName());

            iv1 = preview.ivPreview1;
            iv2 = preview.ivPreview2;

            displayImage(idLeftSmile1, preview.ivPreview1, preview.llPreviewContainer1);
            displayImage(idLeftSmile2, preview.ivPreview2, preview.llPreviewContainer2);

            // v is set only after both images are requested, so any failure before this point
            // leaves it null.
            v = preview.v;

        }
        catch (Throwable e)
        {
            e.printStackTrace();
            GAHelper.SendE(e, true);
            ViewHelper.ShowErrorMsg(activity, e);
        }
        return v;
    }

    public void displayImage(final int drawableID, final ImageView ivPreview, final LinearLayout llPreviewContainer)
    {
        imageLoader
                .displayImage("drawable://" + drawableID, ivPreview, options, new SimpleImageLoadingListener()
                        {
                            final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason)
                            {
                                super.onLoadingFailed(imageUri, view, failReason);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view)
                            {
                                super.onLoadingCancelled(imageUri, view);
                            }

                            @Override
                            public void onLoadingStarted(String imageUri, View view)
                            {
                                // The container background is cleared while loading, so the shadow
                                // frame appears only behind a successfully loaded image.
                                llPreviewContainer.setBackgroundColor(Color.TRANSPARENT);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                            {
                                // A failed or cancelled load keeps the transparent background with
                                // the fail placeholder.
                                if (loadedImage != null)
                                {
                                    boolean firstDisplay = !displayedImages.contains(imageUri);
                                    if (firstDisplay)
                                    {
                                        displayedImages.add(imageUri);
                                    }
                                    llPreviewContainer.setBackgroundResource(SM.GetScaledResourceID(R.drawable.galery_preview_shadow_frame));
                                }
                            }
                        });
    }

    public RelativeLayout inflatePreview()
    {
        // Inflated with no parent; ViewHelper.UpdateViewsPosition then adjusts the layout's views
        // before it is returned.
        RelativeLayout rlPreviewProject = (RelativeLayout) ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.samples_window_prj_inflate, null);
        ViewHelper.UpdateViewsPosition(rlPreviewProject, 1080, 1920);
        return rlPreviewProject;
    }

    /**
     * Collects both containers and play icons, wires each image through makePreview with its
     * matching icon and calls previewHelper.stopAnimation2 on both images on every bind, new or
     * recycled. Any error is reported and null is returned.
     */
    public Preview makePreviewProject(RelativeLayout rlPreviewProject, ScreamfaceProject project1, ScreamfaceProject project2)
    {
        Preview preview = null;

        try
        {
            // get view components
            preview = new Preview();
            preview.llPreviewContainer1 = (LinearLayout) rlPreviewProject.findViewById(R.id.llPreviewContainer1);
            preview.llPreviewContainer2 = (LinearLayout) rlPreviewProject.findViewById(R.id.llPreviewContainer2);
            preview.previewIV1_play = (ImageView) rlPreviewProject.findViewById(R.id.previewIV1_play);
            preview.previewIV2_play = (ImageView) rlPreviewProject.findViewById(R.id.previewIV2_play);

            preview.ivPreview1 = makePreview(rlPreviewProject, project1, R.id.previewIV1, preview.previewIV1_play);
            preview.ivPreview2 = makePreview(rlPreviewProject, project2, R.id.previewIV2, preview.previewIV2_play);

            preview.v = rlPreviewProject;

            previewHelper.stopAnimation2(preview.ivPreview1);
            previewHelper.stopAnimation2(preview.ivPreview2);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            GAHelper.SendE(e, true);
            ViewHelper.ShowErrorMsg(activity, e);
            preview = null;
        }
        return preview;
    }

    /**
     * Finds the image by id and sets the play icon's alpha to 150 of 255, about 59% opaque. The
     * play icon is stored as the image's tag, which marks the view as already registered with
     * previewHelper.
     */
    public ImageView makePreview(RelativeLayout rlPreviewProject, final ScreamfaceProject project, int id, final ImageView previewPlay)
    {
        final ImageView ivPreview = (ImageView) rlPreviewProject.findViewById(id);

        // Set play background
        previewPlay.setAlpha(150);

        // A row view adds its listener to previewHelper once, when first bound; a recycled row
        // keeps it, since its views stay the same. The identity check makes only the listener
        // for the view that finished show its play icon again.
        if (ivPreview.getTag() == null)
        {
            ivPreview.setTag(previewPlay);
            previewHelper.addPlayingListener(new PreviewHelper.IPlayingListener()
            {
                @Override
                public void playingCompleted(ImageView previewImageView)
                {
                    if (ivPreview == previewImageView)
                    {
                        previewPlay.setVisibility(View.VISIBLE);
                    }
                }
            });
        }


        // The click listener is replaced on every bind, so it always captures the project the row
        // shows now, unlike the playing listener registered at first bind.
        ivPreview.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                playProject(project, ivPreview, previewPlay);
                GAC_Gallery.Projects.ClickPreview(activity, project.getSoundData().getMp3ResName());
            }
        });

        return ivPreview;
    }

    /**
     * Does nothing unless ViewHelper.IsSDCardAvailable returns true. It then hides the play icon,
     * loads left and right crop thumbnails with the size SM.GetIntScaled(400) and starts playback
     * through previewHelper. The analytics event depends on the hosting activity: EditActivity and
     * GalleryActivity each log their own, and any other activity logs none.
     */
    public void playProject(ScreamfaceProject project, ImageView iv, ImageView previewPlay)
    {
        try
        {
            if (ViewHelper.IsSDCardAvailable(activity))
            {
                previewPlay.setVisibility(View.GONE);
                Bitmap leftBmp = ViewHelper.GetThumbnail(activity, Uri.parse(ViewHelper.GetDrawablePathURI(project.getPathLeftSmileCrop())), SM.GetIntScaled(400));
                Bitmap rightBmp = ViewHelper.GetThumbnail(activity, Uri.parse(ViewHelper.GetDrawablePathURI(project.getPathRightSmileCrop())), SM.GetIntScaled(400));
                previewHelper.initAndPlay(project.getSoundData(), iv, leftBmp, rightBmp);


                if (activity instanceof EditActivity)
                {
                    GAC_Edit.Samples.Play(activity, project.getSoundData().getMp3ResName());
                }
                else if (activity instanceof GalleryActivity)
                {
                    GAC_Gallery.Samples.Play(activity, project.getSoundData().getMp3ResName());
                }
            }
        }
        catch (Throwable e)
        {
            // Errors from thumbnail loading or playback are reported and shown; the play icon may
            // stay hidden if the failure comes after it was hidden.
            e.printStackTrace();
            GAHelper.SendE(e, true);
            ViewHelper.ShowErrorMsg(activity, e);
        }

    }

    /**
     * Holds one row's views: v is the row's root layout, and the numbered fields belong to the
     * first and second slot.
     */
    public static class Preview
    {
        public View v;
        public ImageView ivPreview1;
        public ImageView ivPreview2;
        public LinearLayout llPreviewContainer1;
        public LinearLayout llPreviewContainer2;
        public ImageView previewIV1_play;
        public ImageView previewIV2_play;
    }


    /**
     * The two projects shown in one row; project1 fills the first slot and project2 the second.
     */
    public static class SamplesData
    {
        public ScreamfaceProject project1;
        public ScreamfaceProject project2;

        public SamplesData(ScreamfaceProject project1, ScreamfaceProject project2)
        {
            this.project1 = project1;
            this.project2 = project2;
        }
    }


}
