/*
 * Robolectric tests for GalleryActivity_. Each test writes projects through save, which creates
 * four single-colour PNG files per id and registers them with ScreamfaceProjectManager, then opens
 * the gallery through open and checks its list rows, dialogs, Tracker log lines and started
 * intents. setUp empties the manager's process-wide project data before each test, so entries
 * saved by one test do not show up in the next. Every MediaPlayer created during a test is
 * collected in players, so playback can be checked without reaching into the activity. Rows are
 * reached through row, which steps over the list's header child.
 */
package com.cynotro.screamface.free;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cynotro.screamface.TestHost;
import com.cynotro.screamface.code.ProjectData.Project.ScreamfaceProject;
import com.cynotro.screamface.code.ProjectData.Project.ScreamfaceProjectManager;
import com.cynotro.screamface.code.ProjectData.Project.ScreamfaceProjectsData;
import com.cynotro.screamface.code.ProjectData.Sounds.SoundData;
import com.cynotro.screamface.code.ViewControllers.Smile.SmilePhotoPickerController;
import com.cynotro.screamface.code.ViewControllers.ViewHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static com.cynotro.screamface.code.ViewControllers.Smile.SmilePhotoPickerController.Smile.LEFT;
import static com.cynotro.screamface.code.ViewControllers.Smile.SmilePhotoPickerController.Smile.RIGHT;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryActivityTest {

    /**
     * Filled by the ShadowMediaPlayer create listener set in setUp; JUnit builds a new test
     * instance per method, so each test starts with an empty list.
     */
    final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestHost.device();
        TestHost.billing();
        // Installed before any activity opens, so players created while the gallery loads are
        // captured as well.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // starts from no saved projects (the manager keeps its data for the process)
        ScreamfaceProjectManager.UpdateProjectData(null, new ScreamfaceProjectsData());
    }

    /** Saves a project as the result screen does: four picture files and its entry in data.xml. */
    static ScreamfaceProject save(int id, String sound) throws Exception {
        // Index i picks the side by parity and the crop flag by i > 1, so paths holds left
        // original, right original, left crop, right crop (indices 0 to 3).
        String[] paths = new String[4];
        for (int i = 0; i < 4; i++) {
            File f = SmilePhotoPickerController.GetSmileImagePath(i % 2 == 0 ? LEFT : RIGHT, id, i > 1);
            Bitmap b = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
            // Left pictures are red and right ones blue, which the thumbnail test tells apart by
            // the centre pixel.
            b.eraseColor(i % 2 == 0 ? Color.RED : Color.BLUE);
            try (FileOutputStream out = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            paths[i] = f.getPath();
        }
        SoundData s = new SoundData();
        s.setMp3ResName(sound);
        ScreamfaceProject p = new ScreamfaceProject(paths[0], paths[1], paths[2], paths[3], s);
        // Uses a null context, as setUp does; the delete test later reads this entry back as text
        // from data.xml.
        ScreamfaceProjectManager.SaveProject(null, id, p);
        return p;
    }

    static GalleryActivity_ open(Integer back) {
        // back may be null; the list-position test passes GalleryActivity.ACTIVITY_RESULT to
        // reopen the gallery as the result screen's back button does.
        Intent i = GalleryActivity_.intent(RuntimeEnvironment.getApplication()).get().putExtra(GalleryActivity.BACK_ACTIVITY_EXTRA, back);
        GalleryActivity_ a = Robolectric.buildActivity(GalleryActivity_.class, i).setup().get();
        TestHost.settle(600);
        return a;
    }

    static View row(GalleryActivity a, int n) {
        // getChildAt counts only the views laid out now, so n is relative to the first visible
        // child; child 0 is the header only while the list is at the top.
        return a.gallery_projects_listview.getChildAt(n + 1); // after the header
    }

    /**
     * The files are filled with one colour, so any pixel tells which file a drawable came from;
     * the drawable must be a BitmapDrawable or the cast throws.
     */
    static int centre(Drawable d) {
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    @Test
    public void listsNewestFirstWithThumbnailsAndTapPlays() throws Exception {
        // Saved as ids 1 then 2; the newest, id 2 (emo_scream), is expected as the first row.
        save(1, "animal_dog");
        save(2, "emo_scream");
        GalleryActivity_ a = open(null);

        // The adapter count includes the header and the footer, hence the subtraction of 2.
        assertEquals(2, a.gallery_projects_listview.getAdapter().getCount() - 2);
        ListView list = a.gallery_projects_listview; // header, two rows and footer all shown
        // With only two rows, header (child 0) and footer (child 3) are both laid out as separate
        // views.
        assertNotSame(list.getChildAt(0), list.getChildAt(3));
        // The row name comes from the sound: emo_scream shows as Scream, animal_dog as Woof.
        assertEquals("Scream", ((TextView) row(a, 0).findViewById(R.id.projectNameText)).getText().toString());
        assertEquals("Woof", ((TextView) row(a, 1).findViewById(R.id.projectNameText)).getText().toString());
        ImageView thumb = row(a, 0).findViewById(R.id.previewIV);
        // A thumbnail starts on the left original, which is red.
        assertEquals(Color.RED, centre(thumb.getDrawable()));
        assertNull(ShadowDialog.getLatestDialog());

        // A tap swaps the thumbnail to the right picture (blue) and starts the project's sound on
        // one of the recorded players.
        thumb.performClick();
        assertEquals(Color.BLUE, centre(thumb.getDrawable()));
        boolean playing = false;
        for (MediaPlayer p : players) playing |= p.isPlaying();
        assertTrue(playing);
    }

    @Test
    public void noProjectsShowsTheAlert() {
        GalleryActivity_ a = open(null);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // With no projects the gallery shows the gallery_projects_missed alert, and the list holds
        // only header and footer.
        assertEquals(a.getString(R.string.gallery_projects_missed), shadowOf(d).getMessage().toString());
        assertEquals(0, a.gallery_projects_listview.getAdapter().getCount() - 2);
    }

    @Test
    public void deleteAsksThenRemovesRowEntryAndFiles() throws Exception {
        ScreamfaceProject p = save(1, "animal_dog");
        save(2, "emo_scream");
        GalleryActivity_ a = open(null);

        // Row 1 is project id 1 (animal_dog), because the newest project is listed first.
        row(a, 1).findViewById(R.id.gallery_btn_delete).performClick();
        assertTrue(ShadowLog.getLogsForTag("Tracker").toString().contains("action=Click Delete, label=Sound - animal_dog"));
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.delete_message), shadowOf(d).getMessage().toString());
        // The files still exist while the confirmation is open; nothing is removed until the
        // positive button is pressed.
        assertTrue(new File(p.getPathLeftSmile()).exists());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.settle(100);

        assertEquals(1, a.gallery_projects_listview.getAdapter().getCount() - 2);
        assertEquals("Scream", ((TextView) row(a, 0).findViewById(R.id.projectNameText)).getText().toString());
        String data = new String(Files.readAllBytes(new File(ViewHelper.GetApplicationDataPath(), "data.xml").toPath()));
        // data.xml is checked as plain text: the kept project's sound is still there and the
        // deleted one's is gone.
        assertTrue(data.contains("emo_scream") && !data.contains("animal_dog"));
        for (String f : new String[]{p.getPathLeftSmile(), p.getPathRightSmile(), p.getPathLeftSmileCrop(), p.getPathRightSmileCrop()})
            assertFalse(f, new File(f).exists());
    }

    @Test
    public void fullscreenAndNewOpenTheirScreensAndTheListPositionIsKept() throws Exception {
        // Eight projects give a list long enough to be scrolled to position 3.
        for (int id = 1; id <= 8; id++) save(id, "emo_scream");
        // Built without extras, unlike open, so no back extra is given.
        ActivityController<GalleryActivity_> c = Robolectric.buildActivity(GalleryActivity_.class).setup();
        GalleryActivity_ a = c.get();
        TestHost.settle(300);
        // Adapter position 0 is the header and 1 is id 8, so position 3 is id 6, which becomes
        // child 0 and is the project expected in the extras below.
        a.gallery_projects_listview.setSelection(3);
        TestHost.settle(300);
        a.gallery_projects_listview.getChildAt(0).findViewById(R.id.gallery_btn_fullscreen).performClick();
        assertTrue(ShadowLog.getLogsForTag("Tracker").toString().contains("action=Click Fullscreen, label=Sound - emo_scream"));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ResultActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals(6, next.getIntExtra(ResultActivity.ID_EXTRA, 0));
        assertEquals("emo_scream", ((SoundData) next.getSerializableExtra(ResultActivity_.SOUNDDATA_EXTRA)).getMp3ResName());
        // Opening the result screen also finishes the gallery.
        assertTrue(a.isFinishing());
        // The first gallery is destroyed before the second opens, so the position seen next does
        // not come from this instance.
        c.pause().stop().destroy();

        // Reopened with ACTIVITY_RESULT, the gallery is expected back at first visible position 3.
        GalleryActivity_ b = open(GalleryActivity.ACTIVITY_RESULT);
        assertEquals(3, b.gallery_projects_listview.getFirstVisiblePosition());
        // New on project 6 opens EditActivity_ with COPY_PROJECT_ID 6 and ACTIVITY_GALLERY as its
        // back target, and finishes the gallery.
        b.gallery_projects_listview.getChildAt(0).findViewById(R.id.gallery_btn_new).performClick();
        assertTrue(ShadowLog.getLogsForTag("Tracker").toString().contains("action=Click New, label=Sound - emo_scream"));
        next = shadowOf(b).getNextStartedActivity();
        assertEquals(EditActivity_.class.getName(), next.getComponent().getClassName());
        assertEquals(6, next.getIntExtra(EditActivity.COPY_PROJECT_ID, 0));
        assertEquals(EditActivity.ACTIVITY_GALLERY.intValue(), next.getIntExtra(EditActivity.BACK_ACTIVITY_EXTRA, 0));
        assertTrue(b.isFinishing());
    }

    @Test
    public void samplesButtonAndBack() {
        GalleryActivity_ a = open(null);
        a.findViewById(R.id.galery_samples_btn).performClick();
        TestHost.settle(300);
        ListView samples = (ListView) a.findViewById(R.id.samples_listview);
        assertTrue(samples.isShown());
        // The samples list holds two entries.
        assertEquals(2, samples.getAdapter().getCount());

        // The first back press only removes the samples list and starts nothing; the btn_back
        // click then goes to MainMenuActivity_ and finishes the gallery.
        a.onBackPressed();
        assertNull(a.findViewById(R.id.samples_listview));
        assertNull(shadowOf(a).getNextStartedActivity());
        a.findViewById(R.id.btn_back).performClick();
        assertEquals(MainMenuActivity_.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }
}
