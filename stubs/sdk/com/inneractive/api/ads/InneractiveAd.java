// Stand-in for the InnerActive ad SDK: an empty banner view that always answers no ad.
package com.inneractive.api.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;

import java.util.Hashtable;

public class InneractiveAd extends LinearLayout {

	public enum IaOptionalParams {
		Key_Alignment
	}

	public enum IaAdAlignment {
		CENTER
	}

	public enum IaAdType {
		Banner
	}

	public InneractiveAd(Context context, String appId, IaAdType type, int refreshSeconds,
			Hashtable<IaOptionalParams, String> params) {
		super(context);
	}

	/** Reports onIaAdFailed() to the listener on the main thread. */
	public void setInneractiveListener(final InneractiveAdListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onIaAdFailed();
			}
		});
	}
}
