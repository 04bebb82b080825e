// Stand-in for Google Analytics: turns an exception into a hit description.
package com.google.android.gms.analytics;

public interface ExceptionParser {
    String getDescription(String threadName, Throwable t);
}
