/*
 * Checks DBHelper's queries on the "fav" table: genre search by a #-wrapped id, title and actor
 * search, the favourite flag and its update, and pruning of non-favourites; a second test inserts
 * a batch into "hindi". Results are compared as the one-letter videoIds that ids() reads from each
 * cursor, joined in order.
 */
package com.obralix.db;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.obralix.AppTestBase;
import com.obralix.myitems.VideoItem;
import com.obralix.utils.VideoItemParser;

import java.util.ArrayList;

import org.junit.Test;

public class DBHelperTest extends AppTestBase {

	private DBHelper mDb;

	/**
	 * Putting an id that is already stored is expected to replace its row: re-putting "a" below
	 * still leaves three rows.
	 */
	private void put(String videoId, String title, String actors, boolean fav, String... genres) {
		VideoItem item = new VideoItem();
		item.setVideoId(videoId);
		item.setTitle(title);
		item.setActors(actors);
		item.setMyFav(fav);
		item.setGenreId(genres);
		mDb.insertVideoItemToTable("fav", item);
	}

	/** The videoIds the cursor holds, in order; "" for none. */
	private static String ids(Cursor c) {
		ArrayList<VideoItem> list = VideoItemParser.parseFromCursor(c);
		c.close();
		String ids = "";
		for (int i = 0; list != null && i < list.size(); i++)
			ids += list.get(i).getVideoId();
		return ids;
	}

	@Test
	public void queriesGenresFavouritesTitlesAndActors() {
		mDb = DBHelper.getInstance(context());
		put("a", "Red Lip Look", "Mira Sol, Dana Kerr", true, "5");
		put("b", "Bold Red Brows", "Kai Ford", false, "15");
		put("c", "Denim Guide", "Dana Kerrigan", false, "7", "5");

		// The # on each side keeps "#5#" from matching b's genre "15", while c matches on its
		// second genre.
		assertEquals("ac", ids(mDb.searchGenre("fav", "#5#")));
		// Only "a" is expected, although b's title also holds "Red", just not at its start.
		assertEquals("a", ids(mDb.searchMovies("fav", "Red")));
		assertEquals("ac", ids(mDb.searchActors("fav", "Kerr")));

		assertEquals("a", ids(mDb.searchMyFav("fav")));
		mDb.updateMyFav("fav", true, "b");
		assertEquals("ab", ids(mDb.searchMyFav("fav")));
		put("a", "Red Lip Look", "Mira Sol, Dana Kerr", false, "5");
		assertEquals("b", ids(mDb.searchMyFav("fav")));
		assertEquals(3, ids(mDb.getAllItems("fav")).length());

		mDb.clearUnwantedMyFav("fav").close();
		assertEquals("b", ids(mDb.getAllItems("fav")));
	}

	@Test
	public void batchStoresItemsWithoutGenreIds() {
		mDb = DBHelper.getInstance(context());
		ArrayList<VideoItem> batch = new ArrayList<VideoItem>();
		for (String id : new String[] { "x", "y" }) {
			VideoItem item = new VideoItem();
			item.setVideoId(id);
			batch.add(item);
		}
		batch.get(0).setGenreId(new String[] { "3" });
		mDb.insertValueToTable("hindi", batch);
		// getAllItems is expected to answer even after closeDB.
		mDb.closeDB();
		assertEquals("xy", ids(mDb.getAllItems("hindi")));
	}
}
