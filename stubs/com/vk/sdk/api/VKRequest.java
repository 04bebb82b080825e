/*
 * Stand-in for the VK SDK (sign-in service): an API call, answered on the main thread. An upload
 * completes when its video_file exists and is not empty, else it ends with an error.
 */
package com.vk.sdk.api;

import android.os.Handler;
import android.os.Looper;

import java.io.File;

public class VKRequest {
    private final VKParameters params;

    public VKRequest(String method, VKParameters params) {
        this.params = params;
    }

    public void executeWithListener(final VKRequestListener listener) {
        final File video = (File) params.get("video_file");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (video != null && video.length() > 0)
                    listener.onComplete(new VKResponse());
                else
                    listener.onError(new VKError());
            }
        });
    }

    public static abstract class VKRequestListener {
        public abstract void onComplete(VKResponse response);

        public abstract void onError(VKError error);
    }
}
