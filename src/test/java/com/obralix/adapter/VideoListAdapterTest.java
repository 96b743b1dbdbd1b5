/*
 * Checks that the star on a list row toggles the item's favourite state. The first click marks the
 * item, shows the "Added" toast, switches to the filled icon and makes the item the only favourite
 * in "fav". The second click undoes each of these. The row view is built once, so both clicks act
 * on the same star.
 */
package com.obralix.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.ImageView;
import android.widget.ListView;

import com.obralix.AppTestBase;
import com.obralix.activity.VideoListActivity;
import com.obralix.db.DBHelper;
import com.obralix.myitems.VideoItem;
import com.obralix.utils.Util;
import com.zendenix.fashiontubelite.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class VideoListAdapterTest extends AppTestBase {

	@Test
	public void starTogglesFavourite() throws Exception {
		Util.writeSelectedMainItem(Util.readMainList(context()).get(0), context());
		VideoListActivity activity = Robolectric.buildActivity(VideoListActivity.class,
				new Intent(context(), VideoListActivity.class).putExtra("key_bundle_is_recently_added", false)).setup().get();
		ListView list = activity.findViewById(R.id.listView);
		await(() -> list.getAdapter() != null);
		VideoListAdapter adapter = (VideoListAdapter) list.getAdapter();
		VideoItem item = adapter.getVideoItem(2);
		// Row 2's star is taken from one view built once, which both clicks below use.
		ImageView star = adapter.getView(2, null, list).findViewById(R.id.right_my_fav);
		DBHelper db = DBHelper.getInstance(context());

		String[] toasts = { "Added to MyFav List", "Removed from MyFav List" };
		// Pass 0 adds the favourite and pass 1 removes it, and each pass checks the toast, the
		// icon and the query result.
		for (int i = 0; i < 2; i++) {
			star.performClick();
			assertEquals(i == 0, item.getMyFav());
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			assertEquals(i == 0 ? R.drawable.img_fav_icon_1 : R.drawable.img_fav_icon, shadowOf(star.getDrawable()).getCreatedFromResId());
			Cursor fav = db.searchMyFav("fav");
			assertEquals(i == 0 ? 1 : 0, fav.getCount());
			if (fav.moveToFirst())
				assertEquals(item.getVideoId(), fav.getString(fav.getColumnIndex("videoId")));
			fav.close();
		}
		// After removal the row stays in "fav" with its flag cleared: one row in all, but no
		// favourites.
		assertEquals(1, db.getAllItems("fav").getCount());
	}
}
