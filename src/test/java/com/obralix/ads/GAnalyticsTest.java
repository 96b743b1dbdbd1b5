/*
 * Checks that starting analytics logs a session start and a first page view, and that logging a
 * page logs a second view. The test collects every message logged under the tracker tag and
 * compares them in order.
 */
package com.obralix.ads;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.obralix.AppTestBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class GAnalyticsTest extends AppTestBase {

	@Test
	public void startsSessionAndTracksEncodedPages() {
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		GAnalytics.StartAnalytics(activity);
		GAnalytics.Log(activity, "Fashion Videos/FavScreen");
		List<String> logged = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GoogleAnalyticsTracker"))
			logged.add(item.msg);
		// In the logged page path, "/" appears as %2F and spaces as "+", and the logged page is
		// appended after the prefix from the start call.
		assertEquals(List.of("session started: UA-XXXXXXXX-X", "page view: android_Entertainment%2FFashion+Videos",
				"page view: android_Entertainment%2FFashion+Videos%2FFavScreen"), logged);
	}
}
