/*
 * Checks that the main tab host maps its three tags to the home, favourites and search screens,
 * and that back on a later tab returns to the first one. On the first tab, back is left to the
 * default handling. Resuming the activity must place banners again in both ad slots.
 */
package com.obralix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.obralix.AppTestBase;
import com.zendenix.fashiontubelite.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class TabActivityTest extends AppTestBase {

	@Test
	public void threeTabsBackToFirstAndBannersOnResume() {
		ActivityController<TabActivity> controller = Robolectric.buildActivity(TabActivity.class).setup();
		TabActivity tabs = controller.get();
		TabHost host = tabs.getTabHost();
		String[] tags = { "Fashion Home", "My Favourites", "Search" };
		Class<?>[] screens = { HomeActivity.class, FavActivity.class, SearchActivity.class };
		// The content intent behind each tag must target the expected activity class.
		for (int i = 0; i < 3; i++)
			assertEquals(screens[i].getName(), shadowOf(shadowOf(host).getSpecByTag(tags[i])).getContentAsIntent().getComponent().getClassName());

		// back on tab 1 or 2 goes to tab 0; on tab 0 the default handling, closing on key up, takes it
		for (int i = 2; i >= 0; i--) {
			host.setCurrentTab(i);
			KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
			tabs.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			assertEquals(0, host.getCurrentTab());
			// Only on tab 0 does the event gain FLAG_START_TRACKING, showing that the default
			// handling took the key. On tabs 1 and 2 its flags stay 0.
			assertEquals(i == 0 ? KeyEvent.FLAG_START_TRACKING : 0, back.getFlags());
		}

		ViewGroup top = tabs.findViewById(R.id.adPositionTop), bottom = tabs.findViewById(R.id.adPositionBottom);
		// Both slots are emptied while the activity is paused, so any children found after resume
		// were added by the resume step.
		controller.pause();
		top.removeAllViews();
		bottom.removeAllViews();
		controller.resume();
		assertTrue(top.getChildCount() > 0 && bottom.getChildCount() > 0);
	}
}
