/*
 * Exercises the video list screen in its popular and recently-added modes. It covers paging
 * forward and back through a queue of feed URLs, what each row shows, item and play-all clicks
 * that start the player, and the no-network dialog that leads to system settings. It also covers
 * the empty-result screen with its go-back button. open and click both wait for the progress
 * layout to be hidden, so every assertion sees a finished load. open sets mActivity and mList,
 * which the other helpers read.
 */
package com.obralix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obralix.AppTestBase;
import com.obralix.adapter.VideoListAdapter;
import com.obralix.myitems.MainListItem;
import com.obralix.myitems.VideoItem;
import com.obralix.utils.Util;
import com.zendenix.fashiontubelite.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class VideoListActivityTest extends AppTestBase {

	private VideoListActivity mActivity;
	private ListView mList;

	@Test
	public void popularRowsPageForwardAndBack() throws Exception {
		MainListItem fashion = open(Util.readMainList(context()).get(4), false);
		// The first page holds 25 rows.
		assertEquals(25, mList.getCount());
		View row = row(0);
		String first = adapter().getVideoItem(0).getTitle();
		assertEquals(first, text(row, R.id.title));
		// In popular mode, the genre line shows a duration and the cast line shows a view count
		// that starts with a non-zero digit.
		assertTrue(text(row, R.id.genre).matches("duration: \\d+"));
		assertTrue(text(row, R.id.cast).matches("viewCount: [1-9]\\d*"));
		// A row starts with the not-favourite star icon.
		assertEquals(R.drawable.img_fav_icon, shadowOf(((ImageView) row.findViewById(R.id.right_my_fav)).getDrawable()).getCreatedFromResId());
		ImageView thumb = row.findViewById(R.id.thumbnail);
		await(() -> shadowOf(thumb.getDrawable()).getCreatedFromResId() != R.drawable.no_image);

		// Reads the private URL queue by reflection. Its first entry is the main item's
		// most-popular URL.
		List<String> queue = (List<String>) field(VideoListActivity.class, "mUrlQueue").get(mActivity);
		assertEquals(fashion.getUrlMostPopular(), queue.get(0));
		click(R.id.btn_load_more);
		// Each load more appends a URL whose start-index moves on by 25: page n, counting from 0,
		// starts at 25n+1, so 26 and then 51.
		assertEquals(fashion.getUrlMostPopular() + "&start-index=26&max-results=25", queue.get(1));
		String second = text(row(0), R.id.title);
		assertNotEquals(first, second);
		click(R.id.btn_load_more);
		assertEquals(fashion.getUrlMostPopular() + "&start-index=51&max-results=25", queue.get(2));
		// The third page holds only 10 rows.
		assertEquals(10, mList.getCount());

		// Each back removes the newest queue entry and reloads the page before it, second page and
		// then first, until only the base URL is left.
		for (String title : new String[] { second, first }) {
			assertTrue(mActivity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
			await(() -> mList.getAdapter() != null);
			assertEquals(title, text(row(0), R.id.title));
		}
		assertEquals(1, queue.size());
	}

	@Test
	public void recentRowsPlayOneOrAll() throws Exception {
		open(Util.readMainList(context()).get(4), true);
		VideoItem item = adapter().getVideoItem(3);
		// In recent mode, the cast line shows the publication date, and the dates run newest first
		// when compared as strings.
		assertEquals("published on: " + item.getPubDate(), text(row(3), R.id.cast));
		for (int i = 1; i < 25; i++)
			assertTrue(adapter().getVideoItem(i - 1).getPubDate().compareTo(adapter().getVideoItem(i).getPubDate()) >= 0);

		// Clicking row 3 starts the player and stores that row's item as the selected video.
		mList.performItemClick(row(3), 3, 3);
		assertEquals(PlayerActivity.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(item.getVideoId(), Util.readSelectedVideoItem(context()).getVideoId());

		List<String> ids = ids(adapter().getVideoList()), reversed = new ArrayList<String>(ids);
		Collections.reverse(reversed);
		// In the play-all dialog, option 0 turns shuffle on with the list in order, option 1 keeps
		// the order without shuffle, and option 2 stores the list reversed.
		for (int pos = 0; pos < 3; pos++) {
			click(R.id.btn_play_all);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(pos);
			Intent player = shadowOf(mActivity).getNextStartedActivity();
			assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
			assertEquals(pos == 0, player.getBooleanExtra("key_bundle_shuffle_on", false));
			assertEquals(pos == 2 ? reversed : ids, ids(Util.readSelectedVideoList(context())));
		}

		// Without a network, a row click starts nothing and shows the data-connection dialog. Its
		// positive button opens system settings once the main looper has run.
		shadowOf(mActivity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		mList.performItemClick(row(0), 0, 0);
		assertNull(shadowOf(mActivity).getNextStartedActivity());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("YOU MUST ENABLE YOUR DATA CONNECTION (WIFI or 3G), TO ACCESS MOVIES", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(mActivity).getNextStartedActivity().getAction());
	}

	@Test
	public void emptyResultOffersGoBack() throws Exception {
		// A feed URL with no results makes the screen show the not-found text and the go-back
		// button and hide the button layout. Go back finishes the activity.
		String none = "http://gdata.youtube.com/feeds/api/videos?q=zzzz";
		open(new MainListItem("9", "None", none, none, "images/fashion.png"), false);
		assertEquals("No Videos Found!", ((TextView) mActivity.findViewById(R.id.textView)).getText().toString());
		assertTrue(mActivity.findViewById(R.id.textView).isShown() && mActivity.findViewById(R.id.btn_go_back).isShown());
		assertFalse(mActivity.findViewById(R.id.btn_layout).isShown());
		click(R.id.btn_go_back);
		assertTrue(mActivity.isFinishing());
	}

	/**
	 * Writes the selected main item, builds the activity with the recently-added extra and waits
	 * for loading to end. It returns the item so callers can read its URLs.
	 */
	private MainListItem open(MainListItem item, boolean recent) throws Exception {
		Util.writeSelectedMainItem(item, context());
		Intent intent = new Intent(context(), VideoListActivity.class).putExtra("key_bundle_is_recently_added", recent);
		mActivity = Robolectric.buildActivity(VideoListActivity.class, intent).setup().get();
		mList = mActivity.findViewById(R.id.listView);
		await(() -> mActivity.findViewById(R.id.progressBar_layout).getVisibility() == View.GONE);
		return item;
	}

	private void click(int id) throws Exception {
		mActivity.findViewById(id).performClick();
		await(() -> mActivity.findViewById(R.id.progressBar_layout).getVisibility() == View.GONE);
	}

	private VideoListAdapter adapter() {
		return (VideoListAdapter) mList.getAdapter();
	}

	/**
	 * Builds a fresh row view without a recycled view, so each call reflects the adapter's current
	 * data.
	 */
	private View row(int i) {
		return adapter().getView(i, null, mList);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static List<String> ids(List<VideoItem> items) {
		return items.stream().map(VideoItem::getVideoId).collect(Collectors.toList());
	}
}
