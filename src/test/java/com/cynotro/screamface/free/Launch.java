/*
 * A single runnable test that starts the app as the home screen would and reports what it shows.
 * It starts the settings server before anything touches the lazily created application, whose
 * start fetches the remote settings. It then resolves the launcher activity from the manifest,
 * sets it up and waits. Afterwards it prints the visible view tree, draws the decor view into
 * target/launch.png and, for each setting the server lists, prints the value found in the default
 * shared preferences.
 */
package com.cynotro.screamface.free;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cynotro.screamface.TestHost;
import com.google.script.SettingsServerStandIn;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Map;

/**
 * The start: opens the manifest's launcher as Android would, lets the screen settle, prints the
 * ids and texts it shows, saves target/launch.png and prints the remote settings that the app
 * fetched from the settings server stand-in into its prefs. Run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class Launch {

    @Test
    public void start() throws Exception {
        // up before the application is created (on first use below), whose start fetches the settings
        SettingsServerStandIn settings = SettingsServerStandIn.start();
        TestHost.device();
        TestHost.billing();

        // setPackage limits resolution to this app's own activities.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // resolveActivity returns null when the manifest declares no MAIN/LAUNCHER activity, and
        // the next line would then throw a NullPointerException.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        // Makes the intent explicit with the resolved component before the activity receives it.
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // The activity class is loaded by the name given in the manifest, so the test holds no
        // compile-time reference to it.
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launcher).setup().get();

        TestHost.settle(3000);

        View root = activity.getWindow().getDecorView();
        print(root, "");
        // The bitmap takes the decor view's size; createBitmap throws if the width or the height
        // is 0, that is, if the view was never laid out.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // A relative path, resolved against the working directory.
        File png = new File("target/launch.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen " + root.getWidth() + "x" + root.getHeight() + " of "
                + activity.getClass().getSimpleName() + " saved to " + png.getAbsolutePath());

        Map<String, ?> prefs = PreferenceManager.getDefaultSharedPreferences(activity).getAll();
        // settings.settings is the file holding the JSON array the server sent; each entry's name
        // is looked up as a preference key, and settings that never reached the prefs print as
        // null.
        JSONArray served = new JSONArray(new String(Files.readAllBytes(settings.settings), "UTF-8"));
        for (int i = 0; i < served.length(); i++) {
            String name = served.getJSONObject(i).getString("name");
            System.out.println("Remote setting " + name + " in prefs: " + prefs.get(name));
        }
    }

    /** Prints the shown views; their animations end, as the screen has settled. */
    private static void print(View view, String indent) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Stops any running view animation, so the screenshot taken after printing shows the views
        // in their end state.
        view.clearAnimation();
        String id = view.getId() == View.NO_ID ? "" : safeName(view);
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Only views with an id or TextViews get a line, but the children of every visible group
        // are still visited.
        if (!id.isEmpty() || !text.isEmpty())
            System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }

    /**
     * getResourceEntryName throws Resources.NotFoundException, a RuntimeException, for ids that no
     * resource defines; such an id then prints in hex, for example 0x1 as #1.
     */
    private static String safeName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "#" + Integer.toHexString(view.getId());
        }
    }
}
