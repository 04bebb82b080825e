/*
 * Holds a Bitmap together with a recycled flag; nothing here sets either.
 */
package com.cynotro.screamface.code.Graphic;

import android.graphics.Bitmap;

public class CustomBitmap {
public Bitmap bmp;
public boolean recycled;
}
