/*
 * Tests how ScreamfaceProjectManager stores projects in data files under the application data
 * path. restart clears the manager's static cache, so the next call reads the files again as a new
 * process would. project writes four small picture files and builds a project with a sound. The
 * tests cover saving and removing across restarts, the reserved id and its files, and recovery
 * when data.xml is broken, with data_rec.xml also broken in the last case.
 */
package com.cynotro.screamface.code.ProjectData.Project;

import android.app.Activity;

import com.cynotro.screamface.TestHost;
import com.cynotro.screamface.code.ProjectData.Sounds.SoundData;
import com.cynotro.screamface.code.ViewControllers.Smile.SmilePhotoPickerController;
import com.cynotro.screamface.code.ViewControllers.ViewHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Map;

import static com.cynotro.screamface.code.ViewControllers.Smile.SmilePhotoPickerController.Smile.LEFT;
import static com.cynotro.screamface.code.ViewControllers.Smile.SmilePhotoPickerController.Smile.RIGHT;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ScreamfaceProjectManagerTest {

    Activity activity;

    @Before
    public void setUp() {
        TestHost.device();
        activity = Robolectric.buildActivity(Activity.class).get();
        restart();
    }

    /** A new process: the manager reads the files again. */
    static void restart() {
        ScreamfaceProjectManager.screamfaceProjectsDataStatic = null;
    }

    static File[] files(int id) {
        File[] f = new File[4];
        // Index 0 is LEFT, 1 is RIGHT, 2 is LEFT crop and 3 is RIGHT crop: i % 2 picks the side
        // and i > 1 the crop. That is why files(2)[3] is compared with getPathRightSmileCrop.
        for (int i = 0; i < 4; i++)
            f[i] = SmilePhotoPickerController.GetSmileImagePath(i % 2 == 0 ? LEFT : RIGHT, id, i > 1);
        return f;
    }

    static ScreamfaceProject project(int id, String sound) throws Exception {
        File[] f = files(id);
        // Each file only has to exist; its text is not a real picture.
        for (File file : f)
            new FileWriter(file).append("picture").close();
        SoundData s = new SoundData();
        s.setMp3ResName(sound);
        s.setSoundFrames("300, 200");
        // The constructor takes the paths in the same order that files() returns them.
        return new ScreamfaceProject(f[0].getPath(), f[1].getPath(), f[2].getPath(), f[3].getPath(), s);
    }

    static File data(String name) {
        return new File(ViewHelper.GetApplicationDataPath(), name);
    }

    static void write(File file, String text) throws Exception {
        new FileWriter(file).append(text).close();
    }

    @Test
    public void savedProjectsSurviveARestartUntilRemoved() throws Exception {
        ScreamfaceProject first = project(1, "animal_dog");
        ScreamfaceProjectManager.SaveProject(activity, 1, first);
        ScreamfaceProjectManager.SaveProject(activity, 2, project(2, "emo_scream"));
        restart();

        Map<Integer, ScreamfaceProject> m = ScreamfaceProjectManager.GetProgects(activity);
        // Ids come back in ascending order, and the last id is the highest saved, 2.
        assertEquals(Arrays.asList(1, 2), Arrays.asList(m.keySet().toArray()));
        ScreamfaceProject p = ScreamfaceProjectManager.GetProject(activity, 2);
        assertEquals("emo_scream", p.getSoundData().getMp3ResName());
        assertEquals("300, 200", p.getSoundData().getSoundFrames());
        assertEquals(files(2)[3].getPath(), p.getPathRightSmileCrop());
        assertEquals(2, ScreamfaceProjectManager.GetLastId(ScreamfaceProjectManager.LoadProjectData(activity)));

        // Removing project 1 also deletes its four pictures, while project 2's pictures stay.
        ScreamfaceProjectManager.RemoveProject(activity, 1, first);
        restart();
        assertEquals(Arrays.asList(2), Arrays.asList(ScreamfaceProjectManager.GetProgects(activity).keySet().toArray()));
        for (File f : files(1))
            assertFalse(f.exists());
        assertTrue(files(2)[0].exists());
    }

    @Test
    public void aReservedIdIsKeptAndItsFilesClearedByTheNextReservation() throws Exception {
        // With no data file the last id is 0.
        assertEquals(0, ScreamfaceProjectManager.GetLastId(ScreamfaceProjectManager.LoadProjectData(activity)));
        ScreamfaceProjectManager.ManageReservedProject(activity, null, 1);
        // Pictures left for the reserved id 1, as the editor leaves them before saving.
        project(1, "emo_scream"); // the editor's unsaved pictures
        restart();

        ScreamfaceProjectsData d = ScreamfaceProjectManager.LoadProjectData(activity);
        assertEquals(1, d.getReservedId());
        // Reserving a new id deletes the pictures of the old reserved id 1, and id 2 is stored for
        // the next start.
        ScreamfaceProjectManager.ManageReservedProject(activity, d, 2);
        for (File f : files(1))
            assertFalse(f.exists());
        restart();
        assertEquals(2, ScreamfaceProjectManager.LoadProjectData(activity).getReservedId());

        ScreamfaceProjectManager.ResetReservedId(activity);
        restart();
        // After a reset the reserved id reads back as -1.
        assertEquals(-1, ScreamfaceProjectManager.LoadProjectData(activity).getReservedId());
    }

    @Test
    public void aBrokenDataFileIsRecoveredAndBothBrokenLeaveNoProjects() throws Exception {
        ScreamfaceProjectManager.SaveProject(activity, 1, project(1, "emo_scream"));
        String saved = new String(java.nio.file.Files.readAllBytes(data("data.xml").toPath()));
        // Covers an empty file and a cut-off one. Both times the project is still read, and
        // data.xml is rewritten byte for byte as it was saved.
        for (String broken : new String[]{"", "<scream"}) {
            write(data("data.xml"), broken);
            restart();
            assertEquals("emo_scream", ScreamfaceProjectManager.GetProject(activity, 1).getSoundData().getMp3ResName());
            assertEquals(saved, new String(java.nio.file.Files.readAllBytes(data("data.xml").toPath())));
        }

        write(data("data.xml"), "<scream");
        write(data("data_rec.xml"), "<scream");
        restart();
        // With both files broken there are no projects, not an empty map, and both files are
        // deleted. The next save still works and starts fresh with only id 2.
        assertNull(ScreamfaceProjectManager.GetProgects(activity));
        assertNull(ScreamfaceProjectManager.GetProject(activity, 1));
        assertFalse(data("data.xml").exists());
        assertFalse(data("data_rec.xml").exists());
        ScreamfaceProjectManager.SaveProject(activity, 2, project(2, "animal_dog"));
        restart();
        assertEquals(Arrays.asList(2), Arrays.asList(ScreamfaceProjectManager.GetProgects(activity).keySet().toArray()));
    }
}
