package com.obralix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.obralix.AppTestBase;
import com.obralix.constants.MyConst;
import com.obralix.internal.DataRepo;
import com.obralix.myitems.VideoItem;
import com.obralix.utils.Util;
import com.obralix.xml.parser.XmlParser;
import com.zendenix.fashiontubelite.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

public class PlayerActivityTest extends AppTestBase {

	// catalogue videos with itag 17 but not 18: the same stream whichever of the two is asked
	private static final int[] HD17 = { 2, 4, 8, 14, 18 };
	private ArrayList<VideoItem> mCatalogue = XmlParser.parseVideoListXML(MyConst.XML_MOVIES_LIST, context());
	private PlayerActivity mPlayer;
	private final Runnable mEnd = () -> video().getOnCompletionListener().onCompletion(null);
	private final Runnable mFail = () -> video().getOnErrorListener().onError(null, 1, 0);

	private void start(boolean shuffle, int... idx) {
		ArrayList<VideoItem> list = new ArrayList<VideoItem>();
		for (int i : idx)
			list.add(mCatalogue.get(i));
		Util.writeSelectedVideoList(list, context(), false);
		Intent intent = new Intent(context(), PlayerActivity.class).putExtra("key_bundle_shuffle_on", shuffle);
		mPlayer = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
	}

	private ShadowVideoView video() {
		return shadowOf((VideoView) mPlayer.findViewById(R.id.videoView));
	}

	/** Runs action (null: none), waits for another stream; returns the catalogue index it plays. */
	private int next(Runnable action) throws Exception {
		String old = action == null ? null : video().getVideoURIString();
		if (action != null)
			action.run();
		await(() -> video().getVideoURIString() != null && !video().getVideoURIString().equals(old));
		for (int i = 0; i < mCatalogue.size(); i++)
			if (video().getVideoURIString().equals("http://v1.lscache1.c.youtube.com/videoplayback?id=" + mCatalogue.get(i).getVideoId() + "&itag=17"))
				return i;
		return -1;
	}

	@Test
	public void playsHdLinkInOrderWrapsAndPausesForCalls() throws Exception {
		start(false, 2, 4, 8);
		assertTrue(((LinearLayout) mPlayer.findViewById(R.id.adPositionTop)).getChildCount() > 0);
		assertEquals(2, next(null));
		assertEquals("Now Playing: " + mCatalogue.get(2).getTitle(), ShadowToast.getTextOfLatestToast());
		assertEquals(ShadowVideoView.START, video().getCurrentVideoState());

		TelephonyManager tm = (TelephonyManager) mPlayer.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertEquals(ShadowVideoView.PAUSE, video().getCurrentVideoState());
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertEquals(ShadowVideoView.START, video().getCurrentVideoState());

		assertEquals(4, next(mEnd));
		assertEquals(8, next(mEnd));
		assertEquals(2, next(mEnd));

		mPlayer.findViewById(R.id.btn_buy_paid_app).performClick();
		Intent market = shadowOf(mPlayer).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " market", market.getAction() + " " + market.getScheme());
	}

	@Test
	public void shuffleRepeatsNothingAndSingleVideoFinishes() throws Exception {
		start(true, HD17);
		Set<Integer> played = new HashSet<Integer>();
		played.add(next(null));
		for (int n = 1; n < HD17.length; n++)
			played.add(next(mEnd));
		assertEquals(HD17.length, played.size());

		start(false, 2);
		next(null);
		mEnd.run();
		assertTrue(mPlayer.isFinishing());
	}

	@Test
	public void errorSkipsLongListsAndAsksOnShortOnes() throws Exception {
		start(false, HD17);
		next(null);
		assertEquals(4, next(mFail));

		start(false, 2, 4);
		next(null);
		mFail.run();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(PlayerActivity.MSG_ERR, shadowOf(dialog).getMessage().toString());
		assertEquals("Back", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals(4, next(() -> dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()));
	}

	@Test
	public void lowQualityPlaysRtspAndUnknownIdShowsLinkError() throws Exception {
		DataRepo.getInstance(context()).setPlayHDVideo(false);
		start(false, 0);
		assertEquals(mCatalogue.get(0).getRtspUrl(), video().getVideoURIString());

		DataRepo.getInstance(context()).setPlayHDVideo(true);
		mCatalogue.get(0).setVideoId("noSuchVideo");
		start(false, 0);
		// AsyncTasks run in turn: when this one is done, GetRtspLink has answered
		boolean[] done = { false };
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... v) {
				return null;
			}

			protected void onPostExecute(Void v) {
				done[0] = true;
			}
		}.execute();
		await(() -> done[0]);
		assertNull(video().getVideoURIString());
		assertEquals(PlayerActivity.MSG_HD_LINK_ERR, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
