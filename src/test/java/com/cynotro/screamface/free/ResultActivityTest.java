/*
 * Robolectric tests for ResultActivity_ and for the FBActivityNew_ and VKActivityNew screens it
 * starts. editorLeftProject rebuilds before each test what the editor leaves behind: project id 3
 * reserved through ScreamfaceProjectManager, and an original and a crop for each side at
 * StaticApplication.VideoResolution, red on the left and blue on the right. open starts the screen
 * with a sound parsed from the app's sound XML and a back target, then waits up to three seconds
 * for the bottom panel. The video tests decode the written file with FFmpegFrameGrabber as RGBA
 * and compare chosen frames with bitmaps the activity holds, accepting a mean byte difference
 * under 20.
 */
package com.cynotro.screamface.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.cynotro.screamface.TestHost;
import com.cynotro.screamface.code.Media.Video.VideoHelper;
import com.cynotro.screamface.code.ProjectData.Project.ScreamfaceProject;
import com.cynotro.screamface.code.ProjectData.Project.ScreamfaceProjectManager;
import com.cynotro.screamface.code.ProjectData.Project.ScreamfaceProjectsData;
import com.cynotro.screamface.code.ProjectData.Sounds.SoundData;
import com.cynotro.screamface.code.ProjectData.Sounds.SoundsDataHelper.SoundsGroup;
import com.cynotro.screamface.code.ProjectData.Sounds.XML.SoundsDataXMLParser;
import com.cynotro.screamface.code.ViewControllers.Smile.SmilePhotoPickerController;
import com.cynotro.screamface.code.ViewControllers.Smile.SmilePhotoPickerController.Smile;
import com.cynotro.screamface.code.ViewControllers.ViewHelper;
import com.facebook.Session;

import org.bytedeco.ffmpeg.global.avutil;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.Frame;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.simpleframework.xml.core.Persister;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Result screen (jobs 14-17): a project left by the editor (id 3: red left, blue right crop). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultActivityTest {

    /**
     * The project id used by setUp and passed as ID_EXTRA on every open.
     */
    static final int ID = 3;

    @Before
    public void editorLeftProject() throws Exception {
        TestHost.device();
        StaticApplication.setScreamfaceLabelEnabled(true); // as in a fresh process
        // As the editor: id reserved, then the scaled original and the crop of each side, at the video's size.
        ScreamfaceProjectManager.ManageReservedProject(Robolectric.buildActivity(Activity.class).get(), null, ID);
        for (Smile side : Smile.values()) {
            // The smiles have the video's size, so decoded frames can be compared byte for byte
            // with them.
            Bitmap b = Bitmap.createBitmap(StaticApplication.VideoResolution.x, StaticApplication.VideoResolution.y, Bitmap.Config.ARGB_8888);
            b.eraseColor(side == Smile.LEFT ? Color.RED : Color.BLUE);
            // false writes the original and true the crop of each side.
            SmilePhotoPickerController.SaveBitmapToFile(b, SmilePhotoPickerController.GetSmileImagePath(side, ID, false));
            SmilePhotoPickerController.SaveBitmapToFile(b, SmilePhotoPickerController.GetSmileImagePath(side, ID, true));
        }
    }

    static SoundData sound(SoundsGroup group, String name) {
        // Looks a sound up by resource name within one group; an unknown name fails the test, with
        // the name as the message.
        for (SoundData s : SoundsDataXMLParser.Parse(group, RuntimeEnvironment.getApplication().getResources()))
            if (name.equals(s.getMp3ResName())) return s;
        throw new AssertionError(name);
    }

    /** Opened with the extras EditActivity (or the gallery) gives. */
    static ResultActivity_ open(SoundData sound, Integer back) {
        Intent intent = ResultActivity_.intent(RuntimeEnvironment.getApplication()).soundData(sound).get();
        // The extras use literal keys; back is ACTIVITY_EDIT or ACTIVITY_GALLERY, which decides
        // where the back button leads.
        intent.putExtra("ID_EXTRA", ID);
        intent.putExtra("BACK_ACTIVITY_EXTRA", back);
        ResultActivity_ a = Robolectric.buildActivity(ResultActivity_.class, intent).setup().get();
        waitFor(() -> a.result_bottom_panel.isShown(), 3000);
        return a;
    }

    static void waitFor(BooleanSupplier done, long millis) {
        // Settles in 100 ms steps and stops as soon as done holds; millis 3000 allows at most 30
        // steps. A timeout returns silently, so callers assert afterwards.
        for (long t = 0; t < millis && !done.getAsBoolean(); t += 100) TestHost.settle(100);
    }

    static Bitmap shown(ResultActivity a) {
        // Assumes the shown drawable is a BitmapDrawable.
        return ((BitmapDrawable) a.smileImageView.getDrawable()).getBitmap();
    }

    static File movies() {
        // The Screamface folder in the public Movies directory, where the numbered videos are
        // written.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Screamface");
    }

    /** Mean difference of the colour bytes of a decoded RGBA frame and the bitmap's own buffer. */
    static double diff(Frame f, Bitmap b) {
        ByteBuffer e = ByteBuffer.allocate(b.getByteCount());
        // For ARGB_8888 this copies R, G, B, A bytes per pixel, the same order as the decoded RGBA
        // frame.
        b.copyPixelsToBuffer(e);
        ByteBuffer v = (ByteBuffer) f.image[0];
        long sum = 0;
        for (int y = 0; y < f.imageHeight; y++)
            for (int x = 0; x < f.imageWidth * 4; x++)
                if (x % 4 != 3) sum += Math.abs((v.get(y * f.imageStride + x) & 255) - (e.get(y * b.getRowBytes() + x) & 255));
        // Divided by three colour bytes per pixel: a 2 x 1 frame whose six colour bytes are each
        // 10 off gives 60 / 6 = 10.
        return sum / (3.0 * f.imageWidth * f.imageHeight);
    }

    /** Reads the video back: checks both streams, the frame count and the given frames. */
    static void checkVideo(File file, int frames, Map<Integer, Bitmap> expected) throws Exception {
        try (FFmpegFrameGrabber g = new FFmpegFrameGrabber(file)) {
            // RGBA is requested so that the frame bytes line up with the bitmap's.
            g.setPixelFormat(avutil.AV_PIX_FMT_RGBA);
            g.start();
            assertEquals("mpeg4", g.getVideoCodecName());
            assertEquals("aac", g.getAudioCodecName());
            int n = 0, samples = 0;
            // grab returns audio and video frames mixed until null; only image frames raise n, so
            // n is the video frame number.
            for (Frame f; (f = g.grab()) != null; ) {
                if (f.samples != null) samples++;
                if (f.image == null) continue;
                if (expected.containsKey(n)) assertTrue("frame " + n, diff(f, expected.get(n)) < 20);
                n++;
            }
            assertEquals(frames, n);
            // More than ten audio frames show that the sound track was written.
            assertTrue(samples > 10);
        }
    }

    /** Job 14: the project is loaded and saved, the left smile shown; a touch plays the frame list. */
    @Test
    public void loadsSavesProjectAndPreviewsFrames() throws Exception {
        ResultActivity_ a = open(sound(SoundsGroup.HORROR, "horror_growl"), ResultActivity.ACTIVITY_EDIT);
        File data = new File(ViewHelper.GetApplicationDataPath(), "data.xml");
        ScreamfaceProjectsData saved = new Persister().read(ScreamfaceProjectsData.class, data);
        // The reservation of id 3 is cleared once the project is saved.
        assertEquals(-1, saved.getReservedId());
        ScreamfaceProject p = saved.getProjects().get(ID);
        assertEquals("horror_growl", p.getSoundData().getMp3ResName());
        assertEquals(SmilePhotoPickerController.GetSmileImagePath(Smile.RIGHT, ID, true).toString(), p.getPathRightSmileCrop());
        // data_rec.xml is a byte-identical copy of data.xml.
        assertArrayEquals(Files.readAllBytes(data.toPath()),
                Files.readAllBytes(new File(ViewHelper.GetApplicationDataPath(), "data_rec.xml").toPath()));
        assertTrue(ScreamfaceProjectManager.GetProgects(a).containsKey(ID));
        assertEquals("Project saved", ShadowToast.getTextOfLatestToast());
        assertSame(a.leftSmileBmp, shown(a));
        // The low four bits of each channel are masked off, allowing small colour shifts from
        // re-encoding.
        assertEquals(Color.RED & 0xFFF0F0F0, a.leftSmileBmp.getPixel(60, 10) & 0xFFF0F0F0);

        // horror_growl: frames 300, 200, 200, 200; multiply 1, 2, 4, 6; order 1, 2, 1, 2, 1. The
        // preview drops each list's first entry: 2 x right, 4 x left, 6 x right, then left again.
        ShadowChoreographer.setPaused(true);
        TestHost.touch(a.smileImageView);
        List<Bitmap> seen = new ArrayList<>(List.of(shown(a)));
        // Steps through 1.5 s and records each change of the shown bitmap by identity, so a bitmap
        // that stays on screen is counted once.
        for (int t = 0; t < 1500; t += 20) {
            shadowOf(a.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (shown(a) != seen.get(seen.size() - 1)) seen.add(shown(a));
        }
        assertEquals(4, seen.size());
        // The tiled frames are new bitmaps and are compared by pixels with sameAs; the last one is
        // the very leftSmileBmp object.
        assertTrue(VideoHelper.GetTiledBitmap(2f, a.rightSmileBmp).sameAs(seen.get(0)));
        assertTrue(VideoHelper.GetTiledBitmap(4f, a.leftSmileBmp).sameAs(seen.get(1)));
        assertTrue(VideoHelper.GetTiledBitmap(6f, a.rightSmileBmp).sameAs(seen.get(2)));
        assertSame(a.leftSmileBmp, seen.get(3));
    }

    /** Job 14, timer mode: right at once, left after the second frame time (1500 ms). */
    @Test
    public void aMissingCropEndsTheLoading() {
        // Without the right crop, opening must still end the loading: the latest dialog is no
        // longer showing.
        assertTrue(SmilePhotoPickerController.GetSmileImagePath(Smile.RIGHT, ID, true).delete());
        open(sound(SoundsGroup.FUN, "fun_honk"), ResultActivity.ACTIVITY_EDIT);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void timerPreviewSwapsRightThenLeft() {
        ResultActivity_ a = open(sound(SoundsGroup.FUN, "fun_honk"), ResultActivity.ACTIVITY_GALLERY);
        // The touch shows the right smile at once; it is still shown after 500 ms, and the left
        // smile follows within three seconds.
        TestHost.touch(a.smileImageView);
        assertSame(a.rightSmileBmp, shown(a));
        TestHost.settle(500);
        assertSame(a.rightSmileBmp, shown(a));
        waitFor(() -> shown(a) == a.leftSmileBmp, 3000);
        assertSame(a.leftSmileBmp, shown(a));
    }

    /** Job 15, frame-list mode: a failed try shows the error; the next writes the next numbered video. */
    @Test
    public void saveWritesNumberedVideoAfterFailedTry() throws Exception {
        ResultActivity_ a = open(sound(SoundsGroup.HORROR, "horror_growl"), ResultActivity.ACTIVITY_EDIT);
        File blocker = new File(ViewHelper.GetApplicationDataPath(), "temp");
        // A plain file named temp stands where the folder would go.
        assertTrue(blocker.createNewFile()); // the temp folder cannot be made
        a.result_btn_save.performClick();
        // Polls up to 5 s for a warning toast, whose text must name an IOException; the progress
        // dialog is closed after the failure.
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith(a.getString(R.string.system_warning)), 5000);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("IOException"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        assertTrue(blocker.delete());
        movies().mkdirs();
        // Growl sf1.mpeg already exists, so this save takes number 2.
        assertTrue(new File(movies(), "Growl sf1.mpeg").createNewFile());
        ShadowToast.reset();
        a.result_btn_save.performClick();
        File video = new File(movies(), "Growl sf2.mpeg");
        // Polls up to 30 s for the video_created toast that ends with the file's path.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith(video.getPath()), 30000);
        TestHost.settle(200);
        assertEquals(a.getString(R.string.video_created) + video.getPath(), ShadowToast.getTextOfLatestToast());
        // After the reset, exactly one toast has been shown.
        assertEquals(1, ShadowToast.shownToastCount()); // no warning on the way
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertFalse(progress.isShowing());
        // The progress dialog is closed with its progress above 90.
        assertTrue(progress.getProgress() > 90);

        // The label is drawn into the smiles. Entries 300, 200, 200, 200 ms at 24 fps give 8, 5,
        // 5, 5 frames: left alone, then left, right, left tiled 2, 4, 6 times.
        // Its corner holds the app icon (red, 0xE53935), the text, then the stars (yellow, 0xFFD600) under it,
        // drawn once (not again by the retry) at alpha 220 over the red smile: 0xE8312D and 0xFEB800.
        int h = a.leftSmileBmp.getHeight(), yellow = 0xFEB800 & 0xF0F0F0;
        assertEquals(0xE8312D & 0xF0F0F0, a.leftSmileBmp.getPixel(33, h - 33) & 0xF0F0F0);
        assertEquals(yellow, a.leftSmileBmp.getPixel(114, h - 22) & 0xF0F0F0);
        for (int y = h - 80; y < h - 36; y++) // the text's rows hold none of the stars' colour
            for (int x = 66; x < 162; x++) assertNotEquals(yellow, a.leftSmileBmp.getPixel(x, y) & 0xF0F0F0);
        // The left smile in memory differs from the crop file on disk, so the label was drawn into
        // the bitmap, not into the file.
        assertFalse(a.leftSmileBmp.sameAs(a.makeBitmap(Uri.fromFile(SmilePhotoPickerController.GetSmileImagePath(Smile.LEFT, ID, true)))));
        // Frames 0, 8, 13 and 18 are the starts of the four entries: 8 + 5 + 5 + 5 gives 23 frames
        // in all.
        checkVideo(video, 23, Map.of(0, a.leftSmileBmp, 8, VideoHelper.GetTiledBitmap(2f, a.leftSmileBmp),
                13, VideoHelper.GetTiledBitmap(4f, a.rightSmileBmp), 18, VideoHelper.GetTiledBitmap(6f, a.leftSmileBmp)));
    }

    /** Job 16, timer mode with repeats: offline shows the alert; online makes the video and opens the chooser. */
    @Test
    public void shareOtherMakesVideoAndOpensChooser() throws Exception {
        ResultActivity_ a = open(sound(SoundsGroup.BEST, "vip_wassup"), ResultActivity.ACTIVITY_EDIT);
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online NetworkInfo is kept so it can be restored after the offline try.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        a.result_btn_share_all.performClick();
        assertEquals(a.getString(R.string.system_message_check_internet_connection),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Offline, nothing is started.
        assertNull(shadowOf(a).getNextStartedActivity());

        shadowOf(cm).setActiveNetworkInfo(online);
        a.result_btn_share_all.performClick();
        // peekNextStartedActivity leaves the intent queued, so the poll does not take the chooser
        // away from the next line.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, 30000);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        File video = new File(movies(), "Wassup sf1.mpeg");
        // The shared stream is a file Uri of the new video.
        assertEquals(Uri.fromFile(video), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Three passes of 300 ms left and 400 ms right (8 + 9 frames), then 800 ms left (20).
        checkVideo(video, 71, Map.of(0, a.leftSmileBmp, 8, a.rightSmileBmp, 17, a.leftSmileBmp,
                42, a.rightSmileBmp, 70, a.leftSmileBmp));
    }

    /** The share screen that a result-screen button opens once the video is made. */
    static Intent shared(ResultActivity a, View button) {
        button.performClick();
        // Waits up to 30 s for the share screen's intent, then checks that REQUEST_VIDEO_FILE_PATH
        // names a non-empty file.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, 30000);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertTrue(new File(started.getStringExtra("REQUEST_VIDEO_FILE_PATH")).length() > 0);
        return started;
    }

    static boolean logged(String action) {
        // Scans every Tracker log entry for the action, not only the latest.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker"))
            if (item.msg.contains("action=" + action)) return true;
        return false;
    }

    /** Job 16, FB: sign-in, the publish permission, the upload; the screen closes, or waits for the rating prompt when due. */
    @Test
    public void shareFbSignsInGetsPermissionAndUploads() {
        ResultActivity_ a = open(sound(SoundsGroup.HORROR, "horror_growl"), ResultActivity.ACTIVITY_EDIT);
        Intent started = shared(a, a.fb_share);
        FBActivityNew_ fb = Robolectric.buildActivity(FBActivityNew_.class, started).setup().get();
        // The login click signs in and grants publish_actions; the upload then shows its toast,
        // logs FB - Success and finishes the screen.
        fb.findViewById(R.id.com_facebook_usersettingsfragment_login_button).performClick();
        TestHost.settle(200);
        assertTrue(Session.getActiveSession().getPermissions().contains("publish_actions"));
        assertEquals(a.getString(R.string.share_message_video_uploaded), ShadowToast.getTextOfLatestToast());
        assertTrue(logged("FB - Success"));
        assertTrue(fb.isFinishing());

        // Four launches over days so far: this launch makes the prompt due; Later closes it and starts both counts again.
        TestHost.ratingDue();
        // A second screen built from the same intent, now with the rating prompt due.
        FBActivityNew_ again = Robolectric.buildActivity(FBActivityNew_.class, started).setup().get();
        again.findViewById(R.id.com_facebook_usersettingsfragment_login_button).performClick();
        TestHost.settle(200);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertFalse(again.isFinishing());
        // The neutral button closes the prompt and finishes the screen; the PreRate launch counter
        // is reset to 0.
        prompt.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        TestHost.settle(50);
        assertTrue(again.isFinishing());
        assertEquals(0, a.getSharedPreferences("PreRate", Context.MODE_PRIVATE).getInt("prerate_launch_counter", -1));
    }

    /** Job 16, VK: sign-in and the upload; the screen closes. */
    @Test
    public void shareVkSignsInAndUploads() {
        ResultActivity_ a = open(sound(SoundsGroup.HORROR, "horror_growl"), ResultActivity.ACTIVITY_EDIT);
        // No click is needed here: setup alone leads to the upload, its toast and the finish.
        VKActivityNew vk = Robolectric.buildActivity(VKActivityNew.class, shared(a, a.vk_share)).setup().get();
        TestHost.settle(200);
        assertEquals(a.getString(R.string.share_message_video_uploaded), ShadowToast.getTextOfLatestToast());
        assertTrue(logged("VK - Success"));
        assertTrue(vk.isFinishing());
    }

    /** Job 16: an upload without a video fails; the FB screen stays for another try, the VK screen closes. */
    @Test
    public void shareWithoutVideoFails() throws Exception {
        File empty = new File(ViewHelper.GetApplicationDataPath(), "empty.mpeg");
        // A zero-length file that the upload is given as its video.
        assertTrue(empty.createNewFile());
        Activity from = Robolectric.buildActivity(Activity.class).create().get();
        String fail = from.getString(R.string.share_message_video_upload_fail);
        // StartSharing starts the screen from the plain activity, which then hands over that
        // intent.
        FBActivityNew.StartSharing(empty.getPath(), from, "horror_growl");
        FBActivityNew_ fb = Robolectric.buildActivity(FBActivityNew_.class, shadowOf(from).getNextStartedActivity()).setup().get();
        fb.findViewById(R.id.com_facebook_usersettingsfragment_login_button).performClick();
        TestHost.settle(200);
        assertEquals(fail, ShadowToast.getTextOfLatestToast());
        assertTrue(logged("FB - Fail"));
        // After the failure the FBActivityNew_ screen stays open for another try, while the
        // VKActivityNew screen closes.
        assertFalse(fb.isFinishing());

        ShadowToast.reset();
        VKActivityNew.StartSharing(empty.getPath(), from, "horror_growl");
        VKActivityNew vk = Robolectric.buildActivity(VKActivityNew.class, shadowOf(from).getNextStartedActivity()).setup().get();
        TestHost.settle(200);
        assertEquals(fail, ShadowToast.getTextOfLatestToast());
        assertTrue(logged("VK - Fail"));
        assertTrue(vk.isFinishing());
    }

    /** Job 17: back returns to the editor with the project to copy, or to the gallery. */
    @Test
    public void backGoesToEditorWithCopyOrToGallery() {
        ResultActivity_ a = open(sound(SoundsGroup.HORROR, "horror_growl"), ResultActivity.ACTIVITY_EDIT);
        // Opened from the editor, back starts EditActivity_ with COPY_PROJECT_ID 3 and
        // ACTIVITY_RESULT as its back target.
        a.findViewById(R.id.btn_back).performClick();
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(EditActivity_.class.getName(), edit.getComponent().getClassName());
        assertEquals(ID, edit.getIntExtra(EditActivity.COPY_PROJECT_ID, 0));
        assertEquals(EditActivity.ACTIVITY_RESULT, edit.getExtras().get(EditActivity.BACK_ACTIVITY_EXTRA));
        assertTrue(a.isFinishing());

        ResultActivity_ g = open(sound(SoundsGroup.HORROR, "horror_growl"), ResultActivity.ACTIVITY_GALLERY);
        // Opened from the gallery, the back press returns to GalleryActivity_ with
        // ACTIVITY_RESULT, the extra with which the gallery test expects its list position to be
        // kept.
        g.onBackPressed();
        Intent gallery = shadowOf(g).getNextStartedActivity();
        assertEquals(GalleryActivity_.class.getName(), gallery.getComponent().getClassName());
        assertEquals(GalleryActivity.ACTIVITY_RESULT, gallery.getExtras().get(GalleryActivity.BACK_ACTIVITY_EXTRA));
        assertTrue(g.isFinishing());
    }
}
