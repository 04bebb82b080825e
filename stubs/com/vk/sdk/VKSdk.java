/*
 * Stand-in for the VK SDK (sign-in service): every authorize signs in a plain local user, handing a new
 * token to the listener given to initialize on the main thread, as after the SDK's login screen.
 */
package com.vk.sdk;

import android.os.Handler;
import android.os.Looper;

public class VKSdk {
    private static VKSdkListener listener;

    public static void initialize(VKSdkListener sdkListener, String appId) {
        listener = sdkListener;
    }

    public static void authorize(String... scope) {
        final VKSdkListener to = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                VKAccessToken token = new VKAccessToken();
                token.userId = "1";
                to.onReceiveNewToken(token);
            }
        });
    }
}
