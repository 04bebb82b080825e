/*
 * Shows a project's two crop images, plays a touch-started preview with its sound, and exports the
 * project as a video to save or share. afterViews hides the controls and shows a loading dialog,
 * then calls init on a background thread. init builds the ScreamfaceProject for the id extra,
 * decodes both crops into mutable bitmaps, saves the project and passes it to videoHelper.
 * updateUI then shows the controls on the UI thread and dismisses the dialog. The save and share
 * buttons all go through generateVideo, and the back extra decides whether back returns to the
 * editor or the gallery.
 */
package com.cynotro.screamface.free;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.cynotro.screamface.code.Achievments.SessionMPoints.MPoints;
import com.cynotro.screamface.code.Analytics.GAC.GAC_Result;
import com.cynotro.screamface.code.Analytics.GAHelper;
import com.cynotro.screamface.code.Graphic.BitmapRuntimeFactory;
import com.cynotro.screamface.code.Graphic.SM;
import com.cynotro.screamface.code.Media.MediaPlayerManager;
import com.cynotro.screamface.code.Media.Video.PreviewHelper;
import com.cynotro.screamface.code.Media.Video.VideoHelper;
import com.cynotro.screamface.code.ProjectData.Project.ScreamfaceProject;
import com.cynotro.screamface.code.ProjectData.Project.ScreamfaceProjectManager;
import com.cynotro.screamface.code.ProjectData.Sounds.SoundData;
import com.cynotro.screamface.code.Shop.ShopInitializer;
import com.cynotro.screamface.code.ViewControllers.C;
import com.cynotro.screamface.code.ViewControllers.Progress.ProgressController;
import com.cynotro.screamface.code.ViewControllers.Smile.SmilePhotoPickerController;
import com.cynotro.screamface.code.ViewControllers.ViewHelper;
import com.cynotro.screamface.code.Widget.ImageViewExt;
import com.vk.sdk.VKUIHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;

@EActivity
@WindowFeature(value = {Window.FEATURE_NO_TITLE})
@Fullscreen
@SuppressWarnings("all")
public class ResultActivity extends BaseScreamFaceActivity 
{
	// Passed to videoHelper.generateVideo: NONE comes from the save button, and FB, VK and
	// SHARE_OTHER come from the three share buttons.
	public enum ShareOption
	{
		NONE, FB, VK, SHARE_OTHER
	}
	
    public static final String ID_EXTRA = "ID_EXTRA";
    // Used to look up all four image paths and to save the project. It is also handed to the
    // editor as COPY_PROJECT_ID.
    @Extra(ID_EXTRA)
    Integer id;
    
    public static final String SOUNDDATA_EXTRA = "SOUNDDATA_EXTRA";
	// Its mp3 resource name tags the analytics events here, and it is dereferenced without a null
	// check in init and in every click handler.
	@Extra(SOUNDDATA_EXTRA)
	SoundData soundData;
	
	// Values expected in BACK_ACTIVITY_EXTRA. backButtonLogic does nothing for any other value,
	// and only ACTIVITY_EDIT triggers the saved toast.
	public static final Integer ACTIVITY_EDIT = 1;
	public static final Integer ACTIVITY_GALLERY = 2;
	    	
	public static final String BACK_ACTIVITY_EXTRA = "BACK_ACTIVITY_EXTRA";
	@Extra(BACK_ACTIVITY_EXTRA)
	Integer activityBack;
	
    @ViewById protected RelativeLayout view_rl;
    @ViewById ImageView screamface_header;
    @ViewById ImageViewExt smileImageView;
    @ViewById ImageView btn_back_res;
    @ViewById ImageView result_btn_save;
    @ViewById ImageView vk_share;
    @ViewById ImageView fb_share;
    @ViewById ImageView result_btn_share_all;
    @ViewById View result_bottom_panel;
    @ViewById View smileImageViewLL;

    @Bean
    C c;
    @Bean
    ProgressController progressController;
    @Bean
    ShopInitializer shopInitializer;
    @Bean
    VideoHelper videoHelper;
    @Bean
    PreviewHelper previewHelper;
    
    // These three fields are filled by init on a background thread and read later by updateUI and
    // the touch handler. They stay null when no SD card is available.
    ScreamfaceProject screamfaceProject;
    Bitmap leftSmileBmp;
    Bitmap rightSmileBmp;
    
    // init calls freeAll on it before decoding a new pair, then calls allocate with each new
    // bitmap.
    BitmapRuntimeFactory bitmapRuntimeFactory = new BitmapRuntimeFactory(true);
    
    //Main function
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        SM.SetLocale(this);
		SM.SetLayout(this,R.layout.result);
		// While this activity is in front, the hardware volume keys adjust the music stream.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

    }
  
    @AfterViews
	protected void afterViews() 
	{
    	try
    	{
    		//hide all
    		smileImageViewLL.setVisibility(View.GONE);

    		// The controls are hidden until updateUI reveals them, so nothing can be pressed
    		// before loading finishes.
    		btn_back_res.setVisibility(View.INVISIBLE);
    		result_btn_share_all.setVisibility(View.INVISIBLE);
    		screamface_header.setVisibility(View.INVISIBLE);
    		result_bottom_panel.setVisibility(View.INVISIBLE);
    		
    		progressController.show(ProgressController.TYPE.LOADING);
    		shopInitializer.initAppData(null);
    		// init is @Background, so this call returns at once; loading then finishes in init and
    		// updateUI.
    		init();
    		MediaPlayerManager.SetDefMusicVolume(this);
    	}catch(Throwable thr)
    	{
    		thr.printStackTrace();
    		GAHelper.SendE(thr, true);
    		ViewHelper.ShowErrorMsg(this, thr);
    	}
	}  
    
    /**************************************************************************/
    //Init function
    //[START]
    /**************************************************************************/
   
    @Background
    public void init()
    {
    	// Everything here runs off the UI thread. Any Throwable is printed, reported and shown,
    	// and the loading dialog is dismissed.
    	try
    	{
    		// Without an SD card nothing is loaded, but updateUI still runs and shows the controls
    		// with a null image.
    		if(ViewHelper.IsSDCardAvailable(this))
        	{
    		// The project receives four paths from GetSmileImagePath: left and right with false,
    		// then left and right with true, plus the sound. The two crop paths read below come
    		// back from the project.
    		this.screamfaceProject = new ScreamfaceProject(
    				SmilePhotoPickerController.GetSmileImagePath(SmilePhotoPickerController.Smile.LEFT, this.id, false).toString(), 
    				SmilePhotoPickerController.GetSmileImagePath(SmilePhotoPickerController.Smile.RIGHT, this.id, false).toString(), 
    				SmilePhotoPickerController.GetSmileImagePath(SmilePhotoPickerController.Smile.LEFT, this.id, true).toString(), 
    				SmilePhotoPickerController.GetSmileImagePath(SmilePhotoPickerController.Smile.RIGHT, this.id, true).toString(), 
    				this.soundData);
            
            Uri leftImageCropUri = Uri.fromFile(new File(this.screamfaceProject.getPathLeftSmileCrop()));
            Uri rightImageCropUri = Uri.fromFile(new File(this.screamfaceProject.getPathRightSmileCrop())); 
            
            bitmapRuntimeFactory.freeAll();
            // makeBitmap opens each file through the content resolver. A missing crop throws
            // FileNotFoundException, which the catch below handles.
            this.leftSmileBmp = makeBitmap(leftImageCropUri);
            this.rightSmileBmp = makeBitmap(rightImageCropUri);
            bitmapRuntimeFactory.allocate(leftSmileBmp);
            bitmapRuntimeFactory.allocate(rightSmileBmp);
            
            ScreamfaceProjectManager.ResetReservedId(this);
            // The project is saved on every load. After editing, updateUI's toast reports this
            // save.
            ScreamfaceProjectManager.SaveProject(this, this.id, this.screamfaceProject);
            
            // videoHelper receives the same two bitmaps the preview uses, along with the project
            // and the id.
            this.videoHelper.init(screamfaceProject, leftSmileBmp, rightSmileBmp, id);
            
            ///Analytics
            GAC_Result.Root.Loaded(this, this.soundData.getMp3ResName());
            
            // The hardware back key takes the same route as the on-screen button; analytics tags
            // it "Phone" instead of "App".
            this.setIBackButtonPressed(new IBackButtonPressed() {
				@Override
				public void onPressed() {
					backButtonLogic();	
					GAC_Result.Buttons.Back(ResultActivity.this, "Phone");
				}
			});
        	}
            
    		// updateUI is @UiThread, so this posts the view changes to the main thread.
    		updateUI();
    		
    	}catch(Throwable thr)
    	{
    		thr.printStackTrace();
    		GAHelper.SendE(thr, true);
    		ViewHelper.ShowErrorMsg(this, thr);
    		// updateUI is not reached, so the loading dialog ends here; the views stay hidden, as
    		// the project did not load.
    		progressController.dismiss();
    	}
    }
    
    @UiThread
    public void updateUI()
    {      
        //Show all
        smileImageViewLL.setVisibility(View.VISIBLE);
    	
    	// This reveals what afterViews hid. The left bitmap then stays as the still image until a
    	// touch starts the preview.
    	btn_back_res.setVisibility(View.VISIBLE);
		result_btn_share_all.setVisibility(View.VISIBLE);
		screamface_header.setVisibility(View.VISIBLE);
		result_bottom_panel.setVisibility(View.VISIBLE);
        
        this.smileImageView.setImageBitmap(this.leftSmileBmp);
        this.smileImageView.invalidate(); //Important
        
        if(activityBack == ACTIVITY_EDIT)
        {
        	Toast.makeText(this, getString(R.string.result_project_saved), Toast.LENGTH_SHORT).show();
        }
        
        SM.UpdateActivityLayoutSize(view_rl);

        view_rl.invalidate();
        
    	// The dialog is dismissed last, after the layout is resized and redrawn.
    	progressController.dismiss();

    }
    
    /**************************************************************************/
    //[+] Generate exported videos
    //[START]
    /**************************************************************************/
    public void generateVideo(ShareOption shareOption)
    {
    	// A running preview is stopped before videoHelper starts the export.
    	this.previewHelper.stopPlaying();
    	this.videoHelper.generateVideo(shareOption);
    }
    
    @Click
	public void result_btn_save() 
    {
    	c.clickT(result_btn_save);
    	
    	///Analytics
        GAC_Result.Buttons.SaveMPEG(this, this.soundData.getMp3ResName());
        // Unlike the three share buttons, saving goes ahead without a connectivity check.
        MPoints.LogAction("screamface.save_mpeg");

    	generateVideo(ShareOption.NONE);	
    }

    @Click
    public void fb_share() 
    {
    	c.clickT(fb_share);
    	
    	///Analytics
        GAC_Result.Buttons.ShareFB(this, this.soundData.getMp3ResName());
        
    	// Analytics is logged before this check, so a click is counted even when the offline alert
    	// returns early.
    	if(ViewHelper.CheckInternetConnection(this) == false)
    	{
			ViewHelper.ShowAlert(this, getString(R.string.system_warning), getString(R.string.system_message_check_internet_connection));
			return;
		}
	    	
    	generateVideo(ShareOption.FB);
    }
    
    @Click
    public void vk_share() 
    {
    	c.clickT(vk_share);
    	
    	///Analytics
        GAC_Result.Buttons.ShareVK(this, this.soundData.getMp3ResName());
        
    	if(ViewHelper.CheckInternetConnection(this) == false)
    	{
			ViewHelper.ShowAlert(this, getString(R.string.system_warning), getString(R.string.system_message_check_internet_connection));
			return;
		}
	    	
    	// Follows the same order as fb_share: log, check the connection, then export.
    	generateVideo(ShareOption.VK);
    }
    
    @Override
	public void onPause() 
	{
		super.onPause();
		// Leaving the screen stops any preview playback.
		this.previewHelper.stopPlaying();
	}

    @Override
    public void onResume() 
    {
		super.onResume();
		// The VK SDK's UI helper is kept in step with this activity's resume, destroy and
		// activity-result events.
		VKUIHelper.onResume(this);
	}
    
    @Override
	public void onDestroy() 
	{
		super.onDestroy();
		VKUIHelper.onDestroy(this);
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        VKUIHelper.onActivityResult(requestCode, resultCode, data);
    }
    //[END]  
    /**************************************************************************/
    
    @Touch
    void smileImageView(MotionEvent e, View v)
    { 
     	// Only ACTION_DOWN does anything. Each press calls initAndPlay again with the sound, the
     	// image view and both bitmaps, and logs a play event.
     	switch(e.getAction())
    	{
    		case MotionEvent.ACTION_DOWN:
    		{
    			this.previewHelper.initAndPlay(this.soundData, this.smileImageView, leftSmileBmp, rightSmileBmp);
    			
    	        ///Analytics
    	        GAC_Result.Root.PlayProject(this, this.soundData.getMp3ResName());
    	        MPoints.LogAction("screamface.result_play_project");
    	        
    		}break;
    		case MotionEvent.ACTION_UP:
    		{
    			
    		}break;
    	}
    }
	
    @Click
    public void btn_back() 
    {
    	c.clickT(btn_back_res);
    	backButtonLogic();
    	
    	///Analytics
        GAC_Result.Buttons.Back(this, "App");
    }
    
    // Both routes start the next screen and finish this one.
    public void backButtonLogic()
    {
    	if(activityBack == ACTIVITY_EDIT)
    	{
    		startEditActivity();
    		
    	}else if(activityBack == ACTIVITY_GALLERY)
    	{
    		startGalleryActivity();
    	}
    }
    
    @Click
    public void result_btn_share_all(View v)
    {
    	c.clickT(v);
    	
    	///Analytics
        GAC_Result.Buttons.ShareOther(this, this.soundData.getMp3ResName());
        
    	if(ViewHelper.CheckInternetConnection(this) == false)
    	{
			ViewHelper.ShowAlert(this, getString(R.string.system_warning), getString(R.string.system_message_check_internet_connection));
			return;
		}
	    	
    	generateVideo(ShareOption.SHARE_OTHER);
    }
    
    public static void ShareVideo(String videoFilePath, Context context)
    {
    	Intent emailIntent = new Intent(Intent.ACTION_SEND);
    	emailIntent.setType("video/*");
    	emailIntent.putExtra(Intent.EXTRA_SUBJECT, "video");
    	emailIntent.putExtra(Intent.EXTRA_TEXT, context.getResources().getString(R.string.share_text));
    	// The video travels as a file Uri in EXTRA_STREAM, with the share_text string as the
    	// message.
    	emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(videoFilePath)));
    	context.startActivity(Intent.createChooser(emailIntent, "Share with friends!"));	
    }
    /**************************************************************************/

	
    public void startEditActivity() 
	{
		Intent i = EditActivity_.intent(this).get();
        // The editor gets this project's id under COPY_PROJECT_ID. It receives ACTIVITY_RESULT as
        // its back extra.
        i.putExtra("COPY_PROJECT_ID", this.id);
        // The key string matches BACK_ACTIVITY_EXTRA; with ACTIVITY_RESULT the editor's back leads to
        // the main menu.
        i.putExtra("BACK_ACTIVITY_EXTRA", EditActivity.ACTIVITY_RESULT);
        
        startActivity(i); 
        overridePendingTransition(R.anim.fade, R.anim.hold);
        // Each start method finishes this activity after starting the next one with a fade, so
        // ResultActivity does not stay on the back stack.
        finish();
    }
    
    public void startGalleryActivity() 
	{
		Intent i = GalleryActivity_.intent(this).get();
        i.putExtra("BACK_ACTIVITY_EXTRA", GalleryActivity.ACTIVITY_RESULT);
        
        startActivity(i); 
        overridePendingTransition(R.anim.fade, R.anim.hold);
        finish();
    }
    
	public void startMainActivity() 
	{
		MainMenuActivity_.intent(this).start();
		overridePendingTransition(R.anim.fade, R.anim.hold);
		finish();
	}
	
	
    // Decodes the image as ARGB_8888 with dithering, closes the stream, and returns the mutable
    // copy made by convertToMutable.
    public Bitmap makeBitmap(Uri imageUri) throws FileNotFoundException, IOException 
    {
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inDither = true;
        bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        InputStream in = getContentResolver().openInputStream(imageUri);
        Bitmap temp = BitmapFactory.decodeStream(in, null, bitmapOptions);
        in.close();
        return convertToMutable(temp);
    }
    
    // Produces a mutable bitmap while holding only one pixel copy in memory at a time. The pixels
    // are written to a memory-mapped temp file, the source is recycled, and a fresh bitmap of the
    // same size and config, which createBitmap makes mutable, is filled from the file. If the file
    // cannot be opened or mapped, the exception is printed and the unchanged source bitmap is
    // returned.
    public static Bitmap convertToMutable(Bitmap imgIn) {
        RandomAccessFile randomAccessFile = null;
        try {
            //this is the file going to use temporally to save the bytes.
            // This file will not be a image, it will store the raw image data.
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + "temp.tmp");

            //Open an RandomAccessFile
            //Make sure you have added uses-permission android:name="android.permission.WRITE_EXTERNAL_STORAGE"
            //into AndroidManifest.xml file
            randomAccessFile = new RandomAccessFile(file, "rw");

            // get the width and height of the source bitmap.
            int width = imgIn.getWidth();
            int height = imgIn.getHeight();
            Bitmap.Config type = imgIn.getConfig();

            //Copy the byte to the file
            //Assume source bitmap loaded using options.inPreferredConfig = Config.ARGB_8888;
            FileChannel channel = randomAccessFile.getChannel();
            // The mapping size is row bytes times height. For example, a 1000×800 ARGB_8888 image
            // has 4000 row bytes, so 3,200,000 bytes are mapped.
            MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_WRITE, 0, imgIn.getRowBytes()*height);
            imgIn.copyPixelsToBuffer(map);
            //recycle the source bitmap, this will be no longer used.
            imgIn.recycle();
            System.gc();// try to force the bytes from the imgIn to be released

            //Create a new bitmap to load the bitmap again. Probably the memory will be available. 
            imgIn = Bitmap.createBitmap(width, height, type);
            // copyPixelsToBuffer advanced the position to the end. Without this rewind,
            // copyPixelsFromBuffer would find no data left to read.
            map.position(0);
            //load it back from temporary 
            imgIn.copyPixelsFromBuffer(map);
            //close the temporary file and channel , then delete that also
            channel.close();
            randomAccessFile.close();

            // delete the temp file
            file.delete();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the file also closes its channel, on the failure paths too.
            try { if (randomAccessFile != null) randomAccessFile.close(); } catch (IOException e) { }
        }

        return imgIn;
    }
    
	/**************************************************************************/
	//[START] Log analytics
	@Override
	public void onStart() {
	    super.onStart();
		// Google Analytics activity tracking starts here and stops in onStop.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	public void onStop() {
	    super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	//[END] Log analytics
	/**************************************************************************/
    
}
