/*
 * Takes a video path and a sound resource name from intent extras, lets the user sign in through
 * the embedded user-settings fragment, and uploads the video with a title and description once the
 * publish permission is held. Both session state changes and the upload button go through
 * statusCallback. That callback either publishes at once or first asks for the permission and
 * publishes from the request's own callback. publishVideo shows a spinner and sends the upload and
 * a separate profile request. The upload ends in success or fail, which post their toast, spinner
 * dismissal and analytics event to the UI thread.
 */
package com.cynotro.screamface.free;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.UserSettingsFragment;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.cynotro.screamface.code.Analytics.GAC.GAC_Actions;
import com.cynotro.screamface.code.Analytics.GAHelper;
import com.cynotro.screamface.code.SFConsts;
import com.cynotro.screamface.code.ViewControllers.Rating.PreRate;
import com.cynotro.screamface.code.ViewControllers.ViewHelper;

import java.io.File;

import org.androidannotations.annotations.EActivity;

@EActivity
public class FBActivityNew extends FragmentActivity {

	/**
	 * Permission that must be on the session before publishVideo runs; statusCallback both checks
	 * for it and requests it.
	 */
	private static final String PERMISSION = "publish_actions";

	PreRate preRate;
	
    String videoFilePath;
    /**
     * mp3ResNameGlobal starts empty and is overwritten only for an upload request; it supplies the
     * upload title and the label of both share analytics events.
     */
    String mp3ResNameGlobal = "";
	private UserSettingsFragment userSettingsFragment;
	
	/**
	 * Set true right after a publish permission request is sent and cleared in that request's
	 * callback; while it is true, opened-state callbacks return at once, so the outstanding
	 * request alone decides whether to publish.
	 */
	boolean pending = false;
	private ProgressDialog mSpinner;
	
	Button uploadButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    setContentView(R.layout.fb_login_fragment_activity);

	    // Any failure during setup is logged, reported with GAHelper, shown, and then treated like
	    // a failed upload instead of crashing the activity.
	    try{
	    
	    Intent intent = getIntent();
	    Bundle bundle = intent.getExtras();
	    if (bundle != null) {
	        // getInt yields 0 when the key is absent, so only the upload constant fills the two
	        // fields; any other value leaves videoFilePath null.
	        int social_request = bundle.getInt("SOCIAL_REQUEST");
	        switch (social_request) {
				case SFConsts.SOCIAL_REQUEST_UPLOAD_VIDEO:
					videoFilePath = bundle.getString("REQUEST_VIDEO_FILE_PATH");
					mp3ResNameGlobal = bundle.getString("REQUEST_MP3RESNAME");
					break;
			}
	    }

	    // Created here but shown only by publishVideo; being cancelable, the user can dismiss it
	    // with back while the upload runs.
	    mSpinner = new ProgressDialog(this);
        mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSpinner.setCancelable(true);
	      
	    userSettingsFragment = (UserSettingsFragment) getSupportFragmentManager().findFragmentById(R.id.login_fragment);
	    userSettingsFragment.setSessionStatusCallback(statusCallback);
	    // The button is looked up inside the fragment's view, so that view must already exist
	    // here; a null view throws and ends in the catch below.
	    uploadButton = (Button) userSettingsFragment.getView().findViewById(R.id.com_facebook_upload_button);
	    uploadButton.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				// Replays the active session's current state with no exception. A click then acts
				// like a state change: it publishes or requests the permission when the session is
				// opened, and does nothing otherwise.
				statusCallback.call(null,Session.getActiveSession().getState(),null);
			}
		});

	    preRate = PreRate.init(this,"support@mail.example","Screamface review");
	    
	    }catch(Throwable t){
			t.printStackTrace();
			GAHelper.SendE(t,true);
			ViewHelper.ShowErrorMsg(this, t);
			
			fail();
		}	    	    
	}

	
	
	Session.StatusCallback statusCallback = new Session.StatusCallback() {

	    // callback when session changes state
	    @Override
	    public void call(final Session session, SessionState state, Exception exception) {
	    	
	    	try{
	    	
	    	if (state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED) {
	            // An exception while opened counts as failure; pending means a permission request
	            // is outstanding and its callback will finish the work, so nothing more happens
	            // here.
	            if (pending || exception!=null) {
	              if (exception != null) {
	                fail();
	              }
	              return;
	            }

	      
	          Session currentSession = Session.getActiveSession();
	          if (currentSession.getPermissions().contains(
	              PERMISSION)) {
	            // We can do the action right away.
	            publishVideo(currentSession);
	          } else {
	            // We need to get new permissions, then complete the action when we get called back.
	            Session.NewPermissionsRequest newPermissionsRequest = 
	            		new Session.NewPermissionsRequest(FBActivityNew.this, PERMISSION).setCallback(new Session.StatusCallback() {
	              @Override
	              public void call(Session session, SessionState state, Exception exception) {
	                // Publishes only if no error arrived, the session is still open and the
	                // permission was actually granted; a declined grant counts as failure. pending
	                // is cleared either way, so the upload button works again.
	                boolean sessionOpened = session.isOpened();
	                if (exception == null && sessionOpened && session.getPermissions().contains(PERMISSION)) {
	                    publishVideo(session);
	                }else{
	                	fail();
	                }
	                pending = false;
	              } // on call
	            });
	            newPermissionsRequest.setDefaultAudience(SessionDefaultAudience.EVERYONE);
	            currentSession.requestNewPublishPermissions(newPermissionsRequest);
	            pending = true;
	          }
	      
	        } // if opened
	        else{
	        	if(exception!=null){//произошла ошибка
	        		fail();
	        	}
	        }

	    	
		} catch (Throwable e) {
			e.printStackTrace();
			GAHelper.SendE(e,true);
			ViewHelper.ShowErrorMsg(FBActivityNew.this,e);
			
			fail();
		}
	    
	    } // on call
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Passes results on to the fragment, whose login and permission dialogs report back
	    // through this method.
	    userSettingsFragment.onActivityResult(requestCode, resultCode, data);
	    super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	
	public void publishVideo(Session session) {

    	try{
		Request request = null;
		
		// Posted to the UI thread because publishVideo is entered from session callbacks.
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				mSpinner.setMessage(getString(R.string.share_message_video_uploading));
	   	        mSpinner.show();								
			}
		});
			
		// The upload uses the active session rather than the session argument; its callback
		// dismisses the spinner and routes a response error to fail and anything else to success.
		request = Request.newUploadVideoRequest(Session.getActiveSession(), new File(videoFilePath), new Request.Callback() {
	          @Override
	          public void onCompleted(Response response) {
	        	mSpinner.dismiss();
	            if (response.getError() != null) {
	            	fail();
	            } else {
	            	success();
	            }
	          }
	        });
		// Title and description go into the request's parameter bundle and must be set before
		// executeAsync sends it.
		Bundle params = request.getParameters();
        params.putString("title", ViewHelper.GetStringResByName(mp3ResNameGlobal));
        params.putString("description", getString(R.string.share_text));
        request.executeAsync();
		
        //получение id игрока
        request = Request.newMeRequest(Session.getActiveSession(), new Request.GraphUserCallback() {
			  @Override
			  public void onCompleted(GraphUser user, Response response) {
			    // The profile request runs independently of the upload; the user id only feeds an
			    // analytics action, and any exception there is swallowed.
			    if (user != null) {
			    	try{
			    		String facebookId = user.getId();
				    	
			    		GAC_Actions.Share.ActionId(FBActivityNew.this,"FB",facebookId);
			    	}catch(Exception e){}
			    }
			  }
			});
        request.executeAsync();
    	}catch(Throwable t){
			t.printStackTrace();
			GAHelper.SendE(t,true);
			ViewHelper.ShowErrorMsg(this,t);
		}
	
	}

	/**
	 * Builds the intent through the FBActivityNew_ builder and adds the three extras that onCreate
	 * reads for an upload.
	 */
	public static void StartSharing(String filepath, Context c, String mp3ResNameGlobal){
		
		Intent intent = FBActivityNew_.intent(c).get();
    	intent.putExtra("SOCIAL_REQUEST", SFConsts.SOCIAL_REQUEST_UPLOAD_VIDEO);
    	intent.putExtra("REQUEST_VIDEO_FILE_PATH", filepath);
    	intent.putExtra("REQUEST_MP3RESNAME", mp3ResNameGlobal);
    	
        c.startActivity(intent);
	}
	
	/**
	 * After the toast, spinner dismissal and analytics, the rating prompt decides when to close.
	 * If showIfNeed returns false the activity finishes at once. Otherwise it finishes on dontshow
	 * or cancel, and rate leaves it open.
	 */
	public void success(){
		runOnUiThread(new Runnable(){

			@Override
			public void run() {
				Toast.makeText(FBActivityNew.this, R.string.share_message_video_uploaded, Toast.LENGTH_SHORT).show();
	        	mSpinner.dismiss();
	        
	        	GAC_Actions.Share.Action(FBActivityNew.this,"FB",mp3ResNameGlobal,true);
	        	
	        	if(!preRate.showIfNeed(new PreRate.IRateListener(){
					@Override
					public void dontshow() {
						finish();
					}
					@Override
					public void cancel() {
						finish();
					}
					@Override
					public void rate() {}				
				},"Share Facebook"))
				finish();
			}
			
		});		
	}
	/**
	 * Leaves the activity open, so the user can try again with the upload button.
	 */
	public void fail(){
		runOnUiThread(new Runnable(){

			@Override
			public void run() {
			    Toast.makeText(FBActivityNew.this, getString(R.string.share_message_video_upload_fail), Toast.LENGTH_LONG).show();
		    	mSpinner.dismiss();
		    	
		    	GAC_Actions.Share.Action(FBActivityNew.this,"FB",mp3ResNameGlobal,false);
			}
			
		});
	}
	
    @Override
    public void onStart() {
      super.onStart();
      // Start and stop are reported to Google Analytics so time on this screen is tracked.
      GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    public void onStop() {
      super.onStop();
      GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }
}
