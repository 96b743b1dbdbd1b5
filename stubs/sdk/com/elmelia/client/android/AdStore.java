// Stand-in for the Elmelia video-ad SDK: the banner store, which never holds an ad.
package com.elmelia.client.android;

import android.content.Context;

class AdStore {

	static AdData.AdInfo fetch(Context context) {
		return null;
	}

	static void track(AdData.AdInfo ad, Utils.Tracking event) {
	}

	static void release(AdData.AdInfo ad) {
	}
}
