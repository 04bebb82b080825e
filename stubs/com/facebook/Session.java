// Stand-in for the Facebook SDK 3 session (sign-in service): it opens for a plain local user and grants the
// publish permissions asked for; each change arrives later on the main thread, as from the SDK's login screen.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Session {
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static final class NewPermissionsRequest {
        final List<String> permissions;
        StatusCallback callback;

        public NewPermissionsRequest(Activity activity, String... permissions) {
            this.permissions = Arrays.asList(permissions);
        }

        public NewPermissionsRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }

        public NewPermissionsRequest setDefaultAudience(SessionDefaultAudience audience) {
            return this;
        }
    }

    private static Session activeSession;

    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
    private final List<String> permissions = new ArrayList<String>();
    private SessionState state = SessionState.CREATED;

    public Session(Context context) {}

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    public SessionState getState() {
        return state;
    }

    public boolean isOpened() {
        return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
    }

    public List<String> getPermissions() {
        return Collections.unmodifiableList(permissions);
    }

    public void addCallback(StatusCallback callback) {
        callbacks.add(callback);
    }

    // As in the SDK the request's callback joins the session's callbacks; the permissions asked for are granted.
    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        if (request.callback != null)
            addCallback(request.callback);
        changeState(SessionState.OPENED_TOKEN_UPDATED, request.permissions);
    }

    // Sign-in result (from the stand-in fragment or a permission request), on the main thread: moves to
    // the state, grants the permissions and tells the callbacks in the order they were added.
    public void changeState(final SessionState newState, final List<String> granted) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                state = newState;
                permissions.addAll(granted);
                for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks))
                    callback.call(Session.this, newState, null);
            }
        });
    }
}
