/*
 * Checks which stream URL getRtspUrl picks for a requested itag across videos with different
 * format lists, and that an unknown video gives null.
 */
package com.obralix.http.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obralix.AppTestBase;

import org.junit.Test;

public class GetHDUrlTest extends AppTestBase {

	@Test
	public void fallsBackToTheNextListedFormat() throws Exception {
		// requested itag, video (its formats), itag expected
		String[][] cases = { { "18", "Rsrbg0eEYSU", "18" }, { "17", "Rsrbg0eEYSU", "17" }, { "18", "AbDmeg3GUdK", "17" },
				{ "18", "BSKuUrrslFh", "13" }, { "17", "UgcDNaKHCra", "13" }, { "17", "Q5Xpu49llwD", "17" } };
		// The message names the requested itag and the video, so a failing case can be told apart.
		for (String[] c : cases)
			assertEquals(c[0] + " " + c[1], "http://v1.lscache1.c.youtube.com/videoplayback?id=" + c[1] + "&itag=" + c[2],
					GetHDUrl.getRtspUrl(c[0], true, c[1]));
		assertNull(GetHDUrl.getRtspUrl("18", true, "noSuchVideo"));
	}
}
