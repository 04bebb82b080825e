// Stand-in for the Facebook SDK 3 session: no Facebook service signs in here; the state moves only by changeState.
package com.facebook;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Session {
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static final class NewPermissionsRequest {
        StatusCallback callback;

        public NewPermissionsRequest(Activity activity, String... permissions) {}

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

    // As in the SDK the request's callback joins the session's callbacks; nothing is granted here.
    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        if (request.callback != null)
            addCallback(request.callback);
    }

    // Sign-in result (from the stand-in fragment or a test): moves to the state, grants the
    // permissions and tells the callbacks in the order they were added.
    public void changeState(SessionState newState, Exception exception, String... granted) {
        state = newState;
        permissions.addAll(Arrays.asList(granted));
        for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks))
            callback.call(this, newState, exception);
    }
}
