/*
 * Supplies exception descriptions for Google Analytics, built from the full stack trace.
 */
package com.cynotro.screamface.code.Analytics;

import android.util.Log;

import com.google.android.gms.analytics.ExceptionParser;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class AnalyticsExceptionParser implements ExceptionParser
{
	@Override
	public String getDescription(String threadName, Throwable t)
	{
		// The log line adds the thread name, but the returned description leaves it out.
		Log.e("AnalyticsExceptionParser", "Thread: " + threadName + ", Exception: " + ExceptionUtils.getStackTrace(t));

		return "Exception: " + ExceptionUtils.getStackTrace(t);
	}
}
