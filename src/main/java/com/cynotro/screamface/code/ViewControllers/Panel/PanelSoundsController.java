/*
 * Shows the sounds of one group at a time and tracks which sound is chosen. updateByGroup either
 * reuses a cached layout or marks the group as building and hands it to processSoundData.
 * processSoundData parses the group's sound data off the main thread, builds one row per sound and
 * caches the result, then asks the UI thread to show it if the group is still current. Tapping a
 * row plays its sound through one named player and checks its radio button, while tapping the
 * radio alone selects silently. Both paths set currentSound, soundChecked and currentSoundData and
 * notify the ISoundChanged listener.
 */
package com.cynotro.screamface.code.ViewControllers.Panel;

import static com.cynotro.screamface.code.Graphic.SM.GetScaledResourceID;
import static com.cynotro.screamface.code.Graphic.SM.GetTextScaled;
import static com.cynotro.screamface.code.Graphic.SM.GetWithScaleKoeff2;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cynotro.screamface.code.Achievments.SessionMPoints.MPoints;
import com.cynotro.screamface.code.Analytics.GAC.GAC_Edit;
import com.cynotro.screamface.code.Analytics.GAHelper;
import com.cynotro.screamface.code.Media.MediaPlayerManager;
import com.cynotro.screamface.code.Media.MediaPlayerManager.OnCompletion;
import com.cynotro.screamface.code.ProjectData.Sounds.SoundData;
import com.cynotro.screamface.code.ProjectData.Sounds.SoundsDataHelper.SoundsGroup;
import com.cynotro.screamface.code.ProjectData.Sounds.XML.SoundsDataXMLParser;
import com.cynotro.screamface.code.ViewControllers.GRadioGroup;
import com.cynotro.screamface.code.ViewControllers.ViewHelper;
import com.cynotro.screamface.free.EditActivity;
import com.cynotro.screamface.free.R;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

@EBean
public class PanelSoundsController {
	
	/**
	 * Told false whenever a group is shown and true whenever a sound is chosen.
	 */
	public interface ISoundChanged{void onSoundChecked(boolean checked);	}

	@RootContext EditActivity 	activity;	
	
	/**
	 * Key of the single player in the manager, used for every play and stop.
	 */
	String 		mpSoundsPlayer = "mpSoundsPlayer";
	MediaPlayerManager mediaPlayerManager;	
	/**
	 * The play icon now showing pause; it is shared by rows of all groups, so one tap resets
	 * whichever icon was set last.
	 */
	ImageView 							curIvPlay;
	SoundData 							currentSoundData;
	SoundsGroup							currentSoundsGroup;
	Typeface 							mainFont;
	/**
	 * One built layout per group, reused on later visits. While a group's build runs its entry
	 * holds no layout and false; a built entry holds true. Written by the background builds too.
	 */
	Map<SoundsGroup,Pair<LinearLayout,Boolean>> 		cacheLayouts = new ConcurrentHashMap<SoundsGroup,Pair<LinearLayout,Boolean>>();
	ISoundChanged iSoundChanged;
	/**
	 * Resource name of the chosen sound; it is empty after each group change until a row is
	 * tapped.
	 */
	String								currentSound="";
	boolean 							soundChecked=false;
	/**
	 * Every radio button ever built is added here, whatever its group.
	 */
	GRadioGroup 						gr = new GRadioGroup();		
	
	
	/**
	 * Must run before any row is built or tapped, because rows use the font and the player. The
	 * fading edge is 20 pixels.
	 */
	public void init(){
		mainFont = ViewHelper.CreateMainFont(activity.getAssets());
		
		mediaPlayerManager = new MediaPlayerManager();
		mediaPlayerManager.addMPlayer(mpSoundsPlayer);
		
		activity.edit_panel_sounds_container_scroll.setFadingEdgeLength(20);
		activity.edit_panel_sounds_container_scroll.setVerticalFadingEdgeEnabled(true);
	}
	
	/**
	 * Does nothing before init, when there is no player yet.
	 */
	public void stopPlaying(){
		if(mediaPlayerManager!=null)
			mediaPlayerManager.stop(mpSoundsPlayer);
	}
	
	// Shows a cached group at once, otherwise builds it in the background.
	public void updateByGroup(SoundsGroup g){
		// The loading panel stays up until updatePanelUI hides it, so for a group still building
		// it stays until that build is shown.
		activity.loadingPanel.setVisibility(View.VISIBLE);			
		currentSoundsGroup = g;
		currentSound = "";
		// The selection is cleared on each call, even when the same group is chosen again.
		setSoundChecked(false);
		if(iSoundChanged!=null)
		   	iSoundChanged.onSoundChecked(false);
		
		if(cacheLayouts.containsKey(g)){				
			LinearLayout elementsContainer = cacheLayouts.get(g).first;
			// Still building: its build shows it when it ends.
			if(elementsContainer==null) return;
			updatePanelUI(elementsContainer);
			gr.reset();
		}else{				
			// Not cached yet, so it is marked as building and built once. The background build
			// ends by calling updateByGroup again, which then takes the cached path.
			cacheLayouts.put(g, new Pair<LinearLayout, Boolean>(null, false));
			processSoundData(g);
		}
	}
	
	public SoundsGroup getCurrentSoundsGroup(){
		return currentSoundsGroup;
	}
	
	@Background 
	public void processSoundData(SoundsGroup g){
		
		try{
			// Runs on a background thread; the rows are built here and attached later from the UI
			// thread.
			List<SoundData> data = SoundsDataXMLParser.Parse(g, activity.getResources());
			
			LinearLayout elementsContainer = new LinearLayout(activity);
			elementsContainer.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			elementsContainer.setLayoutParams(layoutParams);
			
			for(int i=0; i< data.size(); i++)	{
				SoundData sd = data.get(i);				
				
				LinearLayout v = createSoundView(sd);				
				
				elementsContainer.addView(v );
				// Dividers go only between rows: 3 sounds give 3 rows and 2 lines, 5 children in
				// all.
				if(i<data.size()-1) elementsContainer.addView(createDivLine());
			}

			// The entry now holds the layout, so later visits to this group skip the build.
			cacheLayouts.put(g, new Pair<LinearLayout, Boolean>(elementsContainer, true));			
			// Re-enters updateByGroup only if g is still the chosen group; a group the user
			// switched to meanwhile is shown by its own visit or build.
			updatePanelUITrhead(elementsContainer);
		}catch (Throwable ex){
			// Dropping the building marker lets the next visit retry the build. A marker left in
			// place would make every later visit return early with the loading panel still
			// showing.
			cacheLayouts.remove(g);
			ex.printStackTrace();
			GAHelper.SendE(ex,true);
			ViewHelper.ShowErrorMsg(activity, ex);
		}
		
	}
	
	@UiThread 
	public void updatePanelUITrhead(LinearLayout elementsContainer){
		// Runs on the UI thread and is locked on this controller while it reads the cache and the
		// current group.
		synchronized (this) {
			Pair<LinearLayout,Boolean> current = cacheLayouts.get(currentSoundsGroup);
			// Identity check against the current group's cached layout. Say A is building and the
			// user picks cached B: when A's build ends, B is current and its layout differs, so
			// nothing happens. If the user picks A again before the build ends, that visit returns
			// early, and later the check matches and A is shown.
			if(current!=null && current.first==elementsContainer)
				updateByGroup(currentSoundsGroup);
		}
			
	}
	
	public void updatePanelUI(LinearLayout elementsContainer){
		// Clearing first matters because the cached layout may be the one already attached, and
		// Android refuses to add a view that still has a parent.
		activity.edit_panel_sounds_container.removeAllViews();
		
		// Scrolls to the top so each group starts at its first sound.
		activity.edit_panel_sounds_container_scroll.fullScroll(View.FOCUS_UP);
		activity.edit_panel_sounds_container.addView(elementsContainer);
		
		activity.loadingPanel.setVisibility(View.GONE);
	}
	
	public ImageView createDivLine(){
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(GetWithScaleKoeff2(R.array.PanelSC_divLine_width), GetWithScaleKoeff2(R.array.PanelSC_divLine_height));
		params.gravity=Gravity.CENTER_HORIZONTAL;
		params.rightMargin = GetWithScaleKoeff2(R.array.PanelSC_divLine_rightMargin);		
		
		ImageView iv = new ImageView(activity);
		iv.setImageResource(R.drawable.edit_panel_scroll_line);
		iv.setLayoutParams(params);
		iv.setScaleType(ScaleType.FIT_XY);
		return iv;
	}

	/**
	 * Scales the size linearly to fit. At fSise 40, text 200 wide aimed at 100 gets 40*100/200 =
	 * 20. Empty text or zero-width bounds divide by zero in float, giving an infinite or NaN size
	 * rather than an exception.
	 */
	public static void SetTextSizeForWidth(Paint paint, float desiredWidth,  String text, int fSise) {        
	    final float testTextSize = fSise;
	    paint.setTextSize(testTextSize);
	    Rect bounds = new Rect();
	    paint.getTextBounds(text, 0, text.length(), bounds);
	    float desiredTextSize = testTextSize * desiredWidth / bounds.width();
	    paint.setTextSize(desiredTextSize);
	}	

	
	public boolean isSoundChecked(){
		return soundChecked;
	}
	public void setSoundChecked(boolean checked){
		soundChecked=checked;
	}
	public String getCurrentSound(){
		return currentSound;
	}
	
	public LinearLayout createSoundView(final SoundData soundData){
		// The audio is the raw resource named by the sound's mp3 name, and the shown label is the
		// string resource with that same name.
		final Uri soundPath = ViewHelper.UriFromRes(activity.getResources(), ViewHelper.getRawIdByName(soundData.getMp3ResName()));
						
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(GetWithScaleKoeff2(R.array.PanelSC_soundName_width), GetWithScaleKoeff2(R.array.PanelSC_soundName_height));
		params2.leftMargin = GetWithScaleKoeff2(R.array.PanelSC_soundName_leftMargin);
		TextView soundName = new TextView(activity);
		soundName.setTextColor(activity.getResources().getColor(R.color.background_color_white));
		soundName.setTextSize(GetTextScaled(55.0f));
		
		String name = ViewHelper.GetStringResByName(soundData.getMp3ResName());
		
		soundName.setText(name);
		
		soundName.setShadowLayer(0.8f, 0.0f, 0.0f, Color.GRAY);
		soundName.setGravity(Gravity.CENTER_VERTICAL);
		soundName.setTypeface(mainFont);
		soundName.setLayoutParams(params2);
		
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);				
		params3.weight=1.0f;	
		new View(activity).setLayoutParams(params3);
				
		LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(GetWithScaleKoeff2(R.array.PanelSC_ivPlay_width), GetWithScaleKoeff2(R.array.PanelSC_ivPlay_height));
		params4.gravity=Gravity.CENTER_VERTICAL;
		params4.rightMargin = GetWithScaleKoeff2(R.array.PanelSC_ivPlay_rightMargin);		
				
		final ImageView ivPlay = new ImageView(activity);				
		ivPlay.setImageResource( GetScaledResourceID(R.drawable.edit_panel_scroll_play) );
		ivPlay.setLayoutParams(params4);
		
		
		LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(GetWithScaleKoeff2(R.array.PanelSC_radioButton_width), GetWithScaleKoeff2(R.array.PanelSC_radioButton_height));
		params5.gravity=Gravity.CENTER_VERTICAL;
		params5.leftMargin = GetWithScaleKoeff2(R.array.PanelSC_radioButton_leftMargin);
		
		final RadioButton radioButton = new RadioButton(activity);
		// A transparent button drawable hides the standard circle, so only the background selector
		// shows the checked state.
		radioButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
		radioButton.setBackgroundResource(GetScaledResourceID(R.drawable.edit_panel_check_selector));					
		radioButton.setLayoutParams(params5);
		
		ViewGroup.MarginLayoutParams params1 = new ViewGroup.MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		final LinearLayout soundContainer = new LinearLayout(activity);
		soundContainer.setBackgroundResource(R.drawable.edit_panel_sound_pressed_selector);
		soundContainer.setClickable(true);				
		soundContainer.setLayoutParams(params1);
				
		soundContainer.addView(soundName);
		soundContainer.addView(ivPlay);
		soundContainer.addView(radioButton);
		
		
		// Tapping the row selects the sound and plays it.
		soundContainer.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				gr.setChecked(radioButton);
				
				// The previous icon returns to play before this one shows pause, and the
				// completion callback sets this one back to play.
				if(curIvPlay !=null) 
					curIvPlay.setImageResource( GetScaledResourceID(R.drawable.edit_panel_scroll_play) );
				
				curIvPlay = ivPlay;
				ivPlay.setImageResource( GetScaledResourceID(R.drawable.edit_panel_scroll_pause) );
				
				currentSoundData = soundData;
				// Stopping first ends any sound still playing before the new one starts on its own
				// thread.
				mediaPlayerManager.stop(mpSoundsPlayer);	mediaPlayerManager.playNewThread(activity, mpSoundsPlayer, soundPath ,false, true,new OnCompletion(){
					@Override
					public void onCompletion() {
						ivPlay.setImageResource( GetScaledResourceID(R.drawable.edit_panel_scroll_play) );					
					}
				});	
				
				setSoundChecked(true);	
				currentSound = soundData.getMp3ResName();
				if(iSoundChanged!=null)
					iSoundChanged.onSoundChecked(soundData==null?false:true);
				
				// Logs the group shown at tap time, taken from currentSoundsGroup.
				GAC_Edit.SoundsPanel.SoundClick(activity, "Played | ", currentSoundsGroup.toString(), soundData.getMp3ResName());
				MPoints.LogActionPlaySound(currentSoundsGroup);				
			}
		});
		
		// Tapping the radio button selects the sound without playing it.
		radioButton.setOnClickListener(new OnClickListener() {			

			@Override
			public void onClick(View v) {
				
				// Same selection state as a row tap, but no playback, no icon change and no points
				// logged.
				gr.setChecked(v);
				
				currentSoundData = soundData;
				setSoundChecked(true);	
				currentSound = soundData.getMp3ResName();
				if(iSoundChanged!=null)
					iSoundChanged.onSoundChecked(soundData==null?false:true);
				
				GAC_Edit.SoundsPanel.SoundClick(activity, "Silent | ", currentSoundsGroup.toString(), soundData.getMp3ResName());
			}
		});		
			
		// Joins the shared radio group so that checking goes through gr for every row.
		gr.add(radioButton);
		
		return soundContainer;
	}

	public void setISoundChanged(ISoundChanged iSoundChanged) {
		this.iSoundChanged = iSoundChanged;
	}
	
	/**
	 * Last sound chosen. Unlike currentSound and soundChecked, it is not cleared by updateByGroup.
	 */
	public SoundData getCurSoundData(){
		return currentSoundData;
	}
	
}
