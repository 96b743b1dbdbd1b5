/*
 * Fills two banner slots in an activity's layout with ads and rotates which network takes which
 * slot. On each call, showAds alternates whether the InneractiveAd goes in the top or the bottom
 * slot, with the MMAdView in the other. It tracks this with a counter in the default shared
 * preferences and also starts a handler that refreshes every 45 seconds. When either network
 * reports a failure, its slot gets a JavaScript WebView that loads one of four pages in turn,
 * chosen by a second preference counter. All views and state are static and bound to the last
 * activity passed in, so a new activity makes the views get rebuilt.
 */
package com.obralix.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.obralix.http.engine.ConnectionChecker;
import com.zendenix.fashiontubelite.R;
import com.inneractive.api.ads.InneractiveAd;
import com.inneractive.api.ads.InneractiveAdListener;
import com.millennialmedia.android.MMAdView;

import java.util.Hashtable;

/**
 * Banner ads will be loaded and shown
 */
public class ShowBannerAds {

	public static final String AD_SENSE_URL_1 = "http://ads.example/inapp_ad2.html";
	public static final String AD_SENSE_URL_2 = "http://ads.example/inapp_ad1.html";
	public static final String AD_SENSE_URL_3 = "http://ads.example/inapp_ad4.html";
	public static final String AD_SENSE_URL_4 = "http://ads.example/inapp_ad3.html";

	/**
	 * Milliseconds, so 45000 is the 45-second gap between refresh ticks.
	 */
	private static final int TIMER_INTERVAL = 45000;

	/**
	 * Only one instance is ever made, and it holds no fields of its own; the real work of
	 * getInstance is keeping mActivity current.
	 */
	private static ShowBannerAds thisInstance = null;
	/**
	 * This activity's UI thread runs the WebView work, and its finishing stops the refresh timer.
	 */
	private static Activity mActivity = null;
	/**
	 * Slot holding the MMAdView, or webview2 once that view has failed.
	 */
	private static LinearLayout millenialLayout = null;
	/**
	 * Slot holding the InneractiveAd, or webview once that ad has failed.
	 */
	private static LinearLayout innerActiveLayout = null;

	/**
	 * Fallback view for the Inneractive slot; it is reused across calls and reloaded by the
	 * refresh timer.
	 */
	private static WebView webview;
	/**
	 * Computed once in showDiffAdSenseAds as 50 dp and 360 dp converted to pixels.
	 */
	private static int adsenseHeight = 0;
	private static int adsenseWidth = 0;
	/**
	 * Reused across calls within one activity and moved into whichever slot is current.
	 */
	private static MMAdView adMMView = null;

	/**
	 * Set when the MMAdView reports a failure; while it is set and a view exists, the slot shows
	 * webview2 instead.
	 */
	private static boolean noMMAdCampaigns = false;

	private static final String KEY_MILLENIAL_MEDIA = "YOUR_MILLENNIAL_MEDIA_APID";
	private static final String KEY_INNER_ACTIVE = "YOUR_INNERACTIVE_APP_ID";
	/**
	 * Preference keys for the slot-swap counter and, below, the fallback page counter.
	 */
	private static final String KEY_APP_LAUNCH = "KEY_APP_LAUNCH";

	private static final String KEY_PLAYER_AD_COUNT = "KEY_PLAYER_AD_COUNT";

	/**
	 * The activity is stored in a static field until another activity shows ads.
	 */
	private ShowBannerAds(Activity activity) {
		mActivity = activity;
	}

	/**
	 * The latest caller's activity is kept. The views made for an earlier one are dropped, so
	 * they are made again for this one and the earlier activity is not held.
	 */
	private static ShowBannerAds getInstance(Activity activity) {
		// Only the first call creates the instance; a later call with a different activity rebinds
		// it.
		if (thisInstance == null) {
			thisInstance = new ShowBannerAds(activity);
		} else if (mActivity != activity) {
			mActivity = activity;
			webview = null;
			webview2 = null;
			adMMView = null;
		}
		return thisInstance;
	}

	/**
	 * Shows only the MMAdView, or its fallback, in the top slot, without swapping slots or
	 * starting the timer; it is skipped when offline.
	 */
	public static void showPlayerAd(Activity displayActivity) {

		if (displayActivity != null && isConnectivity(displayActivity)) {

			getInstance(displayActivity);
			millenialLayout = (LinearLayout) displayActivity.findViewById(R.id.adPositionTop);
			showMillenialMediaAd(displayActivity);
		}
	}

	private static WebView webview2 = null;
	static RefreshTimer timer = null;

	public static void showAds(Activity displayActivity) {

		// A null activity or no network leaves the slots untouched.
		if (displayActivity != null && isConnectivity(displayActivity)) {
			getInstance(displayActivity);
			// The refresh timer is created when none runs. It reschedules itself every 45 seconds
			// until the activity showing the ads is finishing.
			if (timer == null) {
				timer = new RefreshTimer();
				timer.sendEmptyMessageDelayed(1, TIMER_INTERVAL);
			}

			try {
				int appLaunch = getAppLaunch(displayActivity);
				// Stored values alternate between 1 and 2. With 2 the remainder is 0, so
				// Inneractive goes on top and 1 is stored; with 1 the remainder is 1, so
				// Inneractive goes to the bottom and 2 is stored.
				appLaunch = appLaunch % 2;

				if (appLaunch <= 0) {
					innerActiveLayout = (LinearLayout) displayActivity
							.findViewById(R.id.adPositionTop);
					millenialLayout = (LinearLayout) displayActivity
							.findViewById(R.id.adPositionBottom);
				} else {
					millenialLayout = (LinearLayout) displayActivity
							.findViewById(R.id.adPositionTop);
					innerActiveLayout = (LinearLayout) displayActivity
							.findViewById(R.id.adPositionBottom);
					appLaunch = (appLaunch >= 4) ? -1 : appLaunch;
				}
				// The counter is saved before the ads are built, so an exception while building
				// still flips the slots on the next call.
				commitAppLaunch(++appLaunch, displayActivity);
				showInnerActiveBannerAd(displayActivity);
				showMillenialMediaAd(displayActivity);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Showing the inner active Banner
	 */
	private static void showInnerActiveBannerAd(Activity activity) {
		if (innerActiveLayout != null) {
			// Clearing the slot also drops a fallback WebView, and a fresh InneractiveAd is built
			// on every call, so each call makes a new ad request.
			innerActiveLayout.removeAllViews();

			Hashtable<InneractiveAd.IaOptionalParams, String> bannerMetaData = new Hashtable<InneractiveAd.IaOptionalParams, String>();
			bannerMetaData.put(InneractiveAd.IaOptionalParams.Key_Alignment,
					String.valueOf(InneractiveAd.IaAdAlignment.CENTER));
			InneractiveAd iaAd = new InneractiveAd(activity, KEY_INNER_ACTIVE,
					InneractiveAd.IaAdType.Banner, 60 /*
													 * auto refresh interval in
													 * seconds
													 */,
					bannerMetaData
			// optional parameters
			);
			// assign InneractiveAdListener to receive callbacks.
			iaAd.setInneractiveListener(new InnerActiveListener());
			iaAd.setGravity(Gravity.CENTER_HORIZONTAL);
			innerActiveLayout.addView(iaAd, 0);
		}
	}

	private static void showAdSenseAd(final LinearLayout parentLayout) {
		// Does nothing before any activity has been stored or when the slot is missing.
		if (parentLayout != null && mActivity != null) {
			// View work is posted to the activity's UI thread, so this can be called from any
			// thread.
			mActivity.runOnUiThread(new Runnable() {

				public void run() {
					try {
						if (webview == null) {
							webview = new WebView(mActivity);

							webview.getSettings().setJavaScriptEnabled(true);
							webview.getSettings().setBuiltInZoomControls(false);
							webview.setVerticalScrollBarEnabled(false);
							webview.setHorizontalScrollBarEnabled(false);
						} else {
							// A view can have only one parent, so the reused WebView is detached
							// before it is added to a slot again.
							ViewParent parent = webview.getParent();
							if (parent != null) {
								if (parent instanceof LinearLayout) {
									try {
										((LinearLayout) parent).removeView(webview);
									} catch (Exception e) {
									}
								}
							}
						}
						// Each load advances the shared page counter, so both WebViews and the
						// timer draw from one rotation.
						webview.loadUrl(getAdsenseUrl(mActivity));
						try {
							parentLayout.removeAllViews();
						} catch (Exception e) {
						}
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						lp.gravity = Gravity.CENTER_VERTICAL;
						parentLayout.addView(webview, lp);
					} catch (Exception e) {
					}
				}
			});
		}
	}

	private static void showMillenialMediaAd(final Activity activity) {
		if (millenialLayout != null) {

			// After a failure the existing view is not re-added; the next fallback page is shown
			// instead.
			if (adMMView != null && noMMAdCampaigns) {
				showDiffAdSenseAds(millenialLayout);
			} else {
				// Created once per activity with a 40-second refresh; it starts unclickable and
				// becomes clickable once caching succeeds.
				if (adMMView == null) {
					adMMView = new MMAdView(activity, KEY_MILLENIAL_MEDIA,
							"MMBannerAdTop", /* refresh interval */
							40, null);
					adMMView.setId(1897808289); // arbitrary view id
					adMMView.setClickable(false);
					adMMView.setListener(new AdMillenialListener());
				} else {
					ViewParent parent = adMMView.getParent();
					if (parent != null) {
						if (parent instanceof LinearLayout) {
							((LinearLayout) parent).removeView(adMMView);
						}
					}
				}

				// Any view already in the slot, such as webview2 from an earlier failure, is
				// removed first.
				millenialLayout.removeAllViews();
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.gravity = Gravity.CENTER_VERTICAL;
				millenialLayout.addView(adMMView, lp);
			}
		}
	}

	/**
	 * Cycles through the adsense pages, one per call.
	 */
	private static String getAdsenseUrl(Activity activity) {

		String retUrl = null;
		int playerAdCount = getPlayerAdCount(activity);

		// A stored 0 gives the first page and stores 1, and 1 and 2 give the second and third
		// pages. A value of 3 or more gives the fourth page and resets the counter to 0, so the
		// pages cycle in fours. A negative stored value acts like 0.
		if (playerAdCount <= 0) {
			retUrl = AD_SENSE_URL_1;
		} else if (playerAdCount == 1) {
			retUrl = AD_SENSE_URL_2;
		} else if (playerAdCount == 2) {
			retUrl = AD_SENSE_URL_3;
		} else {
			retUrl = AD_SENSE_URL_4;
			playerAdCount = -1;
		}
		playerAdCount++;
		commitPlayerAdCount(playerAdCount, activity);

		return retUrl;
	}

	private static void showDiffAdSenseAds(final LinearLayout parentLayout) {

		// Requires mActivity to be set, which any earlier showAds or showPlayerAd call does.
		mActivity.runOnUiThread(new Runnable() {

			public void run() {
				if (parentLayout != null) {
					try {
						if (webview2 == null) {
							webview2 = new WebView(mActivity);

							webview2.getSettings().setJavaScriptEnabled(true);
							webview2.getSettings().setBuiltInZoomControls(false);
							webview2.setVerticalScrollBarEnabled(false);
							webview2.setHorizontalScrollBarEnabled(false);
						} else {
							ViewParent parent = webview2.getParent();
							if (parent != null) {
								if (parent instanceof LinearLayout) {
									try {
										((LinearLayout) parent).removeView(webview2);
									} catch (Exception e) {
									}
								}
							}
						}

						webview2.loadUrl(getAdsenseUrl(mActivity));
						// The sizes come from the first activity's display density; at density
						// 2.0, 50 dp is 100 px and 360 dp is 720 px.
						if (adsenseHeight == 0) {
							adsenseHeight = (int) TypedValue.applyDimension(
									TypedValue.COMPLEX_UNIT_DIP, 50, mActivity
											.getResources().getDisplayMetrics());
							adsenseWidth = (int) TypedValue.applyDimension(
									TypedValue.COMPLEX_UNIT_DIP, 360, mActivity
											.getResources().getDisplayMetrics());
						}
						try {
							parentLayout.removeAllViews();
						} catch (Exception e) {
						}
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						lp.gravity = Gravity.CENTER_VERTICAL;
						parentLayout.addView(webview2, lp);
					} catch (Exception exc) {
					}
				}
			}
		});
	}

	/**
	 * Shared preference value to determine the layout to be displayed.
	 */
	public static int getAppLaunch(Activity activity) {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(activity);
		// Reads 0 when the key has never been written.
		return sharedPref.getInt(KEY_APP_LAUNCH, 0);
	}

	public static void commitAppLaunch(int count, Activity activity) {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(activity);
		// commit writes synchronously, so the next read sees the new value.
		sharedPref.edit().putInt(KEY_APP_LAUNCH, count).commit();
	}

	/**
	 * Shared preference value to determine the adsense page to be displayed.
	 */
	public static int getPlayerAdCount(Activity activity) {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(activity);
		return sharedPref.getInt(KEY_PLAYER_AD_COUNT, 0);
	}

	public static void commitPlayerAdCount(int count, Activity activity) {
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(activity);
		sharedPref.edit().putInt(KEY_PLAYER_AD_COUNT, count).commit();
	}

	public static class AdMillenialListener implements MMAdView.MMAdListener {
		public void MMAdReturned(MMAdView adview) {
		}

		public void MMAdFailed(MMAdView adview) {
			// Marks the network as empty, so later showMillenialMediaAd calls go straight to the
			// fallback page.
			ShowBannerAds.noMMAdCampaigns = true;
			showDiffAdSenseAds(millenialLayout);
		}

		public void MMAdClickedToNewBrowser(MMAdView adview) {
		}

		public void MMAdClickedToOverlay(MMAdView adview) {
		}

		public void MMAdOverlayLaunched(MMAdView adview) {
		}

		public void MMAdRequestIsCaching(MMAdView adview) {
		}

		public void MMAdCachingCompleted(MMAdView adview, boolean success) {
			// A finished caching pass clears the failure flag, so the next show call re-adds the
			// MMAdView.
			noMMAdCampaigns = false;
			if (success && adMMView != null) {
				adMMView.setClickable(true);
			}
		}
	}

	/**
	 * Reloads whichever fallback pages exist, each load advancing the page counter, and replaces
	 * the Inneractive ad with a new one.
	 */
	static void refreshBannerAds() {
		if (webview != null) {

			webview.loadUrl(getAdsenseUrl(mActivity));
		}

		if (webview2 != null) {

			webview2.loadUrl(getAdsenseUrl(mActivity));
		}
		showInnerActiveBannerAd(mActivity);
	}

	static class RefreshTimer extends Handler {

		@Override
		public void handleMessage(Message msg) {

			// Refreshes, then queues the next tick. This keeps one message in flight, so there is
			// one refresh per interval. Once the ads' activity is finishing it stops, and the next
			// showAds starts it again.
			post(new Runnable() {

				// Runs on the looper of the thread that first called showAds, since the handler
				// was created there.
				public void run() {
					if (mActivity.isFinishing()) {
						// Clearing timer lets the next showAds create a new one.
						timer = null;
						return;
					}
					refreshBannerAds();
					timer.sendEmptyMessageDelayed(1, TIMER_INTERVAL);
				}
			});

		}
	}

	private static boolean isConnectivity(Activity activity) {
		ConnectivityManager cm = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A new checker is built on every call, and its answer gates both public show methods.
		ConnectionChecker connectionChecker = new ConnectionChecker(activity, cm, activity);
		return connectionChecker.isOnline();
	}

	/** Listener for InnerActive ad callbacks */
	static class InnerActiveListener implements InneractiveAdListener {

		@Override
		public void onIaAdClicked() {
		}

		@Override
		public void onIaAdExpand() {
		}

		@Override
		public void onIaAdExpandClosed() {
		}

		@Override
		public void onIaAdFailed() {
			// The failed slot is given webview, loading the next page in the rotation.
			showAdSenseAd(innerActiveLayout);
		}

		@Override
		public void onIaAdReceived() {
		}

		@Override
		public void onIaAdResize() {
		}

		@Override
		public void onIaAdResizeClosed() {
		}

		@Override
		public void onIaDefaultAdReceived() {
		}
	}

}
