// Stand-in for the Elmelia video-ad SDK: remembers its key, never has an ad available.
package com.elmelia.client.android;

import android.content.Context;

public class VDO {

	public interface AdEventListener {
		void adStart(int type);

		void adShown(int type);

		void noAdsAvailable(int type, int willCheckAgainAfterSeconds);
	}

	private static String sApiKey;
	private static AdEventListener sListener;

	public static void initialize(String key, Context context) {
		sApiKey = key;
	}

	public static boolean isInitialized(Context context) {
		return sApiKey != null;
	}

	public static String getApiKey(Context context) {
		return sApiKey;
	}

	public static boolean isAdAvailable(int type, Context context) {
		return false;
	}

	public static void setListener(AdEventListener listener) {
		sListener = listener;
	}

	public static void adShown(int type) {
		if (sListener != null) {
			sListener.adShown(type);
		}
	}

	public static void noAdsAvailable(int type, int willCheckAgainAfterSeconds) {
		if (sListener != null) {
			sListener.noAdsAvailable(type, willCheckAgainAfterSeconds);
		}
	}
}
