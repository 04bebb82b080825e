// Working replacement for simplecropimage's CropImage: crops image-path to the aspect, scales it, writes it back.
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Crops image-path to the largest centered area of the aspect, scales it to outputX by outputY
 * when both are set, and rewrites it as JPEG; the library lets the user adjust the crop first.
 */
public class CropImage extends Activity {

    public static final String IMAGE_PATH = "image-path";
    public static final String SCALE = "scale";
    public static final String ASPECT_X = "aspectX";
    public static final String ASPECT_Y = "aspectY";
    public static final String OUTPUT_X = "outputX";
    public static final String OUTPUT_Y = "outputY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        String path = in.getStringExtra(IMAGE_PATH);
        Bitmap src = null;
        try (FileInputStream fis = new FileInputStream(path)) {
            src = BitmapFactory.decodeStream(fis);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (src == null) {
            finish();
            return;
        }
        int ax = in.getIntExtra(ASPECT_X, src.getWidth());
        int ay = in.getIntExtra(ASPECT_Y, src.getHeight());
        int ox = in.getIntExtra(OUTPUT_X, 0);
        int oy = in.getIntExtra(OUTPUT_Y, 0);
        // The largest centered area of the aspect.
        int w = src.getWidth();
        int h = src.getHeight();
        if ((long) w * ay > (long) h * ax) {
            w = (int) ((long) h * ax / ay);
        } else {
            h = (int) ((long) w * ay / ax);
        }
        Bitmap out = Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h);
        if (in.getBooleanExtra(SCALE, true) && ox > 0 && oy > 0) {
            out = Bitmap.createScaledBitmap(out, ox, oy, true);
        }
        try {
            FileOutputStream fos = new FileOutputStream(path);
            out.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.close();
            setResult(RESULT_OK, new Intent().putExtra(IMAGE_PATH, path));
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }
}
