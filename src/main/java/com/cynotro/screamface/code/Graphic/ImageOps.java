/*
 * Builds a bitmap that takes its colour from one image and its transparency from the red channel
 * of a mask image. Each method draws the colour image into a new bitmap sized like the mask. It
 * then draws the mask over it with a red-to-alpha filter in DST_IN mode, which keeps each pixel
 * only as far as the mask's red allows. Both source bitmaps are recycled.
 */
package com.cynotro.screamface.code.Graphic;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class ImageOps {
    /**
     * Rows give output R, G, B and A; only the alpha row reads input red. A mask pixel with red
     * 255 therefore keeps the colour fully, red 0 clears it, and the RGB outputs are zero.
     */
    private static final ColorMatrix sRedToAlphaMatrix =  new ColorMatrix(new float[] {
            0, 0, 0, 0, 0,
            0, 0, 0, 0, 0,
            0, 0, 0, 0, 0,
            1, 0, 0, 0, 0 }
    );
    private static final ColorMatrixColorFilter sRedToAlphaFilter = new ColorMatrixColorFilter(sRedToAlphaMatrix);

    public static Bitmap composeAlpha(Resources resources, int rgbDrawableId, int alphaDrawableId, BitmapFactory.Options options) {
        if (options == null) {
            options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inScaled = false;
        }
        if (options.inPreferredConfig == null) {
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        }
        final Bitmap bmp = BitmapFactory.decodeResource(resources, rgbDrawableId, options);

        final BitmapFactory.Options alphaOptions = new BitmapFactory.Options();
        // Decoding the mask with the same inSampleSize keeps it aligned with the colour image,
        // which is drawn at 0,0 without scaling.
        alphaOptions.inSampleSize = options.inSampleSize;
        alphaOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        alphaOptions.inScaled = false;
        final Bitmap mask = BitmapFactory.decodeResource(resources, alphaDrawableId, alphaOptions);

        final Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), options.inPreferredConfig);
        final Canvas c = new Canvas(result);
        c.setDensity(Bitmap.DENSITY_NONE);
        c.drawBitmap(bmp, 0, 0, null);

        bmp.recycle();

        final Paint transferPaint = new Paint();
        transferPaint.setColorFilter(sRedToAlphaFilter);
        transferPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        c.drawBitmap(mask, 0, 0, transferPaint);

        mask.recycle();

        return result;
    }

    public static Bitmap composeAlphaFromBmp(Resources resources, Bitmap bmp, int alphaDrawableId) {
        Bitmap result = null;

        try {
        final BitmapFactory.Options alphaOptions = new BitmapFactory.Options();
        alphaOptions.inJustDecodeBounds = true;
        alphaOptions.inPreferredConfig = Bitmap.Config.ARGB_4444;
        alphaOptions.inScaled = false;
        BitmapFactory.decodeResource(resources, alphaDrawableId, alphaOptions);
        // The sample size is the rounded ratio of mask width to bmp width: a 1200-wide mask over a
        // 600-wide bmp gives 2. A ratio under 0.5 rounds to 0, which BitmapFactory treats as 1.
        alphaOptions.inSampleSize = Math.round(((float)alphaOptions.outWidth) / bmp.getWidth());
        alphaOptions.inJustDecodeBounds = false;
        final Bitmap mask = BitmapFactory.decodeResource(resources, alphaDrawableId, alphaOptions);

        result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas c = new Canvas(result);
        c.setDensity(Bitmap.DENSITY_NONE);
        c.drawBitmap(bmp, 0, 0, null);

        final Paint transferPaint = new Paint();
        transferPaint.setColorFilter(sRedToAlphaFilter);
        transferPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        c.drawBitmap(mask, 0, 0, transferPaint);

        bmp.recycle();

        mask.recycle();

        return result;
        } catch (Throwable e) {
        }
        // Any Throwable, including OutOfMemoryError, yields null; depending on where it failed,
        // bmp may not have been recycled.
        return null;
    }

}
