// Stand-in for the Facebook SDK 3 (sign-in service): a Graph API request. An upload completes when the
// file it is given exists and is not empty, else with an error; the me-request answers a plain local user.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.io.File;

public class Request {
    public interface Callback {
        void onCompleted(Response response);
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    private final Bundle parameters = new Bundle();
    private final Callback callback;
    private final Exception error;

    private Request(Callback callback, Exception error) {
        this.callback = callback;
        this.error = error;
    }

    public static Request newUploadVideoRequest(Session session, File file, Callback callback) {
        return new Request(callback, file.length() > 0 ? null : new Exception("no video in " + file));
    }

    public static Request newMeRequest(Session session, final GraphUserCallback callback) {
        return new Request(new Callback() {
            @Override
            public void onCompleted(Response response) {
                callback.onCompleted(new GraphUser() {
                    @Override
                    public String getId() {
                        return "1";
                    }
                }, response);
            }
        }, null);
    }

    public Bundle getParameters() {
        return parameters;
    }

    // Answers on the main thread, as the SDK does.
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(new Response(error));
            }
        });
    }
}
