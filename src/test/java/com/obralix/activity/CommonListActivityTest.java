package com.obralix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obralix.AppTestBase;
import com.obralix.adapter.VideoListAdapter;
import com.obralix.constants.MyConst;
import com.obralix.db.DBHelper;
import com.obralix.myitems.MainListItem;
import com.obralix.myitems.VideoItem;
import com.obralix.utils.Util;
import com.obralix.xml.parser.XmlParser;
import com.zendenix.fashiontubelite.R;

import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CommonListActivityTest extends AppTestBase {

	private CommonListActivity mActivity;
	private ListView mList;

	private VideoListAdapter start(boolean dbUpdated) throws Exception {
		MainListItem item = new MainListItem("1", "Movies", MyConst.XML_MOVIES_LIST, "xml/movies/hi/categories.xml", "images/fashion.png", "hindi");
		item.setDbUpdated(dbUpdated);
		Util.writeSelectedMainItem(item, context());
		mActivity = Robolectric.buildActivity(CommonListActivity.class).setup().get();
		mList = (ListView) mActivity.findViewById(R.id.listView);
		await(() -> mList.getAdapter() != null && mList.getAdapter().getCount() == 30);
		return (VideoListAdapter) mList.getAdapter();
	}

	/** Waits for a new list (null: "No Movies Found!"). */
	private VideoListAdapter changed(Runnable action) throws Exception {
		ListAdapter before = mList.getAdapter();
		TextView error = (TextView) mActivity.findViewById(R.id.textView);
		View progress = mActivity.findViewById(R.id.progressBar_layout);
		action.run();
		await(() -> mList.getAdapter() != null && mList.getAdapter() != before || error.isShown() && !progress.isShown());
		return (VideoListAdapter) mList.getAdapter();
	}

	@Test
	public void showsNoMoviesWithoutSelectedItem() throws Exception {
		mActivity = Robolectric.buildActivity(CommonListActivity.class).setup().get();
		TextView error = (TextView) mActivity.findViewById(R.id.textView);
		await(() -> error.isShown());
		assertEquals("No Movies Found!", error.getText().toString());
	}

	@Test
	public void listsXmlWhenTableNotFilledAndNeedsNetworkToOpen() throws Exception {
		VideoListAdapter adapter = start(false);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals("Autumn Winter Catwalk Runway Highlights", adapter.getVideoItem(0).getTitle());
		shadowOf((ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		mList.performItemClick(adapter.getView(0, null, mList), 0, 0);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(shadowOf(mActivity).getNextStartedActivity());
	}

	@Test
	public void filtersSortsAndSearchesTheTable() throws Exception {
		DBHelper.getInstance(context()).insertValueToTable("hindi", XmlParser.parseVideoListXML(MyConst.XML_MOVIES_LIST, context()));
		start(true);
		assertEquals("30 - Movies", ShadowToast.getTextOfLatestToast());

		Spinner sort = (Spinner) mActivity.findViewById(R.id.spinner_actors);
		List<Comparator<VideoItem>> orders = List.of((a, b) -> a.getTitle().compareToIgnoreCase(b.getTitle()),
				(a, b) -> b.getViewCount() - a.getViewCount(), (a, b) -> b.getNumLikes() - a.getNumLikes(),
				(a, b) -> b.getRating().compareTo(a.getRating()), (a, b) -> a.getPubDate().compareTo(b.getPubDate()));
		for (int pos : new int[] { 1, 2, 3, 4, 0 }) {
			VideoListAdapter sorted = changed(() -> sort.setSelection(pos));
			for (int i = 1; i < 30; i++)
				assertTrue(orders.get(pos).compare(sorted.getVideoItem(i - 1), sorted.getVideoItem(i)) <= 0);
		}

		Spinner genre = (Spinner) mActivity.findViewById(R.id.spinner_genre);
		assertEquals("Romance", genre.getItemAtPosition(7));
		VideoListAdapter romance = changed(() -> genre.setSelection(7));
		assertEquals(6, romance.getCount());
		for (VideoItem v : romance.getVideoList())
			assertTrue(List.of(v.getGenreId()).contains("12"));

		mActivity.findViewById(R.id.btn_search_icon).performClick();
		EditText text = (EditText) mActivity.findViewById(R.id.searchEditText);
		VideoListAdapter bridal = changed(() -> text.setText("Bridal"));
		assertEquals(4, bridal.getCount());
		for (VideoItem v : bridal.getVideoList())
			assertTrue(v.getTitle().startsWith("Bridal"));

		mActivity.findViewById(R.id.actor_search).performClick();
		VideoListAdapter actor = changed(() -> text.setText("Kerr"));
		assertEquals(8, actor.getCount()); // Dana Kerr's videos

		assertNull(changed(() -> text.setText("Nobody")));
		assertEquals("No Movies Found!", ((TextView) mActivity.findViewById(R.id.textView)).getText().toString());

		romance = changed(() -> mActivity.findViewById(R.id.btn_refresh_icon).performClick());
		assertEquals(6, romance.getCount());
		mList.performItemClick(romance.getView(2, null, mList), 2, 2);
		assertEquals(VideoInfoActivity.class.getName(), shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(romance.getVideoItem(2).getVideoId(), Util.readSelectedVideoItem(context()).getVideoId());
	}
}
