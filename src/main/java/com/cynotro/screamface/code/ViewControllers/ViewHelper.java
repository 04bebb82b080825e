/*
 * Static helpers shared by the screens, with no state of their own; the helpers that take no
 * context use the application context from StaticApplication. They cover screen size, dialogs and
 * toasts on the UI thread, network and storage checks, copying, deleting and swapping files,
 * decoding a bounded thumbnail from any Uri, resource lookup by name, and fonts. Recursive walks
 * over a view tree set a font or scale text, sizes, margins and paddings from a design size.
 */
package com.cynotro.screamface.code.ViewControllers;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cynotro.screamface.code.Graphic.SM;
import com.cynotro.screamface.free.R;
import com.cynotro.screamface.free.StaticApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class ViewHelper {

    /**
     * Width and height in pixels, taken from the application's display metrics.
     */
    public static Point GetScreenSize() {
        DisplayMetrics metrics = StaticApplication.GetContext().getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Runs at once on the main thread, else is posted to it; dialogs and toasts need the UI thread.
     */
    static void runOnMain(Runnable r) {
        // On the main thread the runnable finishes before this returns; from any other thread it
        // is only queued and this returns at once.
        if (Looper.myLooper() == Looper.getMainLooper())
            r.run();
        else
            new Handler(Looper.getMainLooper()).post(r);
    }

    /**
     * A null title shows the message alone.
     */
    public static void ShowAlert(final Context context, final String title, final String message) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                if (title != null)
                    builder.setTitle(title);
                // A null click listener just lets the OK button dismiss the dialog.
                builder.setMessage(message).setPositiveButton(android.R.string.ok, null).show();
            }
        });
    }

    public static void ShowErrorMsg(final Context context, final Throwable e) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Shows the string resource, a colon and the Throwable's toString, which holds its
                // class name and message.
                Toast.makeText(context, context.getString(R.string.system_warning) + ": " + e, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static boolean CheckInternetConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active, which yields false.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean IsSDCardAvailable(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The app's folder on external storage: projects, their pictures and temp files.
     */
    public static String GetApplicationDataPath() {
        return StaticApplication.GetContext().getExternalFilesDir(null).getAbsolutePath();
    }

    public static void CopyFile(File src, File dst) throws IOException {
        CopyFile(new FileInputStream(src), dst);
    }

    /**
     * Closes the stream when done.
     */
    public static void CopyFile(InputStream in, File dst) throws IOException {
        // Creates dst, or truncates it if it already exists.
        OutputStream out = new FileOutputStream(dst);
        try {
            byte[] buf = new byte[8192];
            int len;
            // read returns -1 at end of stream, which ends the loop; the buffer is never empty, so
            // a 0 return does not occur.
            while ((len = in.read(buf)) > 0)
                out.write(buf, 0, len);
        } finally {
            // Both streams are closed here even when the copy throws.
            in.close();
            out.close();
        }
    }

    /**
     * Deletes a file, or a folder with its content.
     */
    public static void DeleteFile(File file) {
        // listFiles gives null for a plain file, which ends the recursion; children go first
        // because File.delete fails on a non-empty folder, and every failed delete is ignored.
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children)
                DeleteFile(child);
        file.delete();
    }

    /**
     * Swaps the two files' contents by renaming; a missing file leaves the other side missing.
     */
    public static void SwapFiles(File a, File b) {
        // The temp name sits beside a: with a = x.jpg and b = y.jpg, x.jpg becomes x.jpg.swap,
        // y.jpg becomes x.jpg, then x.jpg.swap becomes y.jpg.
        File tmp = new File(a.getPath() + ".swap");
        a.renameTo(tmp);
        b.renameTo(a);
        tmp.renameTo(b);
    }

    /**
     * Decodes the image so that its longer side is at most size (smaller images stay as they are).
     */
    public static Bitmap GetThumbnail(Context context, Uri uri, int size) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight without allocating pixels; that stream
        // is used up, so it is opened again for the real decode.
        options.inJustDecodeBounds = true;
        InputStream in = resolver.openInputStream(uri);
        BitmapFactory.decodeStream(in, null, options);
        in.close();

        int longer = Math.max(options.outWidth, options.outHeight);
        // With longer 3000 and size 500, the loop checks 1500 and then 750, both of which pass,
        // giving 4; 375 then stops it, so the decode is 4 times smaller on each side.
        options.inSampleSize = 1;
        // Power-of-two subsampling that keeps at least size pixels; the rest is scaled below.
        while (longer / (options.inSampleSize * 2) >= size)
            options.inSampleSize *= 2;
        options.inJustDecodeBounds = false;
        in = resolver.openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();

        // Continuing the example, a 3000 x 2000 image decodes to 750 x 500, k = 500/750, and the
        // result is 500 x 333; a decode already 500 or less on its longer side is returned as it
        // is.
        longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer > size) {
            float k = (float) size / longer;
            // Math.max(1, ...) keeps a very thin image from getting a zero side, which
            // createScaledBitmap rejects.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * k)),
                    Math.max(1, Math.round(bitmap.getHeight() * k)), true);
            // The larger first decode is freed at once, since only the scaled copy is returned.
            bitmap.recycle();
            bitmap = scaled;
        }
        return bitmap;
    }

    public static Bitmap GetThumbnail(Context context, Resources res, int resId, int size) throws IOException {
        // Turns the resource into an android.resource Uri so the same ContentResolver path can
        // open it.
        return GetThumbnail(context, UriFromRes(res, resId), size);
    }

    public static int getRawIdByName(String name) {
        Context context = StaticApplication.GetContext();
        // getIdentifier returns 0 when no raw resource has this name.
        return context.getResources().getIdentifier(name, "raw", context.getPackageName());
    }

    public static String GetStringResByName(String name) {
        Context context = StaticApplication.GetContext();
        // An unknown name gives id 0, and getString then throws Resources.NotFoundException.
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }

    /**
     * android.resource Uri (as a string) of the drawable with this name.
     */
    public static String GetDrawablePathURI(String name) {
        // name is the entry name without extension; the Uri addresses the drawable by its type and
        // name.
        return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + StaticApplication.GetContext().getPackageName() + "/drawable/" + name;
    }

    public static Uri UriFromRes(Resources res, int resId) {
        // This form addresses the resource by its numeric id rather than by type and name.
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + res.getResourcePackageName(resId) + "/" + resId);
    }

    // Both come from the one font the assets ship.
    public static Typeface CreateMainFont(AssetManager assets) {
        return Typeface.createFromAsset(assets, "roboto_medium.ttf");
    }

    public static Typeface CreateRFFont(AssetManager assets) {
        return Typeface.createFromAsset(assets, "roboto_medium.ttf");
    }

    /**
     * Sets the typeface on every TextView in the tree.
     */
    public static void ApplyCustomFont(View view, Typeface typeface) {
        if (view instanceof TextView)
            ((TextView) view).setTypeface(typeface);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                ApplyCustomFont(((ViewGroup) view).getChildAt(i), typeface);
    }

    /**
     * Layout text sizes are pixels of the 1920 px high design; each TextView in the tree gets its
     * size scaled to this screen as SM.GetTextScaled does.
     */
    public static void ApplyTextSize(View view) {
        if (view instanceof TextView)
            ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, SM.GetTextScaled(((TextView) view).getTextSize()));
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                ApplyTextSize(((ViewGroup) view).getChildAt(i));
    }

    /**
     * Layout sizes, margins and paddings are pixels of a designWidth x designHeight screen; every
     * view in the tree is scaled by the smaller of the two screen/design ratios.
     */
    public static void UpdateViewsPosition(View view, int designWidth, int designHeight) {
        Point screen = GetScreenSize();
        // The smaller ratio keeps the design's proportions and makes it fit: a 1080 x 1920 design
        // on a 1080 x 1800 screen gives min(1.0, 0.9375) = 0.9375. Values are multiplied in place,
        // so running this twice on one tree scales it twice.
        float k = Math.min((float) screen.x / designWidth, (float) screen.y / designHeight);
        scaleView(view, k);
    }

    static void scaleView(View view, float k) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            // Only positive sizes are scaled, so MATCH_PARENT, WRAP_CONTENT and 0 stay as they
            // are; the casts truncate, so 15 * 0.9375 = 14.06 gives 14.
            if (lp.width > 0) lp.width = (int) (lp.width * k);
            if (lp.height > 0) lp.height = (int) (lp.height * k);
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                mlp.setMargins((int) (mlp.leftMargin * k), (int) (mlp.topMargin * k), (int) (mlp.rightMargin * k), (int) (mlp.bottomMargin * k));
            }
            // Setting the params back makes the view lay itself out again with the new values.
            view.setLayoutParams(lp);
        }
        view.setPadding((int) (view.getPaddingLeft() * k), (int) (view.getPaddingTop() * k),
                (int) (view.getPaddingRight() * k), (int) (view.getPaddingBottom() * k));
        // Each child is scaled with the same k after its parent.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                scaleView(((ViewGroup) view).getChildAt(i), k);
    }

    public static boolean checkIsUSAUser(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing service or an empty SIM country falls back to the default locale's country;
        // the case-insensitive match covers both the lowercase SIM code and the uppercase locale
        // code.
        String country = tm != null ? tm.getSimCountryIso() : null;
        if (country == null || country.length() == 0)
            country = Locale.getDefault().getCountry();
        return "us".equalsIgnoreCase(country);
    }
}
