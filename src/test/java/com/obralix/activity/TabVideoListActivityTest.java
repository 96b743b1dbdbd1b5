/*
 * Checks the two-tab video list host: both tabs open the video list screen, and only the second
 * carries the recently-added flag. It also checks that back pressed on the host makes the first
 * tab's list return from its second page to its first. Main-list entry 4 is written as the
 * selected item before the host is built.
 */
package com.obralix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import com.obralix.AppTestBase;
import com.obralix.adapter.VideoListAdapter;
import com.obralix.utils.Util;
import com.zendenix.fashiontubelite.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TabVideoListActivityTest extends AppTestBase {

	@Test
	public void twoTabsAndBackToPreviousPage() throws Exception {
		Util.writeSelectedMainItem(Util.readMainList(context()).get(4), context());
		TabVideoListActivity tabs = Robolectric.buildActivity(TabVideoListActivity.class).setup().get();
		String[] tags = { "Popular videos", "Recently added" };
		Intent[] content = new Intent[2];
		for (int i = 0; i < 2; i++) {
			content[i] = shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag(tags[i])).getContentAsIntent();
			assertEquals(VideoListActivity.class.getName(), content[i].getComponent().getClassName());
			// The default passed is the opposite of the expected value, so a missing extra makes
			// the check fail.
			assertEquals(i == 1, content[i].getBooleanExtra("key_bundle_is_recently_added", i != 1));
		}
		// the tab host's shadow does not start tab content, so the test starts the first tab
		VideoListActivity videos = Robolectric.buildActivity(VideoListActivity.class, content[0]).setup().get();
		ListView list = videos.findViewById(R.id.listView);
		await(() -> list.getAdapter() != null);
		String first = first(list);
		// Load more replaces the list with the next page, so the first row's id changes.
		videos.findViewById(R.id.btn_load_more).performClick();
		await(() -> list.getAdapter() != null);
		assertNotEquals(first, first(list));

		// The host must report back as handled and restore the first page in the tab's list. After
		// that, the static onBackFromTabHost returns false.
		assertTrue(tabs.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		await(() -> list.getAdapter() != null);
		assertEquals(first, first(list));
		assertFalse(VideoListActivity.onBackFromTabHost());
	}

	/**
	 * Returns the video id of the adapter's first row.
	 */
	private static String first(ListView list) {
		return ((VideoListAdapter) list.getAdapter()).getVideoItem(0).getVideoId();
	}
}
