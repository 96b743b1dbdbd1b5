/*
 * Shows the details of the video chosen earlier and lets the user start playback in low or HD
 * quality. onCreate sets up a full-screen window that keeps the screen on, reads the selected
 * VideoItem through Util and fills the views once through updateVideoInfo. The update helpers
 * leave a view untouched when its value is missing. Both play buttons check connectivity first,
 * which shows a settings dialog when offline, then store the quality choice in the shared DataRepo
 * and start PlayerActivity.
 */
package com.obralix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obralix.ads.GAnalytics;
import com.obralix.ads.ShowBannerAds;
import com.obralix.constants.MyConst;
import com.obralix.http.engine.ConnectionChecker;
import com.obralix.image.loader.ImageLoader;
import com.obralix.internal.DataRepo;
import com.obralix.myitems.MainListItem;
import com.obralix.myitems.VideoItem;
import com.obralix.utils.Util;
import com.zendenix.fashiontubelite.R;

public class VideoInfoActivity extends Activity {

	/**
	 * The selected video, read once in onCreate before updateVideoInfo uses it.
	 */
	private VideoItem mSelectedVideoItem;
	public ImageLoader mImageLoader;
	private DataRepo dataRepo;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.activity_video_info);
		dataRepo = DataRepo.getInstance(this);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mImageLoader = ImageLoader.getInstance(getApplicationContext());

		mSelectedVideoItem = Util.readSelectedVideoItem(this);

		// INITIALIZE VIEWS
		updateVideoInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ShowBannerAds.showAds(this);
		GAnalytics.Log(this, getString(R.string.app_name) + "/VideoInfo");
	}

	private void updateVideoInfo() {
		VideoItem videoItem = mSelectedVideoItem;

		// With no RTSP URL the low-quality button is removed, so only the HD button is left for
		// playback.
		if (videoItem.getRtspUrl() == null || videoItem.getRtspUrl().length() == 0) {
			ImageButton imgBtn = (ImageButton) findViewById(R.id.btn_play_low);
			imgBtn.setVisibility(View.GONE);
		}

		String genre = "";

		// Each genre id is parsed as an index into MyConst.FULL_GENRE_LIST, and the raw id is
		// shown instead if parsing or the lookup throws. For ids {"2", "Drama"} the text becomes
		// FULL_GENRE_LIST[2] followed by ", Drama", since the comma goes only before items after
		// the first.
		if (videoItem.getGenreId() != null) {
			for (int i = 0; i < videoItem.getGenreId().length; i++) {
				try {
					int pos = Integer.parseInt(videoItem.getGenreId()[i]);
					if (i > 0)
						genre += ", ";
					genre += MyConst.FULL_GENRE_LIST[pos];
				} catch (Exception e) {
					if (i > 0)
						genre += ", ";
					genre += videoItem.getGenreId()[i];
				}
			}
		} else {
			// Without genre ids, the name of the previously selected main list item is used, and
			// any failure reading it leaves genre empty.
			try {
				MainListItem selectedMainItem = Util.readSelectedMainItem(this);
				if (selectedMainItem != null)
					genre = selectedMainItem.getName();
			} catch (Exception e) {
			}
		}
		// Fallback so the genre view never ends up with an empty value.
		if (genre == null || genre.length() == 0) {
			genre = "Entertainment";
		}

		updateText(R.id.video_title, videoItem.getTitle());
		updateText(R.id.genre, genre);
		updateText(R.id.actors, videoItem.getActors());
		updateText(R.id.directors, videoItem.getDirector());
		updateText(R.id.duration, videoItem.getDuration());
		// Concatenating with an empty string always gives non-empty text, so this view is set even
		// for a zero count, unlike the other text fields.
		updateText(R.id.view_count, "" + videoItem.getViewCount());
		updateRating(R.id.rating_bar, videoItem.getRatingFloatValue());

		if (videoItem.getDesc() != null)
			updateText(R.id.desc, "" + videoItem.getDesc());

		updateIcon(R.id.thumbnail, videoItem.getIconUrl());

	}

	/**
	 * Keeps the layout's text when the value is null or empty, and does nothing if the id is not
	 * in the layout.
	 */
	private void updateText(int id, String text) {
		TextView textView = (TextView) findViewById(id);
		if (text != null && text.length() > 0 && textView != null)
			textView.setText(text);
	}

	/**
	 * Only positive ratings are applied, so zero or a negative value leaves the bar as it is.
	 */
	private void updateRating(int id, float val) {
		RatingBar rating = (RatingBar) findViewById(id);
		if (val > 0 && rating != null)
			rating.setRating(val);
	}

	private void updateIcon(int id, String iconUrl) {
		ImageView imageView = (ImageView) findViewById(id);
		mImageLoader.DisplayImage(iconUrl, imageView);
	}

	/**
	 * Each play button stores its quality choice in DataRepo and starts PlayerActivity, but only
	 * when online.
	 */
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_play_low:
			if (isConnectivityPresent()) {
				dataRepo.setPlayHDVideo(false);

				Intent playerIntent = new Intent(this, PlayerActivity.class);
				startActivity(playerIntent);
			}
			break;

		case R.id.btn_play_hd:
			if (isConnectivityPresent()) {
				dataRepo.setPlayHDVideo(true);

				Intent playerIntent = new Intent(this, PlayerActivity.class);
				startActivity(playerIntent);
			}
			break;
		}

	}

	/**
	 * Offers a shortcut to the system settings screen so a data connection can be enabled, while
	 * Cancel only closes the dialog.
	 */
	private void showConnectivityErrorDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setIcon(null);
		builder.setTitle(null);
		builder.setMessage("YOU MUST ENABLE YOUR DATA CONNECTION (WIFI or 3G), TO ACCESS MOVIES");
		builder.setInverseBackgroundForced(true);
		builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent settingPage = new Intent(Settings.ACTION_SETTINGS);
				startActivityForResult(settingPage, 0);
				dialog.dismiss();
			}
		});

		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Returns whether ConnectionChecker reports the device online, and as a side effect shows the
	 * error dialog when it does not.
	 */
	private boolean isConnectivityPresent() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		ConnectionChecker connectionChecker = new ConnectionChecker(this, connectivityManager, this);

		if (connectionChecker.isOnline()) {
			return true;
		} else {
			showConnectivityErrorDialog();
			return false;
		}
	}

}
