// Stand-in for the Millennial Media ad SDK: an empty banner view that always answers no ad.
package com.millennialmedia.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;

import java.util.Hashtable;

public class MMAdView extends LinearLayout {

	public interface MMAdListener {
		void MMAdReturned(MMAdView adview);

		void MMAdFailed(MMAdView adview);

		void MMAdClickedToNewBrowser(MMAdView adview);

		void MMAdClickedToOverlay(MMAdView adview);

		void MMAdOverlayLaunched(MMAdView adview);

		void MMAdRequestIsCaching(MMAdView adview);

		void MMAdCachingCompleted(MMAdView adview, boolean success);
	}

	public MMAdView(Activity activity, String apid, String adType, int refreshSeconds,
			Hashtable<String, String> metaData) {
		super(activity);
	}

	/** Reports MMAdFailed(this) to the listener on the main thread. */
	public void setListener(final MMAdListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.MMAdFailed(MMAdView.this);
			}
		});
	}
}
