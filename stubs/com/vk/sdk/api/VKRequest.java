/*
 * Stand-in for the VK SDK (sign-in service): an API call. It never reaches VK, so every request is
 * answered with an error.
 */
package com.vk.sdk.api;

public class VKRequest {
    public VKRequest(String method, VKParameters params) {
    }

    public void executeWithListener(VKRequestListener listener) {
        listener.onError(new VKError());
    }

    public static abstract class VKRequestListener {
        public abstract void onComplete(VKResponse response);

        public abstract void onError(VKError error);
    }
}
