/*
 * Shared constants: string keys whose values are each identical to their constant names, plus one
 * integer request code. Wherever these serve as keys, lookups compare the exact text, so changing
 * a value would no longer match data stored under the old text, while renaming a constant leaves
 * matching unaffected.
 */
package com.cynotro.screamface.code;

public class SFConsts
{
   public static final String TRANSACTION_ID = "TRANSACTION_ID";
   public static final String PREFS_MAIN_MENU_COUNT_RUN = "PREFS_MAIN_MENU_COUNT_RUN";
   public static final String PREFS_SAMPLES_WINDOW_SHOWED = "PREFS_SAMPLES_WINDOW_SHOWED";
   public static final String MP_SOUNDS = "MP_SOUNDS";
   public static final String MP_MAINTHEME = "MP_MAINTHEME";
   public static final String CRYPRED_PREFS = "CRYPRED_PREFS";
   public static final String SETTINGS_SOUND_ENABLED = "SETTINGS_SOUND_ENABLED";
   /**
    * This is the only int member, and it is compared by number rather than by text.
    */
   public static final int SOCIAL_REQUEST_UPLOAD_VIDEO = 1001;
   /**
    * The value keeps its spelling as written, and any data saved earlier is looked up by this
    * exact text.
    */
   public static final String PREF_FIST_TIME_LAUNCH = "PREF_FIST_TIME_LAUNCH";
   public static final String PREF_APP_LAUNCHED_COUNT = "PREF_APP_LAUNCHED_COUNT";
   public static final String PREF_APPODEAL_PERCENTAGE = "PREF_APPODEAL_PERCENTAGE";
   public static final String PREF_ADMOB_PERCENTAGE = "PREF_ADMOB_PERCENTAGE";
   public static final String PREF_SHOW_AD_IN_MAINACTIVITY = "PREF_SHOW_AD_IN_MAINACTIVITY";
   public static final String PREF_SHOW_AD_IN_RESULTACTIVITY = "PREF_SHOW_AD_IN_RESULTACTIVITY";
   public static final String PREF_AD_FIRST_DELAY_ACTIVEUSER = "PREF_AD_FIRST_DELAY_ACTIVEUSER";
   public static final String PREF_AD_NEXT_DELAY = "PREF_AD_NEXT_DELAY";
   public static final String PREF_AD_FIRST_DELAY = "PREF_AD_FIRST_DELAY";
   public static final String PREF_AD_ACTIVE_USERS_HOURS_DELAY = "PREF_AD_ACTIVE_USERS_HOURS_DELAY";
   public static final String REQUEST_VIDEO_FILE_PATH = "REQUEST_VIDEO_FILE_PATH";
   public static final String REQUEST_MP3RESNAME = "REQUEST_MP3RESNAME";
   public static final String PREFS_FIRST_APP_RUN = "PREFS_FIRST_APP_RUN";
   public static final String SOCIAL_REQUEST = "SOCIAL_REQUEST";
}
