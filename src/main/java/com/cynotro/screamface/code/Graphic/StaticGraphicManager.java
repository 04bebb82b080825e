/*
 * Holds one shared VMRuntimeHack and one BitmapRuntimeFactory, built with true, for use across the
 * process.
 */
package com.cynotro.screamface.code.Graphic;

public class StaticGraphicManager {
    public static final VMRuntimeHack runtime = new VMRuntimeHack();
    public static final BitmapRuntimeFactory BitmapFactory = new BitmapRuntimeFactory(true);
}
