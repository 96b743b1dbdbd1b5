/*
 * Runs the splash screen under Robolectric to check three things: the first launch fills the
 * catalogue, start-up cleans old and new caches, favourites and the stored main list, and the
 * screen stays up for at least two seconds. The first two tests wait until the splash is
 * finishing. The third polls the private mTaskComplete flag through the base class's reflection
 * helper and then moves the main looper's clock by hand. fill is the shared helper that creates
 * empty files in a directory.
 */
package com.obralix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.obralix.AppTestBase;
import com.obralix.constants.MyConst;
import com.obralix.db.DBHelper;
import com.obralix.internal.DataRepo;
import com.obralix.myitems.VideoItem;
import com.zendenix.fashiontubelite.R;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

public class SplashActivityTest extends AppTestBase {

	@Test
	public void firstLaunchFillsCatalogueAndOpensTabs() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The progress text is already shown while the background load is still running.
		assertEquals(MyConst.MSG_LOADING_DB, ((TextView) splash.findViewById(R.id.progressText)).getText().toString());

		await(() -> splash.isFinishing());
		assertEquals(TabActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// The first launch leaves 30 rows in the catalogue table.
		assertEquals(30, DBHelper.getInstance(context()).getAllItems(MyConst.DB_TABLE_NAME).getCount());
	}

	@Test
	public void startUpCleansCachesAndFavourites() throws Exception {
		// Marks external storage as mounted before the cache folders are created under its
		// directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DataRepo repo = DataRepo.getInstance(context());
		File ext = Environment.getExternalStorageDirectory();
		File oldImages = fill(new File(ext, repo.getOldCacheImageFolder()), 1);
		File oldHttp = fill(new File(ext, repo.getOldCacheHTTPRequestFolder()), 1);
		// The 51 files placed here must all be gone after the first launch, while the 50 refilled
		// afterwards survive the later launches.
		File images = fill(new File(ext, repo.getNewCacheImageDirPath()), 51);
		File http = new File(ext, repo.getNewCacheHTTPDirPath());
		DBHelper db = DBHelper.getInstance(context());
		// Two rows go into "fav", and only the second is marked as a favourite. After start-up
		// only one row remains, and that row is the favourite.
		for (int i = 0; i < 2; i++) {
			VideoItem v = new VideoItem();
			v.setVideoId("v" + i);
			v.setMyFav(i == 1);
			db.insertVideoItemToTable("fav", v);
		}
		// a stored main list is read and written back
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context());
		// The preference key joins the fixed prefix with the app's versionCode.
		String key = "key_app_mainlist" + context().getPackageManager().getPackageInfo(context().getPackageName(), 0).versionCode;
		// After start-up the stored value must read back with a newline appended.
		String item = "5#All#null#null#images/fashion.png#null#false#http://a?q=a#http://a?q=b#";
		prefs.edit().putString(key, item).commit();

		// HTTP cache by day of month: last day = today + offset
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		// Worked case with today = 10: a stored 11 or 8 empties the HTTP cache, while a stored 10
		// or 9 leaves its two files. A launch that empties it also stores today as the new last
		// day.
		int[][] offsetAndFilesLeft = { { 1, 0 }, { 0, 2 }, { -1, 2 }, { -2, 0 } };
		for (int[] c : offsetAndFilesLeft) {
			repo.commitHTTPLastCachedDate(today + c[0]);
			// Puts two files back before each launch. createNewFile skips files that already
			// exist, so an uncleared folder still holds exactly two.
			fill(http, 2);
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			await(() -> splash.isFinishing());
			assertEquals("offset " + c[0], c[1], http.list().length);
			// The remaining clean-up checks are made only after the first launch. The image folder
			// is then refilled with 50 files for the later rounds.
			if (c[0] == 1) {
				assertEquals(today, repo.getHTTPLastCachedDate());
				assertFalse(oldImages.exists() || oldHttp.exists());
				assertEquals(0, images.list().length);
				assertEquals(1, db.getAllItems("fav").getCount());
				assertEquals(1, db.searchMyFav("fav").getCount());
				assertEquals(item + "\n", prefs.getString(key, ""));
				fill(images, 50);
			}
		}
		assertEquals(50, images.list().length);
	}

	@Test
	public void splashStaysTwoSecondsAfterTaskIsDone() throws Exception {
		// start is taken before the activity is built and created just after it, bracketing the
		// moment the two-second wait must begin.
		long start = SystemClock.uptimeMillis();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		long created = SystemClock.uptimeMillis();
		Field done = field(SplashActivity.class, "mTaskComplete");
		// Polls up to 1000 times, 20 ms apart, running queued main-looper work on each pass until
		// the background task sets mTaskComplete.
		for (int i = 0; i < 1000 && !done.getBoolean(splash); i++, Thread.sleep(20))
			shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.getBoolean(splash));
		// Moves the clock to 1 ms short of two seconds after start. The splash must still be up,
		// with nothing started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(start + 1999 - SystemClock.uptimeMillis()));
		assertFalse(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
		// Reaching two seconds after creation makes the splash finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 2000 - SystemClock.uptimeMillis()));
		assertTrue(splash.isFinishing());
	}

	/**
	 * Creates the directory and any missing parents, then empty files f0 to f(files-1). Passing 0
	 * files only creates the directory.
	 */
	private static File fill(File dir, int files) throws Exception {
		dir.mkdirs();
		for (int i = 0; i < files; i++)
			new File(dir, "f" + i).createNewFile();
		return dir;
	}
}
