/*
 * Picks layout ids, drawable ids and size values for the current screen from
 * ViewHelper.GetScreenSize(), using x as width and y as height. Most choices use three width
 * tiers: up to LVL1KW (600) is tier 1 with a 480x800 reference, below LVL2KW (1000) is tier 2 with
 * 800x1280, and anything wider is tier 3 with 1200x1920. SetLayout and GetScaledResourceID map a
 * base id to its tier variant. UpdateActivityLayoutSize passes the tier's reference size to
 * ViewHelper.UpdateViewsPosition. The scaling helpers turn design values into screen values from
 * these reference sizes.
 */
package com.cynotro.screamface.code.Graphic;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.cynotro.screamface.code.ViewControllers.ViewHelper;
import com.cynotro.screamface.free.R;
import com.cynotro.screamface.free.StaticApplication;

public class SM {
    /**
     * Each tier has a reference design size, and the KW constants are the width thresholds between
     * tiers. Tier 3 has no threshold because it takes everything at or above LVL2KW.
     */
    public static final int LVL1Width = 480;
    public static final int LVL1Height = 800;
    public static final int LVL1KW = 600;

    public static final int LVL2Width = 800;
    public static final int LVL2Height = 1280;
    public static final int LVL2KW = 1000;

    public static final int LVL3Width = 1200;
    public static final int LVL3Height = 1920;

    /**
     * True only during SetLayout's single out-of-memory retry.
     */
    static boolean layoutRetried = false;

    public static void SetLayout(Activity act, int layout) {
        try {
            // A 720-wide screen is above 600 and below 1000, so main resolves to main_800x1280. A
            // layout id not listed here sets no content view at all.
            if (layout == R.layout.main) {
                if (ViewHelper.GetScreenSize().x <= LVL1KW) {
                    act.setContentView(R.layout.main_480x800);
                } else if (ViewHelper.GetScreenSize().x < LVL2KW) {
                    act.setContentView(R.layout.main_800x1280);
                } else {
                    act.setContentView(R.layout.main);
                }
            } else if (layout == R.layout.edit) {
                // For edit, exact resolutions are checked before the width tiers. 1080x1920 gets
                // edit_1080x1920 and 540x960 gets the hdpi variant, while 1080x1800 falls through
                // to the width check and gets plain edit.
                if ((ViewHelper.GetScreenSize().x == 1080) && ViewHelper.GetScreenSize().y > 1900) {
                    act.setContentView(R.layout.edit_1080x1920);
                } else if ((ViewHelper.GetScreenSize().x == 720) && ViewHelper.GetScreenSize().y > 1270) {
                    act.setContentView(R.layout.edit_720x1280);
                } else if (((ViewHelper.GetScreenSize().x == 480) && ViewHelper.GetScreenSize().y > 850) ||
                        ((ViewHelper.GetScreenSize().x == 540) && ViewHelper.GetScreenSize().y > 950) ||
                        ((ViewHelper.GetScreenSize().x < 570) && ViewHelper.GetScreenSize().y == 1024)) {
                    act.setContentView(R.layout.edit_720x1280_hdpi);
                } else if (ViewHelper.GetScreenSize().x <= LVL1KW) {
                    act.setContentView(R.layout.edit_480x800);
                } else if (ViewHelper.GetScreenSize().x < LVL2KW) {
                    act.setContentView(R.layout.edit_800x1280);
                } else {
                    act.setContentView(R.layout.edit);
                }
            } else if (layout == R.layout.gallery) {
                if (ViewHelper.GetScreenSize().x <= LVL1KW) {
                    act.setContentView(R.layout.gallery_480x800);
                } else if (ViewHelper.GetScreenSize().x < LVL2KW) {
                    act.setContentView(R.layout.gallery_800x1280);
                } else {
                    act.setContentView(R.layout.gallery);
                }
            } else if (layout == R.layout.result) {
                if (ViewHelper.GetScreenSize().x <= LVL1KW) {
                    act.setContentView(R.layout.result_480x800);
                } else if (ViewHelper.GetScreenSize().x < LVL2KW) {
                    act.setContentView(R.layout.result_800x1280);
                } else {
                    act.setContentView(R.layout.result);
                }
            } else if (layout == R.layout.shop) {
                if (ViewHelper.GetScreenSize().x <= LVL1KW) {
                    act.setContentView(R.layout.shop_480x800);
                } else if (ViewHelper.GetScreenSize().x < LVL2KW) {
                    act.setContentView(R.layout.shop_800x1280);
                } else {
                    act.setContentView(R.layout.shop);
                }
            }
        }
        catch (OutOfMemoryError e)
        {
            // The whole selection is retried once after asking for garbage collection. An
            // OutOfMemoryError in that retry is thrown on.
            if (layoutRetried) throw e;
            // Several collection requests are made before the retry, though System.gc only
            // suggests a collection.
            System.gc(); System.gc(); System.gc(); System.gc(); System.gc(); System.gc(); System.gc();

            layoutRetried = true;
            // The finally clears the flag even if the retry throws, so a later call to SetLayout
            // gets its own retry.
            try { SetLayout(act, layout); } finally { layoutRetried = false; }
        }
    }

    public static void UpdateActivityLayoutSize(ViewGroup layoutRoot)
    {
        UpdateActivityLayoutSize(layoutRoot, false);
    }


    public static void UpdateActivityLayoutSize(ViewGroup layoutRoot, boolean isEditPanel)
    {
        // These are the same three screen cases that pick edit_720x1280_hdpi in SetLayout. With
        // isEditPanel set, a 480x854 screen therefore scales against the tier 2 reference instead
        // of tier 1.
        if(isEditPanel && (((ViewHelper.GetScreenSize().x == 480) && ViewHelper.GetScreenSize().y > 850) ||
                ((ViewHelper.GetScreenSize().x == 540) && ViewHelper.GetScreenSize().y > 950) ||
                ((ViewHelper.GetScreenSize().x < 570) && ViewHelper.GetScreenSize().y == 1024)))
        {
            ViewHelper.UpdateViewsPosition(layoutRoot, LVL2Width, LVL2Height);
        }
        else
        if (ViewHelper.GetScreenSize().x <= LVL1KW)
        {
            ViewHelper.UpdateViewsPosition(layoutRoot, LVL1Width, LVL1Height);
        }
        else
        if (ViewHelper.GetScreenSize().x < LVL2KW)
        {
            ViewHelper.UpdateViewsPosition(layoutRoot, LVL2Width, LVL2Height);
        }
        else
        {
            ViewHelper.UpdateViewsPosition(layoutRoot, LVL3Width, LVL3Height);
        }
    }

    public static void SetLocale(Context context)
    {

    }

    /**
     * Reads an int array resource with one weight per tier, multiplies the tier's weight by the
     * smaller of width/refWidth and height/refHeight, and truncates. A 720x1280 screen is tier 2
     * with ka 0.9 and kb 1.0, so a weight of 50 gives 45. A missing resource, a short array or any
     * other Exception returns 0.
     */
    public static int GetWithScaleKoeff2(int symbolWidhtID)
    {
        int koeff = 0;

        try{
            int[] weightsArray = StaticApplication.GetContext().getResources().getIntArray(symbolWidhtID);

            if (ViewHelper.GetScreenSize().x <= LVL1KW)
            {
                float ka = (float)ViewHelper.GetScreenSize().x / (float)LVL1Width, kb = (float)ViewHelper.GetScreenSize().y / (float)LVL1Height;
                float f = ka<=kb ? ka : kb;

                f*=weightsArray[0];
                koeff = (int)f;
            }
            else if (ViewHelper.GetScreenSize().x < LVL2KW)
            {
                float ka = (float)ViewHelper.GetScreenSize().x / (float)LVL2Width, kb = (float)ViewHelper.GetScreenSize().y / (float)LVL2Height;
                float f = ka<=kb ? ka : kb;

                f*=weightsArray[1];
                koeff = (int)f;
            }
            else
            {
                float ka = (float)ViewHelper.GetScreenSize().x / (float)LVL3Width, kb = (float)ViewHelper.GetScreenSize().y / (float)LVL3Height;
                float f = ka<=kb ? ka : kb;

                f*=weightsArray[2];
                koeff = (int)f;
            }
        }
        catch (Exception e)
        {

        }

        return koeff;
    }


    /**
     * Returns the density scale densityDpi / 160 (DENSITY_DEFAULT), for example 2.0 at 320 dpi,
     * rather than a converted length.
     */
    public static float convertPixelsToDp(Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;
    }

    /**
     * Scales _val by screen height over 1920, then divides by scaledDensity. For example, 60 on a
     * 1280-high screen with scaledDensity 2 gives 60 * 0.667 / 2 = 20 after truncation.
     */
    public static int GetTextScaled(float _val){
        float sp = StaticApplication.GetContext().getResources().getDisplayMetrics().scaledDensity;
        float layoutKoeff = (float)ViewHelper.GetScreenSize().y / (float)LVL3Height;

        return (int) (_val*layoutKoeff/sp);
    }

    /**
     * Scales by screen height over 1920 only and truncates: 100 at height 960 gives 50.
     */
    public static int GetIntScaled(int _val){
        float layoutKoeff = (float)ViewHelper.GetScreenSize().y / (float)LVL3Height;

        return (int) (_val*layoutKoeff);
    }

    /**
     * Uses the same LVL1KW and LVL2KW width tiers as SetLayout. Ids not listed are returned
     * unchanged.
     */
    public static int GetScaledResourceID(int ID)
    {
        int newID = ID;

        // Drawable and layout ids are compared in one chain, so either kind can be passed. For
        // example, edit_panel_scroll_pause on a 480-wide screen becomes its _480x800 variant.
        if(newID == R.drawable.edit_panel_scroll_pause)
        {
            if (ViewHelper.GetScreenSize().x <= LVL1KW) { newID = R.drawable.edit_panel_scroll_pause_480x800;}
            else if (ViewHelper.GetScreenSize().x < LVL2KW) { newID = R.drawable.edit_panel_scroll_pause_800x1280;}
            else { newID = R.drawable.edit_panel_scroll_pause;}
        }
        else if(newID == R.drawable.edit_panel_scroll_play)
        {
            if (ViewHelper.GetScreenSize().x <= LVL1KW) { newID = R.drawable.edit_panel_scroll_play_480x800;}
            else if (ViewHelper.GetScreenSize().x < LVL2KW) { newID = R.drawable.edit_panel_scroll_play_800x1280;}
            else { newID = R.drawable.edit_panel_scroll_play;}
        }
        else if(newID == R.drawable.edit_panel_check_selector)
        {
            if (ViewHelper.GetScreenSize().x <= LVL1KW) { newID = R.drawable.edit_panel_check_selector_480x800;}
            else if (ViewHelper.GetScreenSize().x < LVL2KW) { newID = R.drawable.edit_panel_check_selector_800x1280;}
            else { newID = R.drawable.edit_panel_check_selector;}
        }
        else if(newID == R.layout.gallery_project_preview_inflate)
        {
            if (ViewHelper.GetScreenSize().x <= LVL1KW) { newID = R.layout.gallery_project_preview_inflate_480x800;}
            else if (ViewHelper.GetScreenSize().x < LVL2KW) { newID = R.layout.gallery_project_preview_inflate_800x1280;}
            else { newID = R.layout.gallery_project_preview_inflate;}
        }
        else if(newID == R.drawable.galery_preview_shadow_frame)
        {
            if (ViewHelper.GetScreenSize().x <= LVL1KW) { newID = R.drawable.galery_preview_shadow_frame_480x800;}
            else if (ViewHelper.GetScreenSize().x < LVL2KW) { newID = R.drawable.galery_preview_shadow_frame_800x1280;}
            else { newID = R.drawable.galery_preview_shadow_frame;}
        }
        else if(newID == R.layout.samples_window)
        {
            if (ViewHelper.GetScreenSize().x <= LVL1KW) { newID = R.layout.samples_window_480x800;}
            else if (ViewHelper.GetScreenSize().x < LVL2KW) { newID = R.layout.samples_window_800x1280;}
            else { newID = R.layout.samples_window;}
        }
        return newID;
    }

}
