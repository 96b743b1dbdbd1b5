/*
 * Opens the video detail screen for catalogue entry 19 and checks the fields shown and that the
 * thumbnail loads. It then checks both play buttons with the HD flag they leave in DataRepo, the
 * alert shown without a network, and that the low-quality button is hidden when the item has no
 * RTSP URL. open writes the item as the selected video before building the activity, so each call
 * shows the item it was given.
 */
package com.obralix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obralix.AppTestBase;
import com.obralix.constants.MyConst;
import com.obralix.internal.DataRepo;
import com.obralix.myitems.VideoItem;
import com.obralix.utils.Util;
import com.obralix.xml.parser.XmlParser;
import com.zendenix.fashiontubelite.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class VideoInfoActivityTest extends AppTestBase {

	private VideoInfoActivity mInfo;

	private String text(int id) {
		return ((TextView) mInfo.findViewById(id)).getText().toString();
	}

	private void open(VideoItem item) {
		Util.writeSelectedVideoItem(item, context());
		mInfo = Robolectric.buildActivity(VideoInfoActivity.class).setup().get();
	}

	/**
	 * Clicks the button and checks that the player was started and that DataRepo's HD flag matches
	 * the button's quality.
	 */
	private void play(int button, boolean hd) {
		mInfo.findViewById(button).performClick();
		assertEquals(PlayerActivity.class.getName(), shadowOf(mInfo).getNextStartedActivity().getComponent().getClassName());
		assertEquals(hd, DataRepo.getInstance().isPlayHDVideo());
	}

	@Test
	public void showsVideoAndPlaysItInEitherQuality() throws Exception {
		VideoItem item = XmlParser.parseVideoListXML(MyConst.XML_MOVIES_LIST, context()).get(19);
		open(item);
		assertEquals("Choosing a Bridal Veil", text(R.id.video_title));
		assertEquals("Romance, Drama", text(R.id.genre));
		// Four fields are joined and compared in one assertion, with the view count expected as
		// plain digits.
		assertEquals(item.getActors() + item.getDirector() + item.getDuration() + "2100297",
				text(R.id.actors) + text(R.id.directors) + text(R.id.duration) + text(R.id.view_count));
		// The shown rating only has to be within 0.5 of 4.7.
		assertEquals(4.7f, ((RatingBar) mInfo.findViewById(R.id.rating_bar)).getRating(), 0.5f);
		assertEquals(item.getDesc(), text(R.id.desc));
		ImageView thumb = (ImageView) mInfo.findViewById(R.id.thumbnail);
		// Waits until the thumbnail no longer shows the no_image placeholder.
		await(() -> shadowOf(thumb.getDrawable()).getCreatedFromResId() != R.drawable.no_image);

		assertEquals(View.VISIBLE, mInfo.findViewById(R.id.btn_play_low).getVisibility());
		play(R.id.btn_play_low, false);
		play(R.id.btn_play_hd, true);

		// Without a network, the low-quality button shows an alert and starts nothing. The HD flag
		// keeps the true value left by the HD click.
		shadowOf((ConnectivityManager) mInfo.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		mInfo.findViewById(R.id.btn_play_low).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(shadowOf(mInfo).getNextStartedActivity());
		assertTrue(DataRepo.getInstance().isPlayHDVideo());

		// With an empty RTSP URL, the reopened screen hides the low-quality button.
		item.setRtspUrl("");
		open(item);
		assertEquals(View.GONE, mInfo.findViewById(R.id.btn_play_low).getVisibility());
	}
}
