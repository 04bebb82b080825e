// Stand-in for the Batch SDK: no service here; offers reach the unlock listener only through OffersWsCallback.
package com.batch.android;

import android.app.Activity;
import android.content.Intent;

import com.batch.android.b.e;

public final class Batch {
    public static void onStart(Activity activity) {}

    public static void onStop(Activity activity) {}

    public static void onDestroy(Activity activity) {}

    public static void onNewIntent(Activity activity, Intent intent) {}

    public static final class Unlock {
        public static void setUnlockListener(BatchUnlockListener listener) {
            e.i().a(listener);
        }
    }
}
