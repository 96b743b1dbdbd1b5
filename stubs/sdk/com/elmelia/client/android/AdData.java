// Stand-in for the Elmelia video-ad SDK: the data of one banner ad.
package com.elmelia.client.android;

class AdData {

	static class AdInfo {
		String imagePath;
		String clickUrl;
		/** Time left to show the ad, in ms. */
		long remaining;
	}
}
