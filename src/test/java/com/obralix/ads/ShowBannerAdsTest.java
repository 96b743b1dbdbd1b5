package com.obralix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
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
		TabActivity tabs = Robolectric.buildActivity(TabActivity.class).create().get();
		LinearLayout top = (LinearLayout) tabs.findViewById(R.id.adPositionTop);
		LinearLayout bottom = (LinearLayout) tabs.findViewById(R.id.adPositionBottom);

		ShowBannerAds.showAds(tabs);
		assertEquals(1, ShowBannerAds.getAppLaunch(tabs));
		assertTrue(top.getChildAt(0) instanceof InneractiveAd);
		assertTrue(bottom.getChildAt(0) instanceof MMAdView);
		await(() -> top.getChildAt(0) instanceof WebView && bottom.getChildAt(0) instanceof WebView);

		ShowBannerAds.showAds(tabs);
		assertEquals(2, ShowBannerAds.getAppLaunch(tabs));
		assertTrue(bottom.getChildAt(0) instanceof InneractiveAd);
		assertTrue(top.getChildAt(0) instanceof WebView);
		await(() -> bottom.getChildAt(0) instanceof WebView);

		int pages = ShowBannerAds.getPlayerAdCount(tabs);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(45));
		assertNotEquals(pages, ShowBannerAds.getPlayerAdCount(tabs));
	}
}
