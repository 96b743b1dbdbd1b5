/*
 * Downloads and shows a paged list of videos for the selected main list item, either recently
 * added or most popular depending on the launching intent. Each page is fetched by the
 * GetVideoList task, whose result reaches addVideoList on the UI thread. mUrlQueue records the URL
 * of each page shown, in order: load more computes the next page from its size, and back
 * navigation pops it to reload the previous page. The static thisPointer lets onBackFromTabHost
 * reach the live instance between onResume and onDestroy.
 */
package com.obralix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obralix.adapter.VideoListAdapter;
import com.obralix.ads.GAnalytics;
import com.obralix.ads.ShowBannerAds;
import com.obralix.constants.MyConst;
import com.obralix.http.engine.ConnectionChecker;
import com.obralix.http.engine.GData;
import com.obralix.internal.DataRepo;
import com.obralix.myitems.MainListItem;
import com.obralix.myitems.VideoItem;
import com.obralix.utils.Util;
import com.zendenix.fashiontubelite.R;

import java.util.ArrayList;

public class VideoListActivity extends Activity {

	private MainListItem mSelectedMainItem;

	private VideoListAdapter mVideoListAdapter;
	/**
	 * Picks the feed URL and whether view counts are shown, and is set only in onCreate.
	 */
	private boolean isRecentlyAdded = false;
	/**
	 * The live instance, set in onResume and cleared in onDestroy, so that the static
	 * onBackFromTabHost can step back through its pages.
	 */
	private static VideoListActivity thisPointer;

	private LinearLayout mProgressBarLayout;
	private TextView mProgressText;
	private DataRepo dataRepo;
	private TextView mErrorTextView;
	private ImageButton mGoBackBtn;
	private LinearLayout mBtnLayout;

	/**
	 * URLs of the pages walked, oldest first, with the page on screen last; its size is the number
	 * of pages already loaded.
	 */
	private ArrayList<String> mUrlQueue;
	/**
	 * Used both as max-results and to compute each next start-index.
	 */
	private final int NO_OF_VIDEO_PER_LIST = 25;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.activity_video_list);
		dataRepo = DataRepo.getInstance(this);
		mUrlQueue = new ArrayList<String>();

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// When extras exist but lack the key the default is true, while with no extras the
			// field stays false and the most-popular feed is used.
			isRecentlyAdded = extras.getBoolean(MyConst.KEY_BUNDLE_IS_RECENT_ADDED, true);
		}

		// INITIALIZE VIEWS
		mBtnLayout = (LinearLayout) findViewById(R.id.btn_layout);
		mErrorTextView = (TextView) findViewById(R.id.textView);
		mGoBackBtn = (ImageButton) findViewById(R.id.btn_go_back);
		mProgressBarLayout = (LinearLayout) findViewById(R.id.progressBar_layout);
		mProgressText = (TextView) findViewById(R.id.progressText);

		mSelectedMainItem = Util.readSelectedMainItem(this);
		String url = null;
		// If the main item is missing, the exception is swallowed and url stays null, so the task
		// returns no list and the empty state appears.
		try {
			if (isRecentlyAdded)
				url = mSelectedMainItem.getUrlRecentlyAdded();
			else
				url = mSelectedMainItem.getUrlMostPopular();
		} catch (Exception e) {

		}
		// The first page must enter the queue, so that load more and back navigation have a base
		// entry.
		mAddToQueue = true;

		new GetVideoList().execute(url);

	}

	@Override
	protected void onResume() {
		super.onResume();

		thisPointer = this;
		ShowBannerAds.showAds(this);
		GAnalytics.Log(this, getString(R.string.app_name) + "/VideoList");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		thisPointer = null;
		mUrlQueue.clear();
	}

	/**
	 * A non-empty list replaces the adapter and shows the action buttons, while a null or empty
	 * one clears the list and shows the no-videos message.
	 */
	private void addVideoList(ArrayList<VideoItem> videoList) {
		

		if (videoList != null && videoList.size() != 0) {
			mBtnLayout.setVisibility(View.VISIBLE);
			mErrorTextView.setVisibility(View.GONE);
			mGoBackBtn.setVisibility(View.GONE);
			ListView listView = (ListView) findViewById(R.id.listView);
			mVideoListAdapter = new VideoListAdapter(this, videoList);
			// View counts are shown only for the most-popular feed.
			mVideoListAdapter.setShowViewCount(!isRecentlyAdded);
			listView.setAdapter(mVideoListAdapter);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					try {
						if (isConnectivityPresent()) {
							// Tapping a single item plays it in HD: the flag and the chosen item
							// are stored before PlayerActivity starts.
							dataRepo.setPlayHDVideo(true);

							Util.writeSelectedVideoItem(mVideoListAdapter.getVideoItem(position), VideoListActivity.this);

							Intent playerIntent = new Intent(VideoListActivity.this, PlayerActivity.class);
							startActivity(playerIntent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			clearListItems();
			// onPostExecute hides the progress layout just before calling here, so after a
			// finished load the message appears.
			if (!mProgressBarLayout.isShown()) {
				mErrorTextView.setText("No Videos Found!");
				mErrorTextView.setVisibility(View.VISIBLE);
				mGoBackBtn.setVisibility(View.VISIBLE);

				mBtnLayout.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * A null adapter empties the ListView, and the error views are hidden as well.
	 */
	private void clearListItems() {
		ListView listView = (ListView) findViewById(R.id.listView);
		mVideoListAdapter = null;
		listView.setAdapter(mVideoListAdapter);
		mErrorTextView.setVisibility(View.GONE);
		mGoBackBtn.setVisibility(View.GONE);
	}

	/**
	 * Posts to the UI thread so that it can be called from any thread.
	 */
	private void updateProgressText(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				mProgressText.setText(msg);
			}
		});

	}

	/**
	 * Whether the next GetVideoList run appends its URL to mUrlQueue; it is false when reloading a
	 * page that is already queued.
	 */
	private boolean mAddToQueue;

	private class GetVideoList extends AsyncTask<String, Void, ArrayList<VideoItem>> {

		/**
		 * Runs on the UI thread before the download, clearing the old list and showing progress.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			clearListItems();
			mProgressBarLayout.setVisibility(View.VISIBLE);
		}

		@Override
		protected ArrayList<VideoItem> doInBackground(String... params) {
			ArrayList<VideoItem> videoList = null;

			if (mSelectedMainItem != null) {
				String downloadurl = params[0];
				// A null or empty URL returns null without queueing anything.
				if (downloadurl == null || downloadurl.length() == 0)
					return videoList;

				try {
					videoList = GData.getGData(downloadurl, VideoListActivity.this, dataRepo.getNewCacheHTTPDirPath());
				} catch (Exception e) {

				}
				// The URL is queued even if the download failed, so load more still moves past it.
				// The queue is changed on the UI thread only.
				if (mAddToQueue)
					runOnUiThread(new Runnable() {
						public void run() {
							mUrlQueue.add(downloadurl);
						}
					});
			}

			return videoList;
		}

		/**
		 * Progress is hidden first because addVideoList checks its visibility to decide on the
		 * no-videos message.
		 */
		@Override
		protected void onPostExecute(ArrayList<VideoItem> result) {
			super.onPostExecute(result);
			mProgressBarLayout.setVisibility(View.GONE);
			addVideoList(result);
		}

	}

	public void onClick(View v) {
		if (v.getId() == R.id.btn_load_more) {
			loadMoreVideos();
		} else if (v.getId() == R.id.btn_play_all) {
			playAllVideos();
		} else if (v.getId() == R.id.btn_go_back) {
			goBack();
		}
	}

	private void playAllVideos() {
		if (mVideoListAdapter == null)
			return;

		// Choice 0 sets the shuffle extra, 2 makes Util store the list for playing from the
		// bottom, and 1 keeps the defaults for top-down play.
		String[] playOrder = { "Play with ShuffleOn", "Play From Top", "Play From Bottom" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select order of playing videos:").setItems(playOrder, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int pos) {
				Intent playerIntent = new Intent(VideoListActivity.this, PlayerActivity.class);
				boolean isPlayFromBottom = false;
				if (pos == 0) {
					playerIntent.putExtra(MyConst.KEY_BUNDLE_SHUFFLE_ON, true);
				} else if (pos == 2)
					isPlayFromBottom = true;

				Util.writeSelectedVideoList(mVideoListAdapter.getVideoList(), VideoListActivity.this, isPlayFromBottom);

				startActivity(playerIntent);
			}
		}).show();

	}

	private void goBack() {
		// Closes the screen only when there is no earlier page to return to.
		if (!loadPreviousList())
			finish();
	}

	private void loadMoreVideos() {
		String nextRequestUrl;
		// With nothing queued there is no base URL to page from, so the buttons are hidden.
		if (mUrlQueue.size() == 0) {
			mBtnLayout.setVisibility(View.GONE);
			return;
		}
		nextRequestUrl = mUrlQueue.get(mUrlQueue.size() - 1);

		// Everything from "&start-index" onward is cut from the last URL, so the paging parameters
		// are not added twice.
		int pos = nextRequestUrl.indexOf("&start-index");
		if (pos > 1) {
			nextRequestUrl = nextRequestUrl.substring(0, pos);
		}

		// For example, after the first page the queue holds 1 URL, which gives start-index 1*25+1
		// = 26 with max-results 25; after two pages it gives 51.
		int video_count = (mUrlQueue.size() * NO_OF_VIDEO_PER_LIST) + 1;

		nextRequestUrl += ("&start-index=" + video_count + "&max-results=" + NO_OF_VIDEO_PER_LIST);

		mAddToQueue = true;

		new GetVideoList().execute(nextRequestUrl);

	}

	private boolean loadPreviousList() {
		try {
			// Needs at least two entries. The current page is dropped and the one now last is
			// reloaded with mAddToQueue false, so it is not queued twice; with one entry the
			// method returns false.
			if (mUrlQueue.size() > 1) {
				mUrlQueue.remove(mUrlQueue.size() - 1);
				String prevUrl = mUrlQueue.get(mUrlQueue.size() - 1);

				clearListItems();
				mAddToQueue = false;
				new GetVideoList().execute(prevUrl);
				return true;
			}
		} catch (Exception e) {
		}
		return false;

	}

	/**
	 * Lets a hosting tab screen route Back here, and returns false when no instance is live or
	 * there is no earlier page.
	 */
	public static boolean onBackFromTabHost() {
		try {
			if (thisPointer != null) {
				return thisPointer.loadPreviousList();
			}
		} catch (Exception e) {
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps to the previous page while more than one page is queued; otherwise the
		// default key handling applies.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mUrlQueue.size() > 1) {
			if (loadPreviousList()) {
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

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
	 * True when ConnectionChecker reports online; otherwise it shows the settings dialog and
	 * returns false.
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
