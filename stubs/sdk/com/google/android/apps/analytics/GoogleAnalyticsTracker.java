// Stand-in for the Google Analytics tracker SDK: logs the session start and page views
// to android.util.Log; dispatch sends nothing.
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {

	private static final String TAG = "GoogleAnalyticsTracker";
	private static GoogleAnalyticsTracker sInstance;

	public static synchronized GoogleAnalyticsTracker getInstance() {
		if (sInstance == null) {
			sInstance = new GoogleAnalyticsTracker();
		}
		return sInstance;
	}

	public void startNewSession(String accountId, Context context) {
		Log.i(TAG, "session started: " + accountId);
	}

	public void trackPageView(String page) {
		Log.i(TAG, "page view: " + page);
	}

	public void dispatch() {
	}

	public void stopSession() {
	}
}
