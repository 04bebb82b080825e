// Stand-in for the Facebook SDK 3: states of a session.
package com.facebook;

public enum SessionState {
    CREATED, OPENED, OPENED_TOKEN_UPDATED
}
