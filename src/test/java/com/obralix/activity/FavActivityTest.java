package com.obralix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import com.obralix.AppTestBase;
import com.obralix.adapter.VideoListAdapter;
import com.obralix.constants.MyConst;
import com.obralix.db.DBHelper;
import com.obralix.myitems.VideoItem;
import com.obralix.utils.Util;
import com.obralix.xml.parser.XmlParser;
import com.zendenix.fashiontubelite.R;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FavActivityTest extends AppTestBase {

	private void star(VideoItem item, boolean fav) {
		item.setMyFav(fav);
		DBHelper.getInstance(context()).insertVideoItemToTable("fav", item);
	}

	@Test
	public void listsFavouritesAToZAndPlaysThem() throws Exception {
		ArrayList<VideoItem> c = XmlParser.parseVideoListXML(MyConst.XML_MOVIES_LIST, context());
		FavActivity fav = Robolectric.buildActivity(FavActivity.class).setup().get();
		View help = fav.findViewById(R.id.addMyFavHelp_layout), playAll = fav.findViewById(R.id.btn_layout);
		ListView list = (ListView) fav.findViewById(R.id.listView);
		await(() -> help.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, playAll.getVisibility());

		star(c.get(0), true);
		star(c.get(1), true);
		star(c.get(2), false);
		fav.findViewById(R.id.list_btn_refresh_icon).performClick();
		await(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(View.GONE, help.getVisibility());
		assertEquals(View.GONE, playAll.getVisibility());

		star(c.get(3), true);
		fav.findViewById(R.id.list_btn_refresh_icon).performClick();
		await(() -> list.getAdapter() != null);
		assertEquals(View.VISIBLE, playAll.getVisibility());
		VideoListAdapter adapter = (VideoListAdapter) list.getAdapter();
		int[] aToZ = { 1, 3, 0 }; // Autumn, Resort, Spring
		for (int i = 0; i < 3; i++)
			assertEquals(c.get(aToZ[i]).getTitle(), adapter.getVideoItem(i).getTitle());

		list.performItemClick(adapter.getView(1, null, list), 1, 1);
		assertEquals(PlayerActivity.class.getName(), shadowOf(fav).getNextStartedActivity().getComponent().getClassName());
		assertEquals(c.get(3).getVideoId(), Util.readSelectedVideoItem(context()).getVideoId());

		TabHost tabs = Robolectric.buildActivity(TabActivity.class).setup().get().getTabHost();
		tabs.setCurrentTab(1);
		FavActivity.setTabHost(tabs);
		assertTrue(fav.onKeyDown(KeyEvent.KEYCODE_BACK, null));
		assertEquals(0, tabs.getCurrentTab());
	}
}
