// Stand-in for the Elmelia video-ad SDK: the video-ad screen, which has no ad and closes at once.
package com.elmelia.client.android;

import android.app.Activity;
import android.os.Bundle;

public class VDOActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
