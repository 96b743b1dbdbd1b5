/*
 * Checks GData.getGData against the feed built from the catalogue file. A parsed entry must match
 * its catalogue row, and an unreachable host gives null or nothing. A cache file named by the
 * URL's hashCode is written and read only when a cache directory is passed.
 */
package com.obralix.http.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obralix.AppTestBase;
import com.obralix.internal.DataRepo;
import com.obralix.myitems.VideoItem;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class GDataTest extends AppTestBase {

	private static final String URL = "http://gdata.youtube.com/feeds/api/videos?q=runway&orderby=viewCount";

	@Test
	public void readsEntriesAsTheCatalogueHasThem() throws Exception {
		ArrayList<VideoItem> list = GData.getGData(URL, context(), null);
		VideoItem v = list.get(0);
		String[] row = Files.lines(Paths.get(System.getProperty("youtube.catalogue", "stubs/catalogue.tsv")))
				.filter(l -> l.startsWith(v.getVideoId() + "\t")).findFirst().get().split("\t");
		// Columns 1, 2 and 5 to 10 hold the title, author, description, published date, duration,
		// views, likes and rating; the icon and RTSP URLs are rebuilt from the id.
		assertEquals(Arrays.asList(row[1], row[2], row[5], row[6], row[7], row[8], row[9], row[10],
				"http://i.ytimg.com/vi/" + row[0] + "/default.jpg", "rtsp://v1.lscache1.c.youtube.com/" + row[0] + "/0/0/0/video.3gp"),
				Arrays.asList(v.getTitle(), v.getActors(), v.getDesc(), v.getPubDate(), v.getDuration(), "" + v.getViewCount(),
						"" + v.getNumLikes(), v.getRating(), v.getIconUrl(), v.getRtspUrl()));
		ArrayList<VideoItem> none = GData.getGData("http://gdata.invalid/feeds/api/videos?q=x", context(), null);
		assertTrue(none == null || none.isEmpty());
	}

	@Test
	public void cachesAnswersOnlyWithACacheDir() throws Exception {
		String dir = DataRepo.getInstance(context()).getNewCacheHTTPDirPath();
		File cached = new File(context().getCacheDir(), "" + URL.hashCode());
		ArrayList<VideoItem> list = GData.getGData(URL, context(), dir);
		assertTrue(new String(Files.readAllBytes(cached.toPath())).contains(list.get(0).getVideoId()));
		// Overwriting the cache with a one-entry feed shows which source answers: with the
		// directory the cached title comes back, without it the full network list.
		Files.write(cached.toPath(), "<feed xmlns='http://www.w3.org/2005/Atom'><entry><title>cached</title></entry></feed>".getBytes());
		assertEquals("cached", GData.getGData(URL, context(), dir).get(0).getTitle());
		assertEquals(list.size(), GData.getGData(URL, context(), null).size());

		String other = URL + "&start-index=3";
		GData.getGData(other, context(), null);
		assertFalse(new File(context().getCacheDir(), "" + other.hashCode()).exists());
		String missing = "http://gdata.youtube.com/feeds/api/nothing";
		assertNull(GData.getGData(missing, context(), dir));
		assertFalse(new File(context().getCacheDir(), "" + missing.hashCode()).exists());
	}
}
