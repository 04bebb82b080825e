/*
 * Takes a video path and a sound resource name from the launching intent, then initialises the VK
 * SDK and asks for the video and wall permissions. When a new token arrives, the share is logged
 * with the VK user id and publishVideo shows the spinner and sends a video.save request. The
 * request's result goes to uploadListener, which calls success or fail. Both of these run on the
 * main thread, dismiss the spinner, log the share outcome and end the screen, so every path out of
 * onCreate finishes the activity. The lifecycle overrides pass events on to VKUIHelper and Google
 * Analytics.
 */
package com.cynotro.screamface.free;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.cynotro.screamface.code.Analytics.GAC.GAC_Actions;
import com.cynotro.screamface.code.Analytics.GAHelper;
import com.cynotro.screamface.code.ViewControllers.Rating.PreRate;
import com.cynotro.screamface.code.ViewControllers.ViewHelper;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;
import com.vk.sdk.VKSdkListener;
import com.vk.sdk.VKUIHelper;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;

import java.io.File;

/**
 * VK counterpart of FBActivityNew: logs in with the VK SDK, then uploads one recorded video titled
 * with the sound's name. StartSharing launches it with the file path and sound resource name.
 */
public class VKActivityNew extends Activity {

	private static final String VK_APP_ID = "YOUR_VK_APP_ID";

	PreRate preRate;

	String videoFilePath;
	/**
	 * Stays empty only when the intent has no extras at all; a bundle that lacks the key sets it
	 * to null through getString.
	 */
	String mp3ResNameGlobal = "";
	private ProgressDialog mSpinner;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				videoFilePath = bundle.getString("REQUEST_VIDEO_FILE_PATH");
				mp3ResNameGlobal = bundle.getString("REQUEST_MP3RESNAME");
			}

			mSpinner = new ProgressDialog(this);
			mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Back can dismiss the dialog, but nothing here cancels the upload, so success or fail
			// still runs later.
			mSpinner.setCancelable(true);

			preRate = PreRate.init(this, "support@mail.example", "Screamface review");

			// initialize must come before authorize; the result of authorize arrives later in
			// sdkListener, not as a return value.
			VKSdk.initialize(sdkListener, VK_APP_ID);
			VKSdk.authorize("video", "wall");
		} catch (Throwable t) {
			t.printStackTrace();
			GAHelper.SendE(t, true);
			ViewHelper.ShowErrorMsg(this, t);

			fail();
		}
	}

	VKSdkListener sdkListener = new VKSdkListener() {
		@Override
		public void onAccessDenied(VKError authorizationError) {
			fail();
		}

		@Override
		public void onReceiveNewToken(VKAccessToken newToken) {
			// The share is logged with the user id before the upload starts, so this hit is sent
			// even if the upload later fails.
			GAC_Actions.Share.ActionId(VKActivityNew.this, "VK", newToken.userId);
			publishVideo();
		}
	};

	VKRequest.VKRequestListener uploadListener = new VKRequest.VKRequestListener() {
		@Override
		public void onComplete(VKResponse response) {
			success();
		}

		@Override
		public void onError(VKError error) {
			fail();
		}
	};

	public void publishVideo() {
		try {
			// The spinner is posted to the main thread because publishVideo runs from the SDK's
			// token callback.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mSpinner.setMessage(getString(R.string.share_message_video_uploading));
					mSpinner.show();
				}
			});
			// The title comes from the string resource named by the sound; wallpost 1 also posts
			// the video to the wall. A null videoFilePath makes new File throw
			// NullPointerException, which the catch below turns into fail.
			new VKRequest("video.save", VKParameters.from(
					"name", ViewHelper.GetStringResByName(mp3ResNameGlobal),
					"description", getString(R.string.share_text),
					"wallpost", 1,
					"video_file", new File(videoFilePath))).executeWithListener(uploadListener);
		} catch (Throwable t) {
			t.printStackTrace();
			GAHelper.SendE(t, true);
			ViewHelper.ShowErrorMsg(this, t);

			fail();
		}
	}

	/**
	 * The extra keys must match the ones onCreate reads.
	 */
	public static void StartSharing(String filepath, Context c, String mp3ResNameGlobal) {
		Intent intent = new Intent(c, VKActivityNew.class);
		intent.putExtra("REQUEST_VIDEO_FILE_PATH", filepath);
		intent.putExtra("REQUEST_MP3RESNAME", mp3ResNameGlobal);

		c.startActivity(intent);
	}

	/**
	 * As in FBActivityNew: finishes at once unless the rating prompt shows; then on dontshow or cancel.
	 */
	public void success() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(VKActivityNew.this, R.string.share_message_video_uploaded, Toast.LENGTH_SHORT).show();
				mSpinner.dismiss();

				GAC_Actions.Share.Action(VKActivityNew.this, "VK", mp3ResNameGlobal, true);

				// showIfNeed returning false means no prompt, so the screen finishes at once.
				// rate() does nothing, so choosing to rate leaves this screen open.
				if (!preRate.showIfNeed(new PreRate.IRateListener() {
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
				}, GAC_Actions.Rate.Label.FromShareVK))
					finish();
			}
		});
	}

	/**
	 * Unlike FBActivityNew there is no upload button to press again, so a failure finishes.
	 */
	public void fail() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A long toast, unlike the short one on success; the share is logged as failed
				// before finishing.
				Toast.makeText(VKActivityNew.this, getString(R.string.share_message_video_upload_fail), Toast.LENGTH_LONG).show();
				mSpinner.dismiss();

				GAC_Actions.Share.Action(VKActivityNew.this, "VK", mp3ResNameGlobal, false);
				finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		VKUIHelper.onResume(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		VKUIHelper.onDestroy(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so that the SDK gets the results of activities it starts during authorisation.
		VKUIHelper.onActivityResult(requestCode, resultCode, data);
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
}
