/*
 * An editing screen where the user fills a left and a right smile picture and picks a sound, then
 * moves on to ResultActivity. onCreate sets the locale and layout, and afterViews then wires the
 * photo picker, sound panel and shop callbacks to updateCreateButton and updateUI.
 * currentSoundsGroup is shared state: the panel's group listener writes it, while onResume, the
 * achievement callback and the purchase callback read it to choose between the buy, free and
 * create buttons. Back navigation closes any open menu first, then asks for confirmation or leaves
 * for the screen named by the activityBack extra, deleting the picker's files on the way out.
 * Picture, crop and purchase results are forwarded to the picker and shop controllers.
 */
package com.cynotro.screamface.free;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.cynotro.screamface.code.Achievments.Screamface.AchievmentsController;
import com.cynotro.screamface.code.Achievments.SessionMPoints.MPoints;
import com.cynotro.screamface.code.Analytics.GAC.GAC_Edit;
import com.cynotro.screamface.code.Analytics.GAHelper;
import com.cynotro.screamface.code.DataPreferences.Prefs;
import com.cynotro.screamface.code.Graphic.SM;
import com.cynotro.screamface.code.Media.MediaPlayerManager;
import com.cynotro.screamface.code.ProjectData.Sounds.SoundData;
import com.cynotro.screamface.code.ProjectData.Sounds.SoundsDataHelper;
import com.cynotro.screamface.code.Shop.ShopController;
import com.cynotro.screamface.code.Shop.ShopInitializer;
import com.cynotro.screamface.code.ViewControllers.C;
import com.cynotro.screamface.code.ViewControllers.Panel.PanelController;
import com.cynotro.screamface.code.ViewControllers.Panel.PanelSoundsController;
import com.cynotro.screamface.code.ViewControllers.Progress.ProgressController;
import com.cynotro.screamface.code.ViewControllers.Samples.SamplesPreviewControllerCached;
import com.cynotro.screamface.code.ViewControllers.Smile.SmilePhotoPickerController;
import com.cynotro.screamface.code.ViewControllers.ViewHelper;
import com.cynotro.screamface.code.Widget.CustomScrollView;
import com.kbeanie.imagechooser.api.ChooserType;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.Touch;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.WindowFeature;
import org.androidannotations.annotations.res.AnimationRes;

@EActivity
@Fullscreen
@WindowFeature(Window.FEATURE_NO_TITLE)
public class EditActivity extends BaseScreamFaceActivity {
	/**
	 * Extra keys: the screen to return to and the id of a project to copy into this editor.
	 */
	public static final String BACK_ACTIVITY_EXTRA = "BACK_ACTIVITY_EXTRA";
	public static final String COPY_PROJECT_ID = "COPY_PROJECT_ID";
	
	/**
	 * Values expected in the BACK_ACTIVITY_EXTRA extra; MAINMENU and RESULT both lead back to the
	 * main menu.
	 */
	public static final Integer ACTIVITY_MAINMENU = 1;
	public static final Integer ACTIVITY_GALLERY = 2;
	public static final Integer ACTIVITY_RESULT = 3;
	
	@AnimationRes() Animation anim_fade_in;
	@AnimationRes() Animation anim_fade_out;
	@AnimationRes() Animation anim_from_top;
	@AnimationRes() Animation anim_from_left;
	@AnimationRes() Animation anim_from_right;
	@AnimationRes() Animation anim_swing;
	
	@ViewById() protected RelativeLayout inner_rl;
	@ViewById() protected RelativeLayout edit_rl;
	@ViewById() protected RelativeLayout edit_panel;
	@ViewById() public RelativeLayout panel_tab_container;
	@ViewById() public ImageView btn_achiev;
	@ViewById() public ImageView btn_back_res;
	@ViewById() public View loadingPanel;
	
	@ViewById() public ImageView edit_smile_left;
	@ViewById() public RelativeLayout edit_smile_left_empty;
	@ViewById() public RelativeLayout edit_smile_left_loaded;
	@ViewById() public TextView edit_smile_left_add_text;
	
	@ViewById() public ImageView edit_smile_right;
	@ViewById() public RelativeLayout edit_smile_right_empty;
	@ViewById() public RelativeLayout edit_smile_right_loaded;
	@ViewById() public TextView edit_smile_right_add_text;
	
	@ViewById() public ImageView edit_smile_menu_crop;
	@ViewById() public View edit_panel_btn_left;
	@ViewById() public View edit_panel_btn_right;
	
	@ViewById() public ImageView edit_btn_free;
	@ViewById() public ImageView edit_btn_getpack;
	@ViewById() public ImageView edit_btn_create;
	@ViewById() public ImageView edit_btn_swap;
	@ViewById() public ImageView edit_panel_btn_left_res;
	@ViewById() public ImageView edit_panel_btn_right_res;
	@ViewById() public ImageView edit_panel_tabs;
	@ViewById() public ImageView edit_visual_tab_block1;
	@ViewById() public ImageView edit_visual_tab_block2;
	@ViewById() public ImageView edit_visual_tab_block3;
	@ViewById() public TextView panel_tab_btn_text1_sel;
	@ViewById() public TextView panel_tab_btn_text2_sel;
	@ViewById() public TextView panel_tab_btn_text3_sel;
	
	@ViewById() public LinearLayout edit_panel_sounds_container;
	@ViewById() public CustomScrollView edit_panel_sounds_container_scroll;
	
	@Bean C c;
	/**
	 * When set, a loading progress is shown until the picker has initialized its project, and then
	 * this project is copied in.
	 */
	@Extra(COPY_PROJECT_ID) Integer copypPojectId;
	/**
	 * A null value, or one other than the three constants, matches no branch in the back logic, so
	 * no navigation happens.
	 */
	@Extra(BACK_ACTIVITY_EXTRA) Integer activityBack;
	
	@Bean ProgressController progressController;
	@Bean SmilePhotoPickerController smilePhotoController;
	@Bean PanelController panelController;
	@Bean SamplesPreviewControllerCached samplesPreviewController;
	@Bean ShopController shopController;
	@Bean AchievmentsController achievmentsController;
	
	/**
	 * Last group reported by the sound panel; it stays null until the panel first reports a
	 * change.
	 */
	SoundsDataHelper.SoundsGroup currentSoundsGroup;
	
	/**
	 * Created on the background thread in initAtBackgroundProcess.
	 */
	Prefs prefs;
	
	/**
	 * Sound preview playback is stopped and the shop is paused whenever the screen leaves the
	 * foreground.
	 */
	@Override
	public void onPause() {
		super.onPause();
		panelController.getSoundsController().stopPlaying();
		shopController.onStop();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The buttons are refreshed on return, since a purchase or an unlock may have happened
		// while another screen was shown.
		updateUI(currentSoundsGroup);
		
		achievmentsController.checkForNewAchievements(EditActivity.this, new AchievmentsController.AchievementListener() {

			@Override
			public void onAchievementUnlocked(AchievmentsController.Achievements achievement) {
				// Only the horror pack unlock changes which button updateUI picks, so other
				// achievements do not trigger a refresh.
				if(achievement == AchievmentsController.Achievements.HORROR_PACK) {
					EditActivity.this.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							updateUI(currentSoundsGroup);
						}
					});
				}
			}
			
		});
		
		// Both popup menus start closed whenever the screen comes back.
		achievmentsController.hideMenu();
		smilePhotoController.getSmileMenuController().hideMenu();
		adController.setAchievmentsController(achievmentsController);
		shopController.onStart();
	}
	
	@Override
	public void onStart() {
		super.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }
	
	@Override
    public void onStop() {
    	super.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
	
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	shopController.onDestroy();
    }
	
	// A camera or gallery result may reach this screen made again, so the chooser's state is kept.
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		smilePhotoController.saveState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		smilePhotoController.restoreState(savedInstanceState);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SM.SetLocale(this);
		SM.SetLayout(this, R.layout.edit);
		
		// Volume keys then adjust the music stream instead of the ringer.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
	
	/**
	 * Picks one of three buttons: the buy button for the locked sound group without VIP sounds,
	 * the free button for the achievement group while the horror pack is still locked, and the
	 * create button otherwise. For example, the achievement group after the unlock falls through
	 * to create.
	 */
	@UiThread
	public void updateUI(SoundsDataHelper.SoundsGroup group) {
		if(group == shopController.lockedSoundsGroup && !StaticApplication.isVIPSoundsAvailable()) {
			edit_btn_getpack.setVisibility(View.VISIBLE);
			edit_btn_create.setVisibility(View.GONE);
			edit_btn_free.setVisibility(View.GONE);
		} else if(group == shopController.lockedAchievGroup && !StaticApplication.isHorrorPackAchievementUnlocked()) {
			edit_btn_getpack.setVisibility(View.GONE);
			edit_btn_create.setVisibility(View.GONE);
			edit_btn_free.setVisibility(View.VISIBLE);
		} else {
			edit_btn_getpack.setVisibility(View.GONE);
			edit_btn_create.setVisibility(View.VISIBLE);
			edit_btn_free.setVisibility(View.GONE);
		}
		updateCreateButton();
		edit_rl.invalidate();
	}
	
	/**
	 * Any touch on the inner area closes the achievements menu and the smile menu.
	 */
	@Touch void inner_rl(MotionEvent event, View v) {
		achievmentsController.hideMenu();
		smilePhotoController.getSmileMenuController().hideMenu();
	}
	
	/**
	 * All setup runs inside one try block, so a failure part way through leaves the later steps
	 * undone and is only logged, reported and shown.
	 */
	@AfterViews
	protected void afterViews() {
		try {
			MPoints.Init(this);
			SM.UpdateActivityLayoutSize(edit_rl, true);
			
			// Annotated @Background, so this call returns at once and the work runs off the UI
			// thread.
			initAtBackgroundProcess();
			// Sets the create button's enabled or dimmed look before any listener fires.
			updateCreateButton();
			
			smilePhotoController.setISmileChanged(new SmilePhotoPickerController.ISmileChanged() {
				@Override
				public void onSmileInitialized(boolean initialized) {
					// Besides refreshing the create button, the application's ad task is updated
					// whenever a smile's state changes.
					updateCreateButton();
					((StaticApplication)getApplication()).updateAdTask();
				}
			});
			
			panelController.getSoundsController().setISoundChanged(new PanelSoundsController.ISoundChanged() {
				
				@Override
				public void onSoundChecked(boolean soundChecked) {
					updateCreateButton();
				}
			});
			
			panelController.init(new PanelController.OnSoundGroupChangedListener() {
				
				@Override
				public void onChange(SoundsDataHelper.SoundsGroup currentSoundGroup) {
					// The group is stored before updateUI so that later refreshes from onResume or
					// a purchase use the same group.
					currentSoundsGroup = currentSoundGroup;
					updateUI(currentSoundGroup);
					
				}
			});
			
			shopController.getInitializer().setICheckPackageBuyedListener(new ShopInitializer.ICheckPackageBuyedListener() {
				
				@Override
				public void itemSoundPackBuyed() {
					// A completed sound pack purchase swaps the buy button for create through the
					// same three-way check.
					updateUI(currentSoundsGroup);
				}
				
				@Override
				public void itemDonateVersionBuyed() {
					
				}
				
				@Override
				public void itemAdDisableBuyed() {
					
				}
			});
			
			shopController.getInitializer().initAppData(null);
			
			// The progress shown here is dismissed in onInit, after the copy has been applied.
			if(copypPojectId != null) {
				progressController.show(ProgressController.TYPE.LOADING);
			}
			
			smilePhotoController.initProjectData(new SmilePhotoPickerController.ProjectInitListener() {
				
				@Override
				public void onInit() {
					if(copypPojectId != null) {
						smilePhotoController.setCopyProject(copypPojectId);
						progressController.dismiss();
					}
				}
			});
			
			MediaPlayerManager.SetDefMusicVolume(this);
			
			// The hardware back key runs the same logic as the on-screen button and is only tagged
			// differently in analytics.
			this.setIBackButtonPressed(new IBackButtonPressed() {
				
				@Override
				public void onPressed() {
					backButtonLogic();
					GAC_Edit.Buttons.Back(EditActivity.this, "Phone");
				}
			});
		}catch(Throwable e) {
			e.printStackTrace();
			GAHelper.SendE(e, true);
			ViewHelper.ShowErrorMsg(this, e);
		}
	}
	
	/**
	 * The samples window is shown only on the first visit: the preference flag is written right
	 * after it is shown, so later visits skip it.
	 */
	@Background
	public void initAtBackgroundProcess() {
		prefs = new Prefs(this);
		if(!prefs.get().getBoolean("PREFS_SAMPLES_WINDOW_SHOWED", false)) {
			samplesPreviewController.show(SamplesPreviewControllerCached.ShowedFrom.EDIT);
			// commit writes synchronously, which is acceptable here because this method runs on a
			// background thread.
			prefs.get().edit().putBoolean("PREFS_SAMPLES_WINDOW_SHOWED", true).commit();
		}
		
		GAC_Edit.Root.Loaded(this);
	}
	
	/**
	 * True only when both smiles are initialized and a sound is checked.
	 */
	public boolean projectFinished() {
		return smilePhotoController.isSmilesInitialized() && panelController.getSoundsController().isSoundChecked();
	}
	
	/**
	 * A finished project enables the button through C.Enable; otherwise alpha 130 of 255 draws it
	 * at about half opacity while it stays clickable.
	 */
	public void updateCreateButton() {
		if(projectFinished()) {
			C.Enable(edit_btn_create);
		} else {
			edit_btn_create.setAlpha(130);
		}
		edit_btn_create.invalidate();
	}
	
	@Click public void edit_btn_getpack() {
		c.clickT(edit_btn_getpack);
		
		shopController.sendBuyRequest(ShopController.ItemIDSoundPackShit.first, EditActivity.this);
		GAC_Edit.Buttons.BuyPack(EditActivity.this);
	}
	
	@Click public void edit_btn_free() {
		c.clickT(edit_btn_free);
		
		if(!achievmentsController.isMenuShowed()) {
			achievmentsController.showMenu();
		} else {
			achievmentsController.hideMenu();
		}
		
		GAC_Edit.Buttons.GetFree(EditActivity.this);
	}
	
	/**
	 * An unfinished project only shows a hint and logs the attempt with false. A finished one logs
	 * true, counts the action, passes the sound data and project id to ResultActivity and finishes
	 * this screen, so back does not return here.
	 */
	@Click() public void edit_btn_create() {
		if(!projectFinished()) {
			Toast.makeText(EditActivity.this, R.string.choose_content, Toast.LENGTH_LONG ).show();
			GAC_Edit.Buttons.Create(EditActivity.this, smilePhotoController.isLeftSmileInitialized(), smilePhotoController.isRightSmileInitialized(),
					panelController.getSoundsController().getCurrentSoundsGroup().toString(),
					panelController.getSoundsController().getCurrentSound(), false);
			return;
		}
		GAC_Edit.Buttons.Create(EditActivity.this, smilePhotoController.isLeftSmileInitialized(), smilePhotoController.isRightSmileInitialized(),
				panelController.getSoundsController().getCurrentSoundsGroup().toString(),
				panelController.getSoundsController().getCurrentSound(), true);
		
		c.clickT(edit_btn_create);
		
		MPoints.LogActionCreate(panelController.getSoundsController().getCurrentSoundsGroup());
		
		SoundData soundData = panelController.getSoundsController().getCurSoundData();
		int id = smilePhotoController.getProjectId();
		Intent intent = ResultActivity_.intent(this).soundData(soundData).get();
		intent.putExtra("ID_EXTRA", id);
		// ResultActivity is told it came from the editor, which is how it can route its own back
		// navigation.
		intent.putExtra("BACK_ACTIVITY_EXTRA", ResultActivity.ACTIVITY_EDIT);
		startActivity(intent);
		overridePendingTransition(R.anim.fade, R.anim.hold);
		finish();
	}
	
	// Picture picked from the gallery
	@OnActivityResult(ChooserType.REQUEST_PICK_PICTURE)  
	void onResultPick(int resultCode, Intent data) {  
	    smilePhotoController.resultPickPicture(resultCode, data);
	}
	
	// Picture captured with the camera
	@OnActivityResult(ChooserType.REQUEST_CAPTURE_PICTURE)  
	void onResultCapture(int resultCode, Intent data) {  
	    smilePhotoController.resultCapturePicture(resultCode, data);
	}
	
	// Picture cropped
	@OnActivityResult(SmilePhotoPickerController.REQUEST_CODE_CROP_IMAGE)  
	void onResultCROP(int resultCode, Intent data) {  
	    smilePhotoController.resultCrop(resultCode, data);
	}
	
	// In-app purchase result
	@OnActivityResult(713)
	void onResultBuyRequest(int resultCode, Intent data) {
		// The purchase result is passed on with the same request code, 713, that this handler
		// listens for.
		shopController.onActivityResult(713, resultCode, data);
	}
	
	@Click public void btn_back() {
		c.clickT(btn_back_res);
		backButtonLogic();
		
		GAC_Edit.Buttons.Back(EditActivity.this, "App");
	}
	
	/**
	 * Checked in priority order: an open samples window, then the achievements menu, then the
	 * smile menu each close first; with nothing open, initialized smiles ask for confirmation
	 * before leaving, and otherwise the screen leaves at once. The analytics call at the end runs
	 * in every case.
	 */
	public void backButtonLogic() {
		if(samplesPreviewController.isMenuShowed()) {
			samplesPreviewController.hide();
		} else if(achievmentsController.isMenuShowed()) {
			achievmentsController.hideMenu();
		} else if(smilePhotoController.getSmileMenuController().isMenuShowed()) {
			smilePhotoController.getSmileMenuController().hideMenu();
		}
		else if(smilePhotoController.isSmilesInitialized())
			showBackButtonYNAlert();
		else {
			// Both the main menu and the result screen lead back to the main menu.
			if(activityBack == ACTIVITY_MAINMENU || activityBack == ACTIVITY_RESULT) {
				startMainMenu();
			} else if(activityBack == ACTIVITY_GALLERY) {
				startGalleryActivity();
			}
		}
		
		GAC_Edit.Buttons.ClickBackData(EditActivity.this, smilePhotoController.isLeftSmileInitialized(), smilePhotoController.isRightSmileInitialized(),
				panelController.getSoundsController().getCurrentSoundsGroup().toString(),
				panelController.getSoundsController().getCurrentSound());
	}
	
	/**
	 * The picker's files are deleted before leaving, and finish removes this screen from the back
	 * stack.
	 */
	public void startMainMenu() {
		smilePhotoController.deleteAllFiles();
		MainMenuActivity_.intent(EditActivity.this).start();

		overridePendingTransition(R.anim.fade, R.anim.hold);
		finish();
	}
	
	public void startGalleryActivity() {
		// The gallery is told it was opened from the editor through its own back extra.
		smilePhotoController.deleteAllFiles();
		Intent intent = GalleryActivity_.intent(EditActivity.this).get();
		intent.putExtra("BACK_ACTIVITY_EXTRA", GalleryActivity.ACTIVITY_EDIT);
		startActivity(intent);
		
		overridePendingTransition(R.anim.fade, R.anim.hold);
		finish();
	}
	
	/**
	 * Exit leaves for the same target as the back logic, with the picker's files deleted; Cancel
	 * and a tap outside only close the dialog and keep the edits.
	 */
	public void showBackButtonYNAlert() {
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(EditActivity.this);
		alertBuilder.setMessage(getString(R.string.edit_quit_message));
         alertBuilder.setCancelable(true);
         alertBuilder.setPositiveButton(getString(R.string.edit_quit_message_exit),
                 new DialogInterface.OnClickListener() {
                     public void onClick(DialogInterface dialog, int id) {
                    	 if(activityBack == ACTIVITY_MAINMENU || activityBack == ACTIVITY_RESULT) {
       						startMainMenu();
       					 } else if(activityBack == ACTIVITY_GALLERY) {
       						startGalleryActivity();
       					 }
                          dialog.cancel();
                          GAC_Edit.Root.ShowExitDialog(EditActivity.this, "Exit");
                     }
                 });
         
         alertBuilder.setNegativeButton(getString(R.string.system_cancel), new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int id) {
                  dialog.cancel();
                  GAC_Edit.Root.ShowExitDialog(EditActivity.this, "Cancel");
             }
         });
         
         AlertDialog alert = alertBuilder.create();
         alert.show();
	}
}
