// Stand-in for the Facebook SDK 3: no Facebook service is reachable here, so every request completes with an error,
// but an upload of an existing file once a test set uploadsOk.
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

    // Set by tests only.
    public static boolean uploadsOk;

    private final Bundle parameters = new Bundle();
    private final Callback callback;
    private boolean ok;

    private Request(Callback callback) {
        this.callback = callback;
    }

    public static Request newUploadVideoRequest(Session session, File file, Callback callback) {
        Request request = new Request(callback);
        request.ok = uploadsOk && file.isFile();
        return request;
    }

    public static Request newMeRequest(Session session, final GraphUserCallback callback) {
        return new Request(new Callback() {
            @Override
            public void onCompleted(Response response) {
                callback.onCompleted(null, response);
            }
        });
    }

    public Bundle getParameters() {
        return parameters;
    }

    // Answers on the main thread, as the SDK does.
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(new Response(ok ? null : new Exception("no Facebook service here")));
            }
        });
    }
}
