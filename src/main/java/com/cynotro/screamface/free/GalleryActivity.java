/*
 * Lists the saved projects in reverse of the map's iteration order, one row per project with play,
 * delete, copy-to-editor and fullscreen controls. afterViews loads the projects into an
 * ItemAdapter, adds spacing above and below, and restores the scroll position when arriving back
 * from the result or edit screens. inflatePreview builds a row container and makePreviewProject2
 * wires it for a given id, project and list position. onPause stores the scroll position in
 * StaticApplication.GallerySavedData for that restore and stops preview playback. The on-screen
 * and hardware back actions share backButtonLogic, which closes the samples menu if it is open and
 * otherwise returns to the main menu.
 */
package com.cynotro.screamface.free;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.cynotro.screamface.code.Analytics.GAC.GAC_Gallery;
import com.cynotro.screamface.code.Analytics.GAHelper;
import com.cynotro.screamface.code.Graphic.SM;
import com.cynotro.screamface.code.Media.MediaPlayerManager;
import com.cynotro.screamface.code.Media.Video.PreviewHelper;
import com.cynotro.screamface.code.ProjectData.Project.ScreamfaceProject;
import com.cynotro.screamface.code.ProjectData.Project.ScreamfaceProjectManager;
import com.cynotro.screamface.code.ProjectData.Sounds.SoundData;
import com.cynotro.screamface.code.Shop.ShopInitializer;
import com.cynotro.screamface.code.ViewControllers.C;
import com.cynotro.screamface.code.ViewControllers.Samples.SamplesPreviewControllerCached;
import com.cynotro.screamface.code.ViewControllers.ViewHelper;
import com.cynotro.screamface.code.Widget.ItemAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.simpleframework.xml.stream.NodeException;

@EActivity
@WindowFeature(Window.FEATURE_NO_TITLE)
@Fullscreen
public class GalleryActivity extends BaseScreamFaceActivity {
	
	/**
	 * Holder returned by makePreviewProject2: the clickable preview image, the row's root view and
	 * its preview container.
	 */
	public static class Preview
	{
	    public ImageView ivPreview;
	    public View v;
	    public LinearLayout llPreviewContainer;
	}
	
	/**
	 * Which screen opened this one; null when the extra is missing, in which case the list starts
	 * at the top.
	 */
	@Extra(BACK_ACTIVITY_EXTRA) Integer activityBack;
	public static final String BACK_ACTIVITY_EXTRA = "BACK_ACTIVITY_EXTRA";
	
	/**
	 * ACTIVITY_RESULT and ACTIVITY_EDIT are the back-extra values that trigger restoring the saved
	 * scroll position in afterViews.
	 */
	public static final Integer ACTIVITY_RESULT = 1;
	public static final Integer ACTIVITY_EDIT = 2;
	
	@ViewById protected ListView gallery_projects_listview;
	@ViewById RelativeLayout gallery_rl;
	@ViewById ImageView btn_back_res;
	
	@Bean C c;

	@Bean SamplesPreviewControllerCached samplesPreviewController;
	
	ItemAdapter itemAdapter;
	
	@Bean PreviewHelper previewHelper;
	@Bean ShopInitializer shopInitializer;
	
	Typeface mainFont;
	                                   
	/**
	 * Key under which a player is registered with mediaPlayerManager.
	 */
	String mpSoundsPlayer = "mpSoundsPlayer";
	MediaPlayerManager mediaPlayerManager;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SM.SetLocale(this);// локаль необходимо выставить раньше вызова ниже лежащих методов
        SM.SetLayout(this, R.layout.gallery);
        
        // Volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @AfterViews
    protected void afterViews(){
    	try{
    	
    	shopInitializer.initAppData(null);
    	
    	itemAdapter = new ItemAdapter(this);
    	mediaPlayerManager = new MediaPlayerManager();
    	mediaPlayerManager.addMPlayer(mpSoundsPlayer);
    	
    	mainFont = ViewHelper.CreateMainFont(getAssets());

    	// True only for the first entry added, so exactly one GalleryData is flagged selected: the
    	// one reached last in the map's own order.
    	boolean selected = true;
    	Map<Integer, ScreamfaceProject> m = ScreamfaceProjectManager.GetProgects(GalleryActivity.this);
    	
    	if(m != null && m.size()>0){

    		// The entries are copied to a list so a ListIterator can start at the end and walk
    		// backwards; if the map iterates ids 1, 2, 3, the adapter receives 3 (selected), then
    		// 2, then 1.
    		List< Map.Entry<Integer, ScreamfaceProject>> entries = new ArrayList<Map.Entry<Integer, ScreamfaceProject>>(m.entrySet());
    		
    		// walk backwards so the newest project comes first
    		ListIterator<Map.Entry<Integer, ScreamfaceProject>> iter = entries.listIterator(entries.size()) ;
    		
    		while (iter.hasPrevious()){
    		    final Map.Entry<Integer, ScreamfaceProject> entry = iter.previous();
    		    final Integer id = entry.getKey();
    		    final ScreamfaceProject p = entry.getValue();
    		    itemAdapter.addData(new ItemAdapter.GalleryData(id,p,selected));
    		    selected = false;
    		}
    		
    		// The project count goes to analytics; an empty or null map instead shows an alert and
    		// reports 0, and the list is still set up with its padding.
    		GAC_Gallery.Root.Loaded(this,m.size());
    		
    	}else{
    		ViewHelper.ShowAlert(this,null,getString(R.string.gallery_projects_missed));
    		
    		GAC_Gallery.Root.Loaded(this,0);
    	}
    	
    	// Two TextViews of the same scaled height serve as header and footer, giving equal blank
    	// space above and below the rows; a view can sit in the list only once.
    	TextView padding = new TextView(this);
    	int heightPadding = SM.GetWithScaleKoeff2(R.array.Gallery_listViewPadding);
    	padding.setHeight(heightPadding);
    	TextView footer = new TextView(this);
    	footer.setHeight(heightPadding);
    	
    	gallery_projects_listview.addHeaderView(padding);
    	gallery_projects_listview.addFooterView(footer);
    	gallery_projects_listview.setAdapter(itemAdapter);
    	
    	// A 50-pixel vertical fade on both list edges, with the scrollbar fading when idle.
    	gallery_projects_listview.setFadingEdgeLength(50);
    	gallery_projects_listview.setVerticalFadingEdgeEnabled(true);
    	gallery_projects_listview.setScrollbarFadingEnabled(true);
    	
    	SM.UpdateActivityLayoutSize(gallery_rl);
    	
    	// Restores the index and pixel offset that onPause saved, but only when returning from the
    	// result or edit screen; other entries start at the top.
    	if(activityBack!=null)
    		if(activityBack == ACTIVITY_RESULT || activityBack == ACTIVITY_EDIT)//восстанавливаем список если пришли из результата
    			gallery_projects_listview.setSelectionFromTop(StaticApplication.GallerySavedData.listviewIndex, StaticApplication.GallerySavedData.listviewTop);
    	
    	MediaPlayerManager.SetDefMusicVolume(this);
    	
    	// The hardware back key runs the same logic as the on-screen button and differs only in
    	// the analytics label.
    	setIBackButtonPressed(new IBackButtonPressed() {
			
			@Override
			public void onPressed() {
				backButtonLogic();
				GAC_Gallery.Buttons.Back(GalleryActivity.this,"Phone");
			}
		});
    	
    	}catch(Throwable t){
			t.printStackTrace();
			GAHelper.SendE(t,true);
			ViewHelper.ShowErrorMsg(this, t);
			
			if(t instanceof NodeException){
				// the data file could not be parsed, so remove it
				File dataFile = new File(ViewHelper.GetApplicationDataPath()+"/data.xml");
				// The file is deleted only if it exists, so the next visit does not hit the same
				// parse error.
				if(dataFile.exists())
					dataFile.delete();
			}
		}
    	
    }
    
    public RelativeLayout inflatePreview(){
    	LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent, so the container is not attached here and the caller must
		// place it.
		final RelativeLayout rlContainer = (RelativeLayout) layoutInflater.inflate(SM.GetScaledResourceID(R.layout.gallery_project_preview_inflate), null);
        SM.UpdateActivityLayoutSize(rlContainer);
        
        return rlContainer;
    }
    
    /**
     * Fills the project name and wires every button with the captured id, project and position.
     * Returns null if anything throws, so callers must check for null.
     */
    public Preview makePreviewProject2(RelativeLayout rlContainer, final Integer id, final ScreamfaceProject project, final int position){
    	Preview p = null;
    	
    	try{
    	
        TextView projectName = (TextView) rlContainer.findViewById(R.id.projectNameText);
        projectName.setText(ViewHelper.GetStringResByName(project.getSoundData().getMp3ResName()));
        projectName.setTypeface(mainFont);
        projectName.setTextSize(SM.GetTextScaled(60));
        
        final ImageView ivPreview =  (ImageView) rlContainer.findViewById(R.id.previewIV);
        
        // Stops any animation already running in this image view, so a container that showed
        // another project starts still.
        previewHelper.stopAnimation2(ivPreview);
        ivPreview.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               	playProject(project,ivPreview);
            	
            	GAC_Gallery.Projects.ClickPreview(GalleryActivity.this,project.getSoundData().getMp3ResName());
            }
        });
        
        rlContainer.findViewById(R.id.gallery_btn_delete).setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	c.clickT(v);
	        	
	        	GAC_Gallery.Projects.ClickDelete(GalleryActivity.this,project.getSoundData().getMp3ResName());
	        	
	        	// Only opens a confirmation dialog; the position captured when the row was bound
	        	// is what gets removed.
	        	deleteProject(id,project,position); 
	        }
    	});
        
        rlContainer.findViewById(R.id.gallery_btn_new).setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	c.clickT(v);// анимируем кнопку и запускаем следующую функцию
	        	
	        	GAC_Gallery.Projects.ClickNew(GalleryActivity.this,project.getSoundData().getMp3ResName());
	        	
	        	Intent intent = EditActivity_.intent(GalleryActivity.this).get();
	    		// COPY_PROJECT_ID tells the editor which project to copy and the back extra lets
	    		// it return here; this activity then finishes, so it is not left on the back
	    		// stack.
	    		intent.putExtra("COPY_PROJECT_ID", id);
	    		intent.putExtra(BACK_ACTIVITY_EXTRA, EditActivity.ACTIVITY_GALLERY);
	        	startActivity(intent);	
	    		overridePendingTransition(R.anim.fade, R.anim.hold);	

	    		finish();
	        }
    		});
        
        final ImageView gallery_btn_fullscreen_iv =  (ImageView) rlContainer.findViewById(R.id.gallery_btn_fullscreen_iv);
        
        rlContainer.findViewById(R.id.gallery_btn_fullscreen).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				c.clickIV(gallery_btn_fullscreen_iv);
				
				GAC_Gallery.Projects.ClickFullscreen(GalleryActivity.this,project.getSoundData().getMp3ResName());
				
		   		goFullscreenResultActivity(project,id);
			}
		});
        
        p = new Preview();
        p.ivPreview = ivPreview;
        p.v = rlContainer;
        p.llPreviewContainer = (LinearLayout) rlContainer.findViewById(R.id.llPreviewContainer);
    	
    	}catch(Throwable t){
			t.printStackTrace();
			GAHelper.SendE(t,true);
			ViewHelper.ShowErrorMsg(this, t);
			p = null;
		}
        	
        return p;
    }
    
    /**
     * Opens the result screen with the project's sound data, its id and a back extra pointing to
     * the gallery, then finishes this activity.
     */
    public void goFullscreenResultActivity(final ScreamfaceProject project, final Integer id) {
    	final SoundData soundData = project.getSoundData();
		final Intent i = ResultActivity_.intent(GalleryActivity.this)
				.soundData(soundData)
				.get();
		
		i.putExtra("ID_EXTRA", id);
   		
		i.putExtra(BACK_ACTIVITY_EXTRA, ResultActivity.ACTIVITY_GALLERY);
		
   		startActivity(i);	
		overridePendingTransition(R.anim.fade, R.anim.hold);	

   		finish();
    }
    
    public void deleteProject(final int projectId, final ScreamfaceProject project, final int position){
    	
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);

		alertBuilder.setMessage(getString(R.string.delete_message));
		alertBuilder.setCancelable(true);
		alertBuilder.setPositiveButton(getString(R.string.system_yes),
		    new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int id) {
		        	
		        	try{
		        				        	
		        	// The row is removed from the adapter and the list is redrawn before the
		        	// project is removed from storage; position must still index the adapter's
		        	// data.
		        	itemAdapter.removeData(position);
		        	itemAdapter.notifyDataSetChanged();
		        	
		        	ScreamfaceProjectManager.RemoveProject(GalleryActivity.this,projectId,project);
		            dialog.cancel();
		        	} catch (Throwable e) {
		    			e.printStackTrace();
		    			GAHelper.SendE(e,true);
		    			ViewHelper.ShowErrorMsg(GalleryActivity.this, e);
		    		}
		        	
		        }
		    });
		alertBuilder.setNegativeButton(getString(R.string.system_no),
		    new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int id) {
		            dialog.cancel();
		        }
		    });
		alertBuilder.create().show();
    }
    
    public void playProject(ScreamfaceProject project, ImageView iv){
    	try{
		
    	// Does nothing unless the SD card is available. Both cropped images are loaded as
    	// thumbnails of the same scaled size and passed with the sound data to previewHelper,
    	// which plays them in the clicked image view.
    	if(ViewHelper.IsSDCardAvailable(this)){
		  	Bitmap b1 = ViewHelper.GetThumbnail(GalleryActivity.this,
					Uri.fromFile(new File(project.getPathLeftSmileCrop())), SM.GetIntScaled(400));
		   	Bitmap b2 = ViewHelper.GetThumbnail(GalleryActivity.this,
					Uri.fromFile(new File(project.getPathRightSmileCrop())), SM.GetIntScaled(400));
	
		   	previewHelper.initAndPlay(project.getSoundData(), iv, b1, b2);
    	}
	
		} catch (Throwable e) {
			e.printStackTrace();
			GAHelper.SendE(e,true);
			ViewHelper.ShowErrorMsg(GalleryActivity.this, e);
		}
    	
    }
    
    @Override
    public void onPause() {
        super.onPause();

        try{
        
        // Saves the first visible position and how far its view is offset. For example, index 3
        // with top -40 means row 3 is scrolled 40 pixels past the list's top edge. The header
        // counts as a position, and an empty list saves top 0.
        int index = gallery_projects_listview.getFirstVisiblePosition();
		View v = gallery_projects_listview.getChildAt(0);
		int top = (v == null) ? 0 : v.getTop();
		StaticApplication.GallerySavedData.listviewIndex = index;
		StaticApplication.GallerySavedData.listviewTop = top;
		
		// Stops any preview still playing when the screen leaves the foreground.
		previewHelper.stopPlaying();
		} catch (Throwable e) {
			e.printStackTrace();
			GAHelper.SendE(e,false);
			ViewHelper.ShowErrorMsg(GalleryActivity.this, e);
		}
    }

    @Click
    public void galery_samples_btn(View v){
    	c.clickT(v);
    	
    	GAC_Gallery.Buttons.Samples(this);
    	
    	// Opens the samples menu tagged as shown from the gallery; while it is open, back closes
    	// it instead of leaving.
    	samplesPreviewController.show(SamplesPreviewControllerCached.ShowedFrom.GALLERY);
    }
	
	//НАЧАЛО меню
	@Click
	public void btn_back(){
		c.clickT(btn_back_res);
		
		backButtonLogic();
		
		GAC_Gallery.Buttons.Back(this,"App");
	}
	
	/**
	 * Shared by the on-screen and hardware back actions.
	 */
	public void backButtonLogic(){
		if(samplesPreviewController.isMenuShowed()){
			samplesPreviewController.hide();
		}else{
		
			startMainMenu();
		}
	}
	
	/**
	 * Finishes after starting the main menu, so back from there does not return to the gallery.
	 */
	public void startMainMenu(){
		Intent intent = MainMenuActivity_.intent(this).get();
    	startActivity(intent);	
		overridePendingTransition(R.anim.fade, R.anim.hold);	
   		finish();
	}
	//КОНЕЦ меню
	
    @Override
    public void onStart() {
      super.onStart();
      GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
      super.onStop();
      
      // Clears the image loader's in-memory cache whenever the screen stops, freeing its cached
      // bitmaps.
      ImageLoader.getInstance().clearMemoryCache();
      
      GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

}
