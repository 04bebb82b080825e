/*
 * Records each bitmap passed to allocate and returns it unchanged, so allocate can wrap a decode
 * call; free and freeAll later recycle the recorded ones. The public methods synchronize on the
 * instance, which guards the shared list.
 */
package com.cynotro.screamface.code.Graphic;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the bitmaps handed to it until they are freed; free and freeAll recycle them. With
 * useRuntimeHack their sizes are also reported to StaticGraphicManager.runtime.
 */
public class BitmapRuntimeFactory {
    boolean useRuntimeHack;
    List<CustomBitmap> bitmaps = new ArrayList<CustomBitmap>();

    public BitmapRuntimeFactory(boolean useRuntimeHack) {
        this.useRuntimeHack = useRuntimeHack;
    }

    public synchronized Bitmap allocate(Bitmap bmp) {
        if (bmp != null) {
            CustomBitmap cb = new CustomBitmap();
            cb.bmp = bmp;
            bitmaps.add(cb);
            // Size is row bytes times height: a 100×100 ARGB_8888 bitmap gives 400 × 100 = 40,000
            // bytes, and recycle reports the same amount back.
            if (useRuntimeHack)
                StaticGraphicManager.runtime.trackAlloc(bmp.getRowBytes() * bmp.getHeight());
        }
        return bmp;
    }

    public synchronized void free(Bitmap bmp) {
        // Walks backwards so remove(i) shifts no unvisited entry, and removes every entry for this
        // bitmap.
        for (int i = bitmaps.size() - 1; i >= 0; i--)
            if (bitmaps.get(i).bmp == bmp)
                recycle(bitmaps.remove(i));
    }

    public synchronized void freeAll() {
        for (CustomBitmap cb : bitmaps)
            recycle(cb);
        bitmaps.clear();
    }

    private void recycle(CustomBitmap cb) {
        // Skipping bitmaps already recycled, here or elsewhere, keeps a size from being reported
        // freed twice.
        if (cb.recycled || cb.bmp.isRecycled()) return;
        if (useRuntimeHack)
            StaticGraphicManager.runtime.trackFree(cb.bmp.getRowBytes() * cb.bmp.getHeight());
        cb.bmp.recycle();
        cb.recycled = true;
    }
}
