package com.obralix.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obralix.AppTestBase;
import com.obralix.utils.Util;
import com.zendenix.fashiontubelite.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeActivityTest extends AppTestBase {

	@Test
	public void rowsShowCategoriesAndTapOpensThem() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView list = home.findViewById(R.id.listView);
		String[] names = { "Runway Shows", "Street Style", "Makeup and Beauty", "Bridal Wear", "All Fashion" };
		assertEquals(names.length, list.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(names[i], ((TextView) row.findViewById(R.id.title)).getText().toString());
			// the 64x64 asset image replaces the 120x90 placeholder
			assertEquals(64, ((BitmapDrawable) ((ImageView) row.findViewById(R.id.list_image)).getDrawable()).getBitmap().getWidth());
		}
		list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
		assertEquals("Bridal Wear", Util.readSelectedMainItem(context()).getName());
		assertEquals(TabVideoListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void brokenStoredListShowsNoRows() throws Exception {
		String key = "key_app_mainlist" + context().getPackageManager().getPackageInfo(context().getPackageName(), 0).versionCode;
		PreferenceManager.getDefaultSharedPreferences(context()).edit().putString(key, "x#a#b#c#d#e#f#g#h#\n").commit();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertEquals(0, ((ListView) home.findViewById(R.id.listView)).getAdapter().getCount());
	}
}
