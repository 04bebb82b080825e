package com.cynotro.screamface.free;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cynotro.screamface.TestHost;
import com.cynotro.screamface.code.ProjectData.Sounds.SoundData;
import com.cynotro.screamface.code.ViewControllers.Smile.SmilePhotoPickerController;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.vk.sdk.api.VKResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File video;

    @Before
    public void setUp() throws Exception {
        TestHost.device();
        video = new File(app.getExternalFilesDir(null), "Boo sf1.mpeg");
        new FileOutputStream(video).close();
    }

    @After
    public void tearDown() {
        Request.uploadsOk = false;
    }

    /** The share screen as the result screen's VideoHelper starts it. */
    private <T extends Activity> T share(Class<T> type, boolean fb) {
        Activity result = Robolectric.buildActivity(Activity.class).create().get();
        if (fb)
            FBActivityNew.StartSharing(video.getPath(), result, "emo_scream");
        else
            VKActivityNew.StartSharing(video.getPath(), result, "emo_scream");
        return Robolectric.buildActivity(type, shadowOf(result).getNextStartedActivity()).setup().get();
    }

    private static boolean logged(String action) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker"))
            if (item.msg.contains("action=" + action) && item.msg.contains("label=emo_scream"))
                return true;
        return false;
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void fbLogsInAsksToPublishAndUploads() {
        Request.uploadsOk = true;
        FBActivityNew_ fb = share(FBActivityNew_.class, true);
        // Signed in without the publish permission: it is asked for first.
        Session.getActiveSession().changeState(SessionState.OPENED, null);
        TestHost.settle(100);
        assertNull(toast());
        Session.getActiveSession().changeState(SessionState.OPENED_TOKEN_UPDATED, null, "publish_actions");
        TestHost.settle(100);
        assertEquals(app.getString(R.string.share_message_video_uploaded), toast());
        assertTrue(logged("FB - Success"));
        assertTrue(fb.isFinishing());

        VKActivityNew vk = share(VKActivityNew.class, false);
        vk.uploadListener.onComplete(new VKResponse());
        assertEquals(app.getString(R.string.share_message_video_uploaded), toast());
        assertTrue(logged("VK - Success"));
    }

    @Test
    public void shareFailuresAreReported() {
        String fail = app.getString(R.string.share_message_video_upload_fail);
        // Sign-in fails; the screen stays for another try.
        FBActivityNew_ fb = share(FBActivityNew_.class, true);
        fb.findViewById(R.id.com_facebook_usersettingsfragment_login_button).performClick();
        assertEquals(fail, toast());
        assertTrue(logged("FB - Fail"));
        assertFalse(fb.isFinishing());
        // Publishing refused.
        ShadowToast.reset();
        share(FBActivityNew_.class, true);
        Session.getActiveSession().changeState(SessionState.OPENED, null);
        Session.getActiveSession().changeState(SessionState.OPENED_TOKEN_UPDATED, null);
        assertEquals(fail, toast());
        // The upload itself fails.
        ShadowToast.reset();
        share(FBActivityNew_.class, true);
        Session.getActiveSession().changeState(SessionState.OPENED, null, "publish_actions");
        TestHost.settle(100);
        assertEquals(fail, toast());

        // VK refuses the sign-in: reported, and the screen closes.
        ShadowToast.reset();
        VKActivityNew vk = share(VKActivityNew.class, false);
        assertEquals(fail, toast());
        assertTrue(logged("VK - Fail"));
        assertTrue(vk.isFinishing());
    }

    @Test
    public void resultScreenFbButtonMakesTheVideoAndOpensFb() throws Exception {
        for (SmilePhotoPickerController.Smile smile : SmilePhotoPickerController.Smile.values()) {
            FileOutputStream out = new FileOutputStream(SmilePhotoPickerController.GetSmileImagePath(smile, 1, true));
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
        SoundData sound = new SoundData();
        sound.setMp3ResName("emo_scream");
        Intent intent = ResultActivity_.intent(app).get().putExtra(ResultActivity.ID_EXTRA, 1)
                .putExtra(ResultActivity.SOUNDDATA_EXTRA, sound)
                .putExtra(ResultActivity.BACK_ACTIVITY_EXTRA, ResultActivity.ACTIVITY_GALLERY);
        ResultActivity_ result = Robolectric.buildActivity(ResultActivity_.class, intent).setup().get();
        TestHost.settle(500);

        // Offline: the alert, no video.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        result.findViewById(R.id.fb_share).performClick();
        TestHost.settle(200);
        assertEquals(app.getString(R.string.system_message_check_internet_connection),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(result).getNextStartedActivity());

        shadowOf(cm).setActiveNetworkInfo(online);
        result.findViewById(R.id.fb_share).performClick();
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            TestHost.settle(100);
            started = shadowOf(result).getNextStartedActivity();
        }
        assertEquals(FBActivityNew_.class.getName(), started.getComponent().getClassName());
        File made = new File(started.getStringExtra("REQUEST_VIDEO_FILE_PATH"));
        assertTrue(made.length() > 0);
        assertEquals("emo_scream", started.getStringExtra("REQUEST_MP3RESNAME"));
    }
}
