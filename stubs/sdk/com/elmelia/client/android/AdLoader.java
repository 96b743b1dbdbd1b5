// Stand-in for the Elmelia video-ad SDK: the ad loader, which loads nothing.
package com.elmelia.client.android;

import android.content.Context;

class AdLoader {

	static void init(Context context, String apiKey) {
	}
}
