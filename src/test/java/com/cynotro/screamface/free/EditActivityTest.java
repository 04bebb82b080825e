/*
 * Robolectric tests, with native graphics, of the editor screen. They cover the samples list on a
 * first visit; picking, EXIF rotation, scaling, cropping and swapping the two smile photos; a
 * camera result delivered after the screen is made again; the sound panel's tabs and rows; groups
 * locked behind a pack or an achievement; the create button's checks; back closing overlays; and
 * copying a saved project. setUp records every MediaPlayer that gets created, so playing() can
 * check playback, and clears the process-wide project data; tearDown puts the StaticApplication
 * flags back. The helpers write JPEGs with an orientation tag, read decoded sizes and centre
 * pixels, map smile indexes to files, and feed the crop screen's result back to the editor.
 */
package com.cynotro.screamface.free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cynotro.screamface.TestHost;
import com.cynotro.screamface.code.Media.Video.PreviewHelper;
import com.cynotro.screamface.code.ViewControllers.Samples.SamplesItemAdapter;
import com.cynotro.screamface.code.Shop.ShopController;
import com.cynotro.screamface.code.ProjectData.Project.ScreamfaceProject;
import com.cynotro.screamface.code.ProjectData.Project.ScreamfaceProjectManager;
import com.cynotro.screamface.code.ProjectData.Project.ScreamfaceProjectsData;
import com.cynotro.screamface.code.ProjectData.Sounds.SoundData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import eu.janmuller.android.simplecropimage.CropImage;

import static com.cynotro.screamface.code.ViewControllers.Smile.SmilePhotoPickerController.GetSmileImagePath;
import static com.cynotro.screamface.code.ViewControllers.Smile.SmilePhotoPickerController.Smile.LEFT;
import static com.cynotro.screamface.code.ViewControllers.Smile.SmilePhotoPickerController.Smile.RIGHT;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditActivityTest {

    /**
     * Filled by the MediaPlayer create listener set in setUp; JUnit makes a new test instance for
     * each test, so each test starts with an empty list.
     */
    final List<MediaPlayer> players = new ArrayList<>();

    /**
     * Kept so tests can make the screen again or pause and resume it.
     */
    ActivityController<EditActivity_> screen;

    @Before
    public void setUp() throws Exception {
        TestHost.device();
        TestHost.billing();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // no saved projects (the manager keeps its data for the process)
        ScreamfaceProjectManager.UpdateProjectData(null, new ScreamfaceProjectsData());
    }

    @After
    public void tearDown() {
        // These StaticApplication flags are put back after each test so that a test which changed
        // them does not affect the next one.
        StaticApplication.setVIPSoundsAvailable(false);
        StaticApplication.setAdEnabled(true);
        StaticApplication.setScreamfaceLabelEnabled(true);
    }

    /**
     * True if any player created during the test is currently playing.
     */
    boolean playing() {
        for (MediaPlayer p : players)
            if (p.isPlaying()) return true;
        return false;
    }

    EditActivity_ open(Integer back, Integer copy, boolean seen) {
        // With seen false the preference is left as it is, so the samples list appears only if no
        // earlier visit in the test has marked it shown.
        if (seen) // as after a first visit
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putBoolean("PREFS_SAMPLES_WINDOW_SHOWED", true).commit();
        // back and copy become the back-activity and copy-project extras; a null copy means no
        // project is copied.
        Intent i = EditActivity_.intent(RuntimeEnvironment.getApplication()).get()
                .putExtra(EditActivity.BACK_ACTIVITY_EXTRA, back).putExtra(EditActivity.COPY_PROJECT_ID, copy);
        screen = Robolectric.buildActivity(EditActivity_.class, i).setup();
        TestHost.settle(500);
        return screen.get();
    }

    static void touch(View v) {
        TestHost.touch(v);
        TestHost.settle(200);
    }

    static String tabs(EditActivity a) {
        // The three selected tab labels joined with commas, for example "Emotions,Horror,Fun".
        return a.panel_tab_btn_text1_sel.getText() + "," + a.panel_tab_btn_text2_sel.getText() + ","
                + a.panel_tab_btn_text3_sel.getText();
    }

    /** A JPEG of w x h in one colour with an EXIF orientation. */
    static File picture(File f, int w, int h, int color, int orientation) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // JPEG at quality 95; Bitmap.compress writes no EXIF, so the orientation is added
            // afterwards.
            b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ExifInterface e = new ExifInterface(f.getPath());
        // saveAttributes rewrites the file with the new orientation tag; 1 is the EXIF value for
        // normal orientation.
        e.setAttribute(ExifInterface.TAG_ORIENTATION, "" + orientation);
        e.saveAttributes();
        return f;
    }

    static String size(File f) throws Exception {
        try (FileInputStream in = new FileInputStream(f)) {
            // The whole file is decoded, so the size reported is the stored size, before any
            // rotation from the orientation tag.
            Bitmap b = BitmapFactory.decodeStream(in);
            return b.getWidth() + "x" + b.getHeight();
        }
    }

    static int center(ImageView v) {
        Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        // The centre pixel of the shown bitmap; for a 480x640 bitmap that is pixel (240, 320).
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** Left, right, left crop, right crop. */
    static File file(int id, int i) {
        // i % 2 picks the side (even is left, odd is right) and i > 1 picks the crop file, so i =
        // 3 is the right crop.
        return GetSmileImagePath(i % 2 == 0 ? LEFT : RIGHT, id, i > 1);
    }

    /** A saved project: four pictures of distinct sizes and its entry. */
    static void saved(int id) throws Exception {
        for (int i = 0; i < 4; i++)
            picture(file(id, i), 40 + 8 * i, 64, Color.RED, 1);
        ScreamfaceProjectManager.SaveProject(null, id, new ScreamfaceProject(file(id, 0).getPath(),
                file(id, 1).getPath(), file(id, 2).getPath(), file(id, 3).getPath(), new SoundData()));
    }

    static ViewGroup row(EditActivity a, int i) {
        // The container's first child holds the shown group. Rows sit at even child indexes, so
        // row i is child 2 × i.
        return (ViewGroup) ((ViewGroup) a.edit_panel_sounds_container.getChildAt(0)).getChildAt(2 * i);
    }

    static boolean checked(EditActivity a, int i) {
        // The radio button is the row's third child.
        return ((RadioButton) row(a, i).getChildAt(2)).isChecked();
    }

    /** Runs the crop screen the editor started and hands its result back. */
    static void crop(EditActivity_ a) {
        // The editor started the crop screen for a result; its intent and request are taken from
        // the shadow.
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        // Only create is run, so the crop screen's result must already be set when create returns.
        CropImage c = Robolectric.buildActivity(CropImage.class, r.intent).create().get();
        shadowOf(a).receiveResult(r.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
    }

    /** Taps a smile, then gallery or camera, answers the pick with the picture and crops it. */
    static void pick(EditActivity_ a, int smile, int menu, File pic) throws Exception {
        a.findViewById(smile).performClick();
        a.findViewById(menu).performClick();
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        // Only a camera request carries EXTRA_OUTPUT; a gallery request has none.
        Uri out = r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (out != null) // the camera writes the picture where asked
            assertTrue(pic.renameTo(new File(out.getPath())));
        // A gallery answer names the picture in its data Uri; a camera answer has no data, because
        // the file is already in place.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, out != null ? null : new Intent().setData(Uri.fromFile(pic)));
        TestHost.settle(500);
        crop(a);
    }

    static Object field(Class<?> c, Object o, String name) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(name);
        // setAccessible lets the test read private fields such as the adapter's preview helper.
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void firstVisitShowsSamplesThatPlay() throws Exception {
        EditActivity_ a = open(EditActivity.ACTIVITY_MAINMENU, null, false);
        AdapterView<?> list = (AdapterView<?>) a.findViewById(R.id.samples_listview);
        // The samples list holds two rows.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        // binding the row again, as scrolling does, adds no listener to the preview helper
        List<?> listeners = (List<?>) field(PreviewHelper.class, field(SamplesItemAdapter.class, list.getAdapter(), "previewHelper"), "listeners");
        int n = listeners.size();
        // Passing the existing row as the reused view repeats what happens when a row is rebound
        // while scrolling.
        list.getAdapter().getView(0, row, list);
        assertEquals(n, listeners.size());
        ImageView preview = (ImageView) row.findViewById(R.id.previewIV2);
        ShadowLog.clear();
        preview.performClick();
        // After the log is cleared, the first Tracker entry must come from this click.
        assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.contains("category=EditActivity - Samples"));
        // the sound plays and the frames start with the right smile
        assertEquals(View.GONE, row.findViewById(R.id.previewIV2_play).getVisibility());
        assertTrue(playing());
        Bitmap right = BitmapFactory.decodeResource(a.getResources(), R.drawable.sample2_right);
        // The first frame's centre pixel equals a pixel of the right-smile resource.
        assertEquals(right.getPixel(16, 16), center(preview));
        TestHost.settle(1000);
        // Once the frames have moved on, the centre pixel no longer matches the right smile.
        assertNotEquals(right.getPixel(16, 16), center(preview));
        assertEquals(View.VISIBLE, row.findViewById(R.id.previewIV2_play).getVisibility());
        a.findViewById(R.id.samples_btn_close).performClick();
        assertNull(a.findViewById(R.id.samples_listview));
        assertTrue(ShadowLog.getLogsForTag("Tracker").stream().anyMatch(l -> l.msg.contains("category=EditActivity - Samples") && l.msg.contains("action=Click skip")));
        // Closing the samples list also stops its sound.
        assertFalse(playing());
        // the next visit opens without it
        assertNull(open(EditActivity.ACTIVITY_MAINMENU, null, false).findViewById(R.id.samples_listview));
    }

    @Test
    public void smilesArePickedCroppedAndSwapped() throws Exception {
        EditActivity_ a = open(EditActivity.ACTIVITY_MAINMENU, null, true);
        File dir = a.getCacheDir();
        a.findViewById(R.id.edit_smile_left_rl).performClick();
        a.findViewById(R.id.edit_smile_menu_crop).performClick();
        // Crop before any picture is picked shows a toast and starts nothing.
        assertEquals(a.getString(R.string.nothing_to_crop), ShadowToast.getTextOfLatestToast());

        pick(a, R.id.edit_smile_left_rl, R.id.edit_smile_menu_gallery,
                picture(new File(dir, "l.jpg"), 1000, 750, Color.RED, ExifInterface.ORIENTATION_ROTATE_90));
        pick(a, R.id.edit_smile_right_rl, R.id.edit_smile_menu_camera,
                picture(new File(dir, "r.jpg"), 700, 300, Color.BLUE, ExifInterface.ORIENTATION_NORMAL));
        int id = a.smilePhotoController.getProjectId();
        // scaled to 640 and turned upright, then cropped to the video's 480x640
        assertEquals("480x640", size(file(id, 0)));
        // Right: 700x300 needs no rotation; scaling the long side to 640 gives a height of 300 ×
        // 640 / 700 = 274.28, stored as 274.
        assertEquals("640x274", size(file(id, 1)));
        assertTrue(a.edit_smile_left.isShown() && a.edit_smile_right.isShown());
        assertTrue(Color.red(center(a.edit_smile_left)) > 200);
        assertTrue(Color.blue(center(a.edit_smile_right)) > 200);

        // crop again starts from the original
        a.findViewById(R.id.edit_smile_right_rl).performClick();
        a.findViewById(R.id.edit_smile_menu_crop).performClick();
        // Before the second crop, the right crop file still has the original's 640x274 size.
        assertEquals("640x274", size(file(id, 3)));
        crop(a);
        assertEquals("480x640", size(file(id, 3)));

        a.edit_btn_swap.performClick();
        // Swap exchanges the two sides' files, so the left original now has the right's 640x274
        // size and the colours trade places.
        assertEquals("640x274", size(file(id, 0)));
        assertTrue(Color.blue(center(a.edit_smile_left)) > 200);
        assertTrue(Color.red(center(a.edit_smile_right)) > 200);
    }

    @Test
    public void aPictureTakenReachesTheScreenMadeAgain() throws Exception {
        EditActivity_ a = open(EditActivity.ACTIVITY_MAINMENU, null, true);
        a.findViewById(R.id.edit_smile_right_rl).performClick();
        a.findViewById(R.id.edit_smile_menu_camera).performClick();
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        // The camera's picture is written to the requested output path while the request is still
        // pending.
        picture(new File(((Uri) r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 300, 400, Color.BLUE, 1);
        // recreate replaces the activity; the new instance must still know where the camera was
        // told to write.
        a = screen.recreate().get();
        TestHost.settle(500);
        // The result goes to the new instance with the original request code and no data, as a
        // camera answer has.
        shadowOf(a).callOnActivityResult(r.requestCode, Activity.RESULT_OK, null);
        TestHost.settle(500);
        crop(a);
        assertTrue(Color.blue(center(a.edit_smile_right)) > 200);
    }

    @Test
    public void soundPanelTabsArrowsAndSounds() {
        EditActivity_ a = open(EditActivity.ACTIVITY_MAINMENU, null, true);
        assertEquals("Emotions,Horror,Fun", tabs(a));
        View emotions = a.edit_panel_sounds_container.getChildAt(0);
        assertEquals("Laugh", ((TextView) row(a, 1).getChildAt(0)).getText());
        touch(a.edit_panel_btn_right);
        // Each right arrow moves to the next three groups, and the third press wraps back to the
        // first page.
        assertEquals("Animals,VIP,Obscene", tabs(a));
        touch(a.edit_panel_btn_right);
        assertEquals("Phrases EN,Erotica,Phrases RU", tabs(a));
        touch(a.edit_panel_btn_right);
        assertEquals("Emotions,Horror,Fun", tabs(a));
        touch(a.edit_panel_btn_left);
        // Left from the first page wraps to the last page.
        assertEquals("Phrases EN,Erotica,Phrases RU", tabs(a));
        touch(a.panel_tab_btn_text2_sel);
        // The second tab on the last page is Erotica, whose first row is Kiss.
        assertEquals("Kiss", ((TextView) row(a, 0).getChildAt(0)).getText());
        touch(a.edit_panel_btn_right);
        // built once: the next visit shows the same rows
        assertSame(emotions, a.edit_panel_sounds_container.getChildAt(0));
        // Fun still builds when Emotions is back: its end keeps the choice below
        TestHost.touch(a.panel_tab_btn_text3_sel);
        TestHost.touch(a.panel_tab_btn_text1_sel);

        // the radio selects silently, the row plays and selects
        row(a, 1).getChildAt(2).performClick();
        TestHost.settle(200);
        assertTrue(checked(a, 1));
        // Checking the radio chooses the sound without playing it.
        assertFalse(playing());
        assertEquals("emo_laugh", a.panelController.getSoundsController().getCurrentSound());
        // Clicking the row itself both plays the sound and moves the check to that row.
        row(a, 0).performClick();
        TestHost.settle(200);
        assertTrue(playing());
        assertTrue(checked(a, 0));
        assertFalse(checked(a, 1));
        assertEquals("emo_scream", a.panelController.getSoundsController().getCurSoundData().getMp3ResName());
    }

    @Test
    public void lockedGroupsAskForPackOrAchievement() {
        EditActivity_ a = open(EditActivity.ACTIVITY_MAINMENU, null, true);
        touch(a.panel_tab_btn_text2_sel);
        // On the first page, the second group (Horror) is locked: the free button replaces create.
        assertTrue(a.edit_btn_free.isShown() && !a.edit_btn_create.isShown());
        a.edit_btn_free.performClick();
        assertTrue(a.findViewById(R.id.edit_achievments).isShown());
        PackageInfo rf = new PackageInfo();
        rf.packageName = "com.cynotro.rf.version.normal";
        // Installing a package with this name, then pausing and resuming the screen, is what
        // unlocks the group here.
        shadowOf(a.getPackageManager()).installPackage(rf);
        screen.pause().resume();
        TestHost.settle(300);
        assertTrue(!a.edit_btn_free.isShown() && a.edit_btn_create.isShown());

        touch(a.edit_panel_btn_right);
        touch(a.panel_tab_btn_text2_sel);
        // On the second page, the second group (VIP) offers its pack for purchase.
        assertTrue(a.edit_btn_getpack.isShown());
        a.edit_btn_getpack.performClick();
        // The purchase is started as an intent-sender request with the shop's standard request
        // code.
        assertEquals(ShopController.StandartBuyRequest, shadowOf(a).getLastIntentSenderRequest().requestCode);
        // the VIP pack granted by the Batch offer in the menu
        Robolectric.buildActivity(MainMenuActivity_.class).setup();
        TestHost.unlockOffer();
        // A new editor opened after the unlock shows the VIP group as open.
        a = open(EditActivity.ACTIVITY_MAINMENU, null, true);
        touch(a.edit_panel_btn_right);
        touch(a.panel_tab_btn_text2_sel);
        assertTrue(!a.edit_btn_getpack.isShown() && a.edit_btn_create.isShown());
    }

    @Test
    public void createNeedsSmilesAndASound() throws Exception {
        saved(3);
        // Opening from the gallery with copy id 3 copies that project into id 4.
        EditActivity_ a = open(EditActivity.ACTIVITY_GALLERY, 3, true);
        a.edit_btn_create.performClick();
        // The copied smiles alone are not enough: with no sound chosen, create shows this toast
        // and stays.
        assertEquals(a.getString(R.string.choose_content), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // Checking the radio on row 1 chooses Laugh.
        row(a, 1).getChildAt(2).performClick();
        a.edit_btn_create.performClick();
        Intent r = shadowOf(a).getNextStartedActivity();
        assertEquals(ResultActivity_.class.getName(), r.getComponent().getClassName());
        assertEquals("emo_laugh", ((SoundData) r.getSerializableExtra(ResultActivity.SOUNDDATA_EXTRA)).getMp3ResName());
        // The result screen receives the copy's id, 4, not the source's.
        assertEquals(4, r.getIntExtra(ResultActivity.ID_EXTRA, 0));
        assertEquals(ResultActivity.ACTIVITY_EDIT.intValue(), r.getIntExtra(EditActivity.BACK_ACTIVITY_EXTRA, 0));
        assertTrue(a.isFinishing());
    }

    @Test
    public void backClosesOverlaysInOrderThenLeaves() throws Exception {
        EditActivity_ a = open(EditActivity.ACTIVITY_MAINMENU, null, false);
        File f = file(1, 0); // the new project's id is 1
        // A file in the new project's slot that leaving is expected to delete.
        assertTrue(f.createNewFile());
        // Three overlays are opened in turn: the samples list (a first visit), the achievements
        // panel and the smile menu.
        touch(a.panel_tab_btn_text2_sel);
        a.edit_btn_free.performClick();
        a.findViewById(R.id.edit_smile_left_rl).performClick();
        View achievements = a.findViewById(R.id.edit_achievments), menu = a.findViewById(R.id.edit_smile_menu);
        // Back closes the samples list first, then the achievements, then the smile menu, and only
        // then leaves the screen.
        a.onBackPressed();
        assertNull(a.findViewById(R.id.samples_listview));
        assertTrue(achievements.isShown() && menu.isShown());
        a.onBackPressed();
        assertTrue(!achievements.isShown() && menu.isShown());
        a.onBackPressed();
        assertFalse(menu.isShown() || a.isFinishing());
        a.findViewById(R.id.btn_back).performClick();
        TestHost.settle(200);
        assertEquals(MainMenuActivity_.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
        // Leaving through the back button deletes the unsaved new project's files.
        assertFalse(f.exists());
    }

    @Test
    public void copiesASavedProjectInAndAsksBeforeLeaving() throws Exception {
        saved(3);
        EditActivity_ a = open(EditActivity.ACTIVITY_GALLERY, 3, true);
        for (int i = 0; i < 4; i++) // into the next id
            assertEquals(size(file(3, i)), size(file(4, i)));
        assertTrue(a.edit_smile_left.isShown() && a.edit_smile_right.isShown());

        a.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.settle(200);
        Intent g = shadowOf(a).getNextStartedActivity();
        assertEquals(GalleryActivity_.class.getName(), g.getComponent().getClassName());
        assertEquals(GalleryActivity.ACTIVITY_EDIT.intValue(), g.getIntExtra(EditActivity.BACK_ACTIVITY_EXTRA, 0));
        assertTrue(a.isFinishing());
        // Leaving with the positive answer deletes the copy and keeps the saved source.
        for (int i = 0; i < 4; i++)
            assertTrue(file(3, i).exists() && !file(4, i).exists());
    }
}
