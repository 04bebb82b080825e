// Stand-in for the Batch SDK internals: its logger (tag "Batch").
package com.batch.android.a;

import android.util.Log;

public final class q {
    public static void a(String message) {
        Log.d("Batch", message);
    }
}
