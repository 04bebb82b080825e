/*
 * Robolectric tests for the rating prompt on the main menu, the older RateMyApp day-and-launch
 * gate, the header image cut by its mask, the gallery's samples window and the progress dialog.
 * Most checks go through Robolectric shadows and the "Tracker" log tag, not internal fields.
 * menuBack builds a settled main menu, forgets earlier alert dialogs and presses back, which is
 * what brings up the rating prompt once it is due. prompt then returns the latest alert dialog
 * only while it is showing, click presses one of its buttons, and logged looks for a rating event
 * by action and label.
 */
package com.cynotro.screamface.code.ViewControllers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.cynotro.screamface.TestHost;
import com.cynotro.screamface.code.ViewControllers.Progress.ProgressController;
import com.cynotro.screamface.code.ViewControllers.Progress.ProgressController_;
import com.cynotro.screamface.code.ViewControllers.Rating.Old.RateMyApp;
import com.cynotro.screamface.code.ViewControllers.Samples.SamplesPreviewController;
import com.cynotro.screamface.code.ViewControllers.Samples.SamplesPreviewController_;
import com.cynotro.screamface.free.GalleryActivity_;
import com.cynotro.screamface.free.MainMenuActivity_;
import com.cynotro.screamface.free.R;

import org.androidannotations.api.view.OnViewChangedNotifier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rating prompt (PreRate), the old RateMyApp, the masked menu header, the six-slot samples window and the progress dialog. */
@RunWith(RobolectricTestRunner.class)
public class ViewControllersTest {
    /**
     * One day in milliseconds, 24 × 60 × 60 × 1000 = 86,400,000. The L suffix keeps the product in
     * long arithmetic.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    /**
     * The prompt's own preference file; clearing it in the middle of a test lets the prompt show a
     * second time.
     */
    private final SharedPreferences rate = RuntimeEnvironment.getApplication().getSharedPreferences("PreRate", Context.MODE_PRIVATE);

    @Before
    public void setUp() {
        TestHost.device();
        // Past the menu's first shop prompt (second run), which back would close first.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("PREFS_MAIN_MENU_COUNT_RUN", 2).commit();
    }

    private static MainMenuActivity_ menuBack() {
        MainMenuActivity_ menu = Robolectric.buildActivity(MainMenuActivity_.class).setup().get();
        TestHost.settle(300);
        // Resetting here means prompt() sees only a dialog raised by the back press, not one left
        // over from building the menu.
        ShadowAlertDialog.reset();
        menu.onBackPressed();
        return menu;
    }

    private static AlertDialog prompt() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dismissed dialog gives null, so a closed prompt is never mistaken for an open one.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** A dialog button; its listener runs from the main looper. */
    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean logged(String action, String label) {
        // An event matches only when one log line holds the category, the action and the label
        // together.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker"))
            if (item.msg.contains("category=Actions - Rate") && item.msg.contains("action=" + action) && item.msg.contains("label=" + label))
                return true;
        return false;
    }

    @Test
    public void rateOpensTheStoreOrAsksForAReviewByMail() {
        TestHost.ratingDue();
        MainMenuActivity_ menu = menuBack();
        ((RatingBar) prompt().findViewById(R.id.rate_stars)).setRating(5);
        click(prompt(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(logged("Dialog1_Rate", "Rating - 5"));
        assertEquals("market://details?id=com.cynotro.screamface.free", shadowOf(menu).getNextStartedActivity().getDataString());
        // The menu stays open, so the back press that raised the prompt did not also close the
        // app.
        assertFalse(menu.isFinishing());

        // Emptying the prompt's saved state lets it be shown again for the low-rating path.
        rate.edit().clear().commit();
        TestHost.ratingDue();
        menu = menuBack();
        ((RatingBar) prompt().findViewById(R.id.rate_stars)).setRating(2);
        click(prompt(), AlertDialog.BUTTON_POSITIVE);
        AlertDialog review = prompt();
        // The review text typed here must come back unchanged in the log label and in the mail's
        // body extra.
        review.<EditText>findViewById(R.id.rate_review).setText("more sounds");
        click(review, AlertDialog.BUTTON_POSITIVE);
        assertTrue(logged("Dialog2_YES", "Review - more sounds"));
        Intent mail = shadowOf(menu).getNextStartedActivity();
        assertEquals("mailto:support@mail.example", mail.getDataString());
        assertEquals("Screamface review", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("more sounds", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateMyAppShowsOnceDaysAndLaunchesHavePassed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPreferences prefs = activity.getSharedPreferences("rate", Context.MODE_PRIVATE);
        // Five checks in a row, with the first launch stored as now, must all return false,
        // because the three-day condition is not yet met however many launches are counted.
        for (int launch = 1; launch <= 5; launch++)
            assertFalse(new RateMyApp(activity, 3, 5, prefs, false).showDialog(null));
        // Moving the first launch three days back meets the day condition, so the next check
        // returns true and shows the dialog.
        prefs.edit().putLong(RateMyApp.prefs_rate_first_launch, System.currentTimeMillis() - 3 * DAY).commit();
        assertTrue(new RateMyApp(activity, 3, 5, prefs, false).showDialog(null));
        assertTrue(prompt().isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void menuHeaderIsCutByItsMask() {
        MainMenuActivity_ menu = Robolectric.buildActivity(MainMenuActivity_.class).setup().get();
        Bitmap header = ((BitmapDrawable) ((ImageView) menu.findViewById(R.id.screamface_header)).getDrawable()).getBitmap();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inScaled false makes the decoded mask and image keep their resource pixel sizes, so they
        // line up pixel for pixel with the header bitmap.
        options.inScaled = false;
        Bitmap mask = BitmapFactory.decodeResource(menu.getResources(), R.drawable.screamface_header_0x1mask, options);
        Bitmap image = BitmapFactory.decodeResource(menu.getResources(), R.drawable.screamface_header, options);

        assertEquals(mask.getWidth(), header.getWidth());
        int black = 0, white = 0;
        for (int x = 0; x < mask.getWidth(); x++)
            for (int y = 0; y < mask.getHeight(); y++) {
                // The mask's red channel is its value. Where it is 0, the header pixel must be
                // fully transparent; where it is 255, the pixel must equal the unmasked image.
                // Values in between are not checked.
                int m = Color.red(mask.getPixel(x, y)), pixel = header.getPixel(x, y);
                if (m == 0) {
                    assertEquals(0, Color.alpha(pixel));
                    black++;
                } else if (m == 255) {
                    assertEquals(image.getPixel(x, y), pixel);
                    white++;
                }
            }
        // Requiring both kinds of mask pixel stops the loop from passing on a mask that is all one
        // colour.
        assertTrue(black > 0 && white > 0);
    }

    @Test
    public void samplesWindowFillsItsSlotsAndPlaysATappedSample() {
        GalleryActivity_ gallery = Robolectric.buildActivity(GalleryActivity_.class).setup().get();
        // Made as an @Bean of the screen is: registered while the screen's views are announced.
        OnViewChangedNotifier notifier = new OnViewChangedNotifier();
        // replaceNotifier returns the notifier it replaces; putting that one back straight after
        // creation keeps later view announcements away from this test's notifier.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(notifier);
        SamplesPreviewController_ samples = SamplesPreviewController_.getInstance_(gallery);
        OnViewChangedNotifier.replaceNotifier(previous);
        // This announces the gallery's views to the controller, which is registered on this
        // notifier.
        notifier.notifyViewChanged(gallery);

        samples.show(SamplesPreviewController.ShowedFrom.GALLERY);
        TestHost.settle(200);
        View window = samples.getSamplesWindow();
        // The window hangs directly under the gallery's tutorial root view.
        assertEquals(gallery.findViewById(R.id.tutorial_edit_samples_root), window.getParent());
        int[] slots = {R.id.previewIV1_play, R.id.previewIV2_play, R.id.previewIV3_play,
                R.id.previewIV4_play, R.id.previewIV5_play, R.id.previewIV6_play};
        // Four sample projects fill the first four slots.
        for (int i = 0; i < 6; i++)
            assertEquals(i < 4 ? 150 : 255, ((ImageView) window.findViewById(slots[i])).getImageAlpha());

        ImageView preview = window.findViewById(R.id.previewIV1);
        // The left picture's bitmap is kept only to check, by identity, that the click swaps in a
        // different bitmap.
        Object left = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        preview.performClick();
        TestHost.settle(100);
        // The play icon is hidden while a sample plays.
        assertEquals(View.GONE, window.findViewById(R.id.previewIV1_play).getVisibility());
        assertNotSame(left, ((BitmapDrawable) preview.getDrawable()).getBitmap());
        TestHost.settle(1200); // the timer's swap back to the left picture ends the play
        assertEquals(View.VISIBLE, window.findViewById(R.id.previewIV1_play).getVisibility());

        window.findViewById(R.id.btn_close).performClick();
        // Closing removes the window from its parent.
        assertNull(window.getParent());
        assertTrue(ShadowLog.getLogsForTag("Tracker").stream().anyMatch(l -> l.msg.contains("category=GalleryActivity - Samples") && l.msg.contains("action=Click skip")));
        assertFalse(samples.isMenuShowed());
    }

    /** The video's progress dialog, shown and then dismissed by the encoding thread before the UI thread runs, ends closed. */
    @Test
    public void progressDismissedFromABackgroundThreadClosesTheDialogItFollows() throws Exception {
        ProgressController progress = ProgressController_.getInstance_(Robolectric.buildActivity(Activity.class).setup().get());
        // Both show and dismiss run on a separate thread, so the UI work they cause can only run
        // later on the main looper.
        Thread encoder = new Thread(() -> {
            progress.show(ProgressController.TYPE.PROGRESS);
            progress.dismiss();
        });
        encoder.start();
        // Joining makes sure both calls have been made before the main looper is run.
        encoder.join();
        // Running the main looper here lets every posted show and dismiss step take effect before
        // the dialog's state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
