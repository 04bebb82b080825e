/*
 * Stand-in for the VK SDK (sign-in service): lifecycle hooks the activities call; nothing to track,
 * since the stand-in never opens a login screen.
 */
package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;

public class VKUIHelper {
    public static void onResume(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
