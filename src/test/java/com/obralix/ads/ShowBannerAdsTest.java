/*
 * Checks how banner ads are placed on the tab screen. The first call puts one network's view at
 * the top and another's at the bottom, and each gives way to a WebView. On the second call the
 * sides swap, and a timed refresh changes the player ad count. The second test checks that banners
 * follow the most recently created tab activity, that refreshing stops once the activities finish,
 * and that it restarts with a new one.
 */
package com.obralix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.inneractive.api.ads.InneractiveAd;
import com.millennialmedia.android.MMAdView;
import com.obralix.AppTestBase;
import com.obralix.activity.TabActivity;
import com.zendenix.fashiontubelite.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ShowBannerAdsTest extends AppTestBase {

	@Test
	public void networksAlternateFallBackToWebViewAndRefresh() throws Exception {
		// Built with create() only, so the resume step, which TabActivityTest shows placing
		// banners, does not run and only the explicit showAds calls place them.
		TabActivity tabs = Robolectric.buildActivity(TabActivity.class).create().get();
		LinearLayout top = (LinearLayout) tabs.findViewById(R.id.adPositionTop);
		LinearLayout bottom = (LinearLayout) tabs.findViewById(R.id.adPositionBottom);

		ShowBannerAds.showAds(tabs);
		// Each showAds call raises the launch count: 1 here, 2 after the next call.
		assertEquals(1, ShowBannerAds.getAppLaunch(tabs));
		assertTrue(top.getChildAt(0) instanceof InneractiveAd);
		assertTrue(bottom.getChildAt(0) instanceof MMAdView);
		await(() -> top.getChildAt(0) instanceof WebView && bottom.getChildAt(0) instanceof WebView);

		ShowBannerAds.showAds(tabs);
		assertEquals(2, ShowBannerAds.getAppLaunch(tabs));
		assertTrue(bottom.getChildAt(0) instanceof InneractiveAd);
		// On the second call only the bottom slot gets a new network view, and the top keeps its
		// WebView from the first round.
		assertTrue(top.getChildAt(0) instanceof WebView);
		await(() -> bottom.getChildAt(0) instanceof WebView);

		int pages = ShowBannerAds.getPlayerAdCount(tabs);
		// 45 seconds of main-looper time must trigger at least one refresh that changes the count.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
		assertNotEquals(pages, ShowBannerAds.getPlayerAdCount(tabs));
	}

	@Test
	public void bannersFollowTheLatestScreenAndRefreshStopsWithIt() throws Exception {
		TabActivity first = Robolectric.buildActivity(TabActivity.class).setup().get();
		await(() -> ((LinearLayout) first.findViewById(R.id.adPositionBottom)).getChildAt(0) instanceof WebView);
		TabActivity second = Robolectric.buildActivity(TabActivity.class).setup().get();
		for (int slot : new int[] { R.id.adPositionTop, R.id.adPositionBottom }) {
			LinearLayout layout = (LinearLayout) second.findViewById(slot);
			await(() -> layout.getChildAt(0) instanceof WebView);
			// The banner views in both slots belong to the newest activity, not to the first one.
			assertSame(second, layout.getChildAt(0).getContext());
		}

		// Once both activities have finished, 90 seconds pass with no change to the count.
		first.finish();
		second.finish();
		int pages = ShowBannerAds.getPlayerAdCount(second);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
		assertEquals(pages, ShowBannerAds.getPlayerAdCount(second));

		TabActivity third = Robolectric.buildActivity(TabActivity.class).setup().get();
		await(() -> ((LinearLayout) third.findViewById(R.id.adPositionBottom)).getChildAt(0) instanceof WebView);
		pages = ShowBannerAds.getPlayerAdCount(third);
		// A new tab activity starts the refresh again, so the count changes within 45 seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
		assertNotEquals(pages, ShowBannerAds.getPlayerAdCount(third));
	}
}
