// Stand-in for the Facebook SDK 3: who sees what the app publishes.
package com.facebook;

public enum SessionDefaultAudience {
    EVERYONE
}
