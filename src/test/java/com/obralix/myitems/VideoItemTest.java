/*
 * Checks that writeToString and the VideoItem(String) constructor give back every field that
 * fields() compares, even with separators, newlines and empty values. Also checks that XmlParser
 * reads the second entry of a bundled list with the expected values.
 */
package com.obralix.myitems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.obralix.AppTestBase;
import com.obralix.xml.parser.XmlParser;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class VideoItemTest extends AppTestBase {

	@Test
	public void roundTripsAndReadsCatalogue() {
		VideoItem v = new VideoItem();
		v.setId(7);
		// Pipes, exclamation marks, percent signs and line breaks across several fields check that
		// text the line format might use itself still comes back intact, with no newline in the
		// line.
		v.setTitle("A|B !50% off\nnext");
		v.setVideoId("x!|y");
		v.setViewCount("1234");
		v.setRating("4.5");
		v.setDirector("!");
		v.setActors("Mira Sol, Dana Kerr");
		v.setRtspUrl("rtsp://v1.lscache1.c.youtube.com/x/0/0/0/video.3gp");
		v.setMyFav(true);
		// Three genre ids, one holding a comma and a pipe and one empty, must come back as the
		// same three-element array.
		v.setGenreId(new String[] { "6", "a,b|c", "" });
		v.setDuration("");
		v.setNumLikes("99");
		v.setIconUrl("http://i.ytimg.com/vi/x/default.jpg?a=1&b=%20");
		v.setDesc("line one\r\nline | two");
		String line = v.writeToString();
		assertFalse(line.contains("\n"));
		assertEquals(fields(v), fields(new VideoItem(line)));
		VideoItem empty = new VideoItem();
		empty.setId(3);
		assertEquals(fields(empty), fields(new VideoItem(empty.writeToString())));

		VideoItem c = XmlParser.parseVideoListXML("xml/movies/hi/hi.xml", context()).get(1);
		assertEquals(Arrays.asList(2, "Autumn Winter Catwalk Runway Highlights", "2012-08-12", "UgcDNaKHCra", 2152626, "4.4",
				"CatwalkDaily", "Dana Kerr, Tess Moreno", "rtsp://v1.lscache1.c.youtube.com/UgcDNaKHCra/0/0/0/video.3gp", false,
				Arrays.asList("6", "7"), "2012-08-12T09:00:00.000Z", "636", 27597, "http://i.ytimg.com/vi/UgcDNaKHCra/default.jpg",
				"Autumn Winter Catwalk Runway Highlights. Full looks and music from the show, filmed from the front row."), fields(c));
	}

	/**
	 * The genre array is turned into a list because arrays compare by identity, which would fail
	 * every comparison.
	 */
	private static List<Object> fields(VideoItem v) {
		return Arrays.asList(v.getId(), v.getTitle(), v.getFirstReleaseDate(), v.getVideoId(), v.getViewCount(), v.getRating(),
				v.getDirector(), v.getActors(), v.getRtspUrl(), v.getMyFav(), v.getGenreId() == null ? null : Arrays.asList(v.getGenreId()),
				v.getPubDate(), v.getDuration(), v.getNumLikes(), v.getIconUrl(), v.getDesc());
	}
}
