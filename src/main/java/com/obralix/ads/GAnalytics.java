/*
 * Reports page views to the shared Google Analytics tracker. StartAnalytics opens a session for
 * the activity and logs the app name. Log records one view and sends it at once, and stopSession
 * ends the session. Start and log swallow every exception.
 */
package com.obralix.ads;

import android.app.Activity;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.zendenix.fashiontubelite.R;

import java.net.URLEncoder;

public class GAnalytics {

	private static final String APP_CATEGORY = "android_Entertainment";

	public static void StartAnalytics( Activity activity) {
		 try	{
		 GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
		 tracker.startNewSession("UA-XXXXXXXX-X", activity);
				
		 Log (activity, activity.getString(R.string.app_name));
		 }
		 catch (Exception exc)	{
		 }
	}

	public static void Log( Activity activity, String className ) {
		try	{
		String trackingPage = APP_CATEGORY;
		if ( className != null )	{
			// With className "Main" the page becomes android_Entertainment/Main, and with null it
			// stays the bare category.
			trackingPage =	trackingPage + "/" + className;
		}
		
		// encode the tracked page name
		try	{
			trackingPage = URLEncoder.encode( trackingPage, "utf-8" );
			}
		catch (Exception exc)	{}
		GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
	 	tracker.trackPageView(trackingPage);
	 	tracker.dispatch();
	 	}
	 	catch (Exception exc)	{	}
	}
    
	public static void stopSession() {
		 GoogleAnalyticsTracker tracker = GoogleAnalyticsTracker.getInstance();
		 tracker.stopSession();
	}
}
