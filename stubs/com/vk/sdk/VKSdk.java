/*
 * Stand-in for the VK SDK (sign-in service): it never reaches VK, so every authorize is answered
 * with access denied through the listener given to initialize.
 */
package com.vk.sdk;

import com.vk.sdk.api.VKError;

public class VKSdk {
    private static VKSdkListener listener;

    public static void initialize(VKSdkListener sdkListener, String appId) {
        listener = sdkListener;
    }

    public static void authorize(String... scope) {
        listener.onAccessDenied(new VKError());
    }
}
