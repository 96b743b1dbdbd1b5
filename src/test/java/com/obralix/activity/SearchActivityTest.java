/*
 * Drives the search screen under Robolectric through one scenario in which each step builds on the
 * adapter and screen state left by the step before. A catalogue stored in the database is listed
 * alphabetically, and an empty search keeps that list. Typed searches replace it with matches, and
 * clicking a match opens the player or, without a network, an alert. A search with no matches
 * shows a message, and back returns the shared tab host to its first tab. The test sets mSearch
 * and mList before the search helper reads them.
 */
package com.obralix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.obralix.AppTestBase;
import com.obralix.adapter.VideoListAdapter;
import com.obralix.constants.MyConst;
import com.obralix.db.DBHelper;
import com.obralix.utils.Util;
import com.obralix.xml.parser.XmlParser;
import com.zendenix.fashiontubelite.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class SearchActivityTest extends AppTestBase {

	private SearchActivity mSearch;
	private ListView mList;

	/**
	 * Types the words, presses the search button and waits until the list has an adapter or the
	 * message view is shown, then returns the list's adapter as it stands. That adapter is null
	 * when only the message appeared, as the "velvet" step expects.
	 */
	private VideoListAdapter search(String words) throws Exception {
		((EditText) mSearch.findViewById(R.id.searchEditText)).setText(words);
		mSearch.findViewById(R.id.btn_search_youtube).performClick();
		await(() -> mList.getAdapter() != null || mSearch.findViewById(R.id.textView).isShown());
		return (VideoListAdapter) mList.getAdapter();
	}

	@Test
	public void listsCatalogueThenSearchesOnline() throws Exception {
		// Stores the parsed catalogue under "hindi" before the activity is built, so the list
		// shown on creation has the 30 items checked below.
		DBHelper.getInstance(context()).insertValueToTable("hindi", XmlParser.parseVideoListXML(MyConst.XML_MOVIES_LIST, context()));
		mSearch = Robolectric.buildActivity(SearchActivity.class).setup().get();
		mList = (ListView) mSearch.findViewById(R.id.listView);
		await(() -> mList.getAdapter() != null);
		VideoListAdapter local = (VideoListAdapter) mList.getAdapter();
		// Every adjacent pair of titles must be in case-insensitive order: title i-1 compared with
		// title i is at most zero.
		assertEquals(30, local.getCount());
		for (int i = 1; i < local.getCount(); i++)
			assertTrue(local.getVideoItem(i - 1).getTitle().compareToIgnoreCase(local.getVideoItem(i).getTitle()) <= 0);

		// A search with the text field still empty must leave the very same adapter instance in
		// place.
		mSearch.findViewById(R.id.btn_search_youtube).performClick();
		assertSame(local, mList.getAdapter());

		// catalogue order of the Music videos with both words
		VideoListAdapter found = search("lookbook  style");
		// Expected video ids, in the order the results must appear.
		String[] ids = { "JLx2R6lJp3W", "u9pI94FKYG7", "t7B2kehePjy" };
		assertEquals(ids.length, found.getCount());
		for (int i = 0; i < ids.length; i++)
			assertEquals(ids[i], found.getVideoItem(i).getVideoId());

		// Clicking row 1 starts the player and stores that row's item as the selected video.
		mList.performItemClick(found.getView(1, null, mList), 1, 1);
		assertEquals(PlayerActivity.class.getName(), shadowOf(mSearch).getNextStartedActivity().getComponent().getClassName());
		assertEquals(ids[1], Util.readSelectedVideoItem(context()).getVideoId());

		// With no active network, a click shows an alert and starts no activity.
		shadowOf((ConnectivityManager) mSearch.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		mList.performItemClick(found.getView(0, null, mList), 0, 0);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(shadowOf(mSearch).getNextStartedActivity());

		// the text is sent whole, not cut at the ampersand
		found = search("R&B");
		assertEquals(1, found.getCount());
		assertEquals("datylXxojFv", found.getVideoItem(0).getVideoId());

		// A search with no matches leaves the list without an adapter and shows the not-found
		// text.
		assertNull(search("velvet"));
		assertEquals("No Videos Found!", ((TextView) mSearch.findViewById(R.id.textView)).getText().toString());

		// A separate tab activity supplies the host that setTabHost hands to the search screen.
		// Back with a null event must be reported as handled and switch the host from tab 2 to tab
		// 0.
		TabHost tabs = Robolectric.buildActivity(TabActivity.class).setup().get().getTabHost();
		tabs.setCurrentTab(2);
		SearchActivity.setTabHost(tabs);
		assertTrue(mSearch.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertEquals(0, tabs.getCurrentTab());
	}
}
