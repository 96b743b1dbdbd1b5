/*
 * Sends debug messages to the Android error log under one tag, gated by fixed flags; enableLog is
 * !true, which is false, so Log writes nothing.
 */
package com.obralix.constants;

import android.util.Log;

public class MyLog {
	
	private static final String LOG_TAG = "YouTubeApp";
	public static final boolean disableConnectionCheckForDebug = !true;
	public static final boolean enableLog = !true;
	public static final boolean disableBannerAds = false;
	
    public static void Log(String strLog){
        if (enableLog){
            Log.e(LOG_TAG, strLog);
        }
    }
}
