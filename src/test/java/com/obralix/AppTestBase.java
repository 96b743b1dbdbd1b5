package com.obralix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.obralix.ads.ShowBannerAds;
import com.obralix.db.DBHelper;
import com.obralix.host.YouTubeServer;
import com.obralix.image.loader.ImageLoader;
import com.obralix.internal.DataRepo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the app's tests: the YouTube stand-in serves, and the app's singletons start empty.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@Before
	public void startApp() throws Exception {
		YouTubeServer.start();
		// The app keeps singletons in static fields, which outlive a test in Robolectric's sandbox.
		DBHelper db = (DBHelper) field(DBHelper.class, "thisInstance").get(null);
		if (db != null)
			db.closeDB();
		for (Class<?> c : new Class<?>[] { DBHelper.class, DataRepo.class, ImageLoader.class, ShowBannerAds.class })
			field(c, "thisInstance").set(null, null);
		for (String name : new String[] { "mActivity", "millenialLayout", "innerActiveLayout", "webview", "webview2", "adMMView", "timer" })
			field(ShowBannerAds.class, name).set(null, null);
		field(ShowBannerAds.class, "noMMAdCampaigns").set(null, false);
	}

	protected static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	protected static Field field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** Runs the main looper, and so AsyncTasks' results, until done holds; fails after 20 s. */
	protected static void await(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (done.getAsBoolean())
				return;
			Thread.sleep(20);
		}
		fail("timed out");
	}
}
