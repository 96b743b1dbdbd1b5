// Stand-in for the Elmelia video-ad SDK: logging, settings and file access for VDOView.
package com.elmelia.client.android;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

class Utils {

	enum Tracking {
		tvi, tcl
	}

	static class Logger {
		private static final String TAG = "VDO";

		void debug(Object source, String msg) {
			Log.d(TAG, msg);
		}

		void warn(Object source, String msg) {
			Log.w(TAG, msg);
		}
	}

	static final Logger log = new Logger();

	static void setup(Context context) {
	}

	/** Banner refresh interval, in ms. */
	static int getRefreshInterval() {
		return 30000;
	}

	static FileInputStream openStream(Context context, String path) throws FileNotFoundException {
		return context.openFileInput(path);
	}
}
