/*
 * Shows a filterable, sortable list of videos for the main item that Util.readSelectedMainItem
 * returns, and opens VideoInfoActivity for a tapped row. GetCategoryList loads genre categories
 * from XML, and only then are both spinners built. The first genre selection at position 0 loads
 * the list through GetVideoList, which reads the database table or falls back to XML. Later genre
 * picks, refresh and search text run GetMovieList queries against DBHelper. Each result reaches
 * addVideoList, which sorts it by mSortType and installs a new VideoListAdapter. mSearchType must
 * be set before a GetMovieList is created, because each task copies it at construction.
 */
package com.obralix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obralix.adapter.VideoListAdapter;
import com.obralix.ads.GAnalytics;
import com.obralix.ads.ShowBannerAds;
import com.obralix.comparators.SortAtoZ;
import com.obralix.comparators.SortByMostPopular;
import com.obralix.comparators.SortByMostViewed;
import com.obralix.comparators.SortByPubDate;
import com.obralix.comparators.SortByTopRated;
import com.obralix.constants.MyConst;
import com.obralix.constants.MyLog;
import com.obralix.db.DBHelper;
import com.obralix.http.engine.ConnectionChecker;
import com.obralix.internal.DataRepo;
import com.obralix.myitems.CategoryItem;
import com.obralix.myitems.MainListItem;
import com.obralix.myitems.VideoItem;
import com.obralix.utils.Util;
import com.obralix.utils.VideoItemParser;
import com.obralix.xml.parser.XmlParser;
import com.zendenix.fashiontubelite.R;

import java.util.ArrayList;
import java.util.Collections;

public class CommonListActivity extends Activity {

	/**
	 * Decides which DBHelper query GetMovieList runs; each task takes it when it is created, so set
	 * it before creating the task.
	 */
	enum Search_Type {
		SEARCH_ALL, SEARCH_GENRE, SEARCH_MOVIE, SEARCH_ACTORS
	};

	/**
	 * Values line up with the sort spinner positions 0 to 4, which its listener maps one by one.
	 */
	private enum Sort_Type {
		SORT_A_TO_Z, SORT_MOST_VIEWED, SORT_MOST_POPULAR, SORT_TOP_RATED, SORT_PUB_DATE
	};

	/**
	 * Replaced wholesale by GetCategoryList on its worker thread; entry i is shown at genre
	 * spinner position i + 1, so listeners subtract one.
	 */
	private ArrayList<CategoryItem> mCategoryList = new ArrayList<CategoryItem>();

	private DataRepo dataRepo;
	private Spinner mSpinnerGenre, mSpinnerSort;
	private EditText mSearchEditText;
	private RelativeLayout mSearchEditTextLayout, mSearchSortLayout;
	private VideoListAdapter mVideoListAdapter;
	private TextView mErrorTextView;
	private LinearLayout mProgressBarLayout;
	private TextView mProgressText;
	/**
	 * When this stays null, both loading tasks return null and the screen shows "No Movies
	 * Found!".
	 */
	private MainListItem mSelectedMainItem;

	private ImageButton mMovieSearchBtn, mActorSearchBtn, mCloseSearchBtn;
	/**
	 * Index order must match the position checks in the sort spinner listener, e.g. index 3 "Top
	 * Rated" selects SORT_TOP_RATED.
	 */
	private String[] mSortOptions = { "Sort: A to Z", "Most Viewed",
			"Most Popular", "Top Rated", "Published Date" };
	private Sort_Type mSortType = Sort_Type.SORT_A_TO_Z;
	/**
	 * True searches titles through searchMovies, false searches actors through searchActors; it is
	 * read on each text change, so switching mode does not rerun a search already shown.
	 */
	private boolean mSearchMovies = true;
	/**
	 * Lets only the first genre selection event at position 0 take the GetVideoList path; it is
	 * cleared right after, so every later event queries the database.
	 */
	private boolean mFirstTimeLoad = true;

	private Search_Type mSearchType = Search_Type.SEARCH_ALL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		setContentView(R.layout.activity_common_list);

		dataRepo = DataRepo.getInstance(this);

		mSpinnerGenre = (Spinner) findViewById(R.id.spinner_genre);
		mSpinnerSort = (Spinner) findViewById(R.id.spinner_actors);

		mSearchEditText = (EditText) findViewById(R.id.searchEditText);
		mSearchEditTextLayout = (RelativeLayout) findViewById(R.id.search_edit_text_layout);
		mSearchSortLayout = (RelativeLayout) findViewById(R.id.search_sort_layout);

		mMovieSearchBtn = (ImageButton) findViewById(R.id.movie_search);
		mActorSearchBtn = (ImageButton) findViewById(R.id.actor_search);
		mCloseSearchBtn = (ImageButton) findViewById(R.id.close_search);
		mErrorTextView = (TextView) findViewById(R.id.textView);
		mProgressBarLayout = (LinearLayout) findViewById(R.id.progressBar_layout);
		mProgressText = (TextView) findViewById(R.id.progressText);

		// read selected main item
		mSelectedMainItem = Util.readSelectedMainItem(this);

		// The spinners get their adapters only in this task's onPostExecute, so no list loading
		// can start before categories are parsed.
		new GetCategoryList().execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, so the banner and analytics page log repeat per
		// resume.
		ShowBannerAds.showAds(this);
		GAnalytics.Log(this, getString(R.string.app_name) + "/MovieList");
	}

	private void updateGenreSpinner() {
		// update genre spinner; mCategoryList stays empty when no main item could be read
		final String[] catArray = new String[mCategoryList.size() + 1];
		catArray[0] = "All Movies";

		for (int i = 0; i < mCategoryList.size(); i++) {
			CategoryItem categoryItem = mCategoryList.get(i);
			catArray[i + 1] = categoryItem.getName();
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, catArray);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinnerGenre.setAdapter(adapter);
		mSpinnerGenre
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parentView,
							View selectedItemView, int position, long id) {

						// Example: position 2 with a later event sets SEARCH_GENRE, takes
						// mCategoryList.get(1) and passes its genre id wrapped in
						// KEY_VARIABLE_IDENTIFY on both sides to searchGenre.
						int pos = mSpinnerGenre.getSelectedItemPosition();
						if (mFirstTimeLoad && pos == 0) {
							new GetVideoList().execute();
							mFirstTimeLoad = false;
						} else {
							String genreStr = null;
							if (pos == 0) {
								mSearchType = Search_Type.SEARCH_ALL;
							} else {
								mSearchType = Search_Type.SEARCH_GENRE;
								CategoryItem cat = mCategoryList.get(pos - 1);
								genreStr = MyConst.KEY_VARIABLE_IDENTIFY + cat.getGenreId() + MyConst.KEY_VARIABLE_IDENTIFY;
							}
							// mSearchType was set above before this task is constructed; setting
							// it afterwards would not reach this task.
							new GetMovieList().execute(genreStr);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parentView) {
					}
				});

		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mSortOptions);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinnerSort.setAdapter(adapter2);
		mSpinnerSort
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parentView,
							View selectedItemView, int position, long id) {

						// Re-sorts what is already shown without a new query: the current
						// adapter's list is taken, the view cleared, and addVideoList sorts that
						// same list by the new mSortType.
						int pos = mSpinnerSort.getSelectedItemPosition();
						if (pos == 0) {
							mSortType = Sort_Type.SORT_A_TO_Z;
						} else if (pos == 1) {
							mSortType = Sort_Type.SORT_MOST_VIEWED;
						} else if (pos == 2) {
							mSortType = Sort_Type.SORT_MOST_POPULAR;
						} else if (pos == 3) {
							mSortType = Sort_Type.SORT_TOP_RATED;
						} else if (pos == 4) {
							mSortType = Sort_Type.SORT_PUB_DATE;
						}

						ArrayList<VideoItem> videoList = null;
						if (mVideoListAdapter != null) {
							videoList = mVideoListAdapter.getVideoList();
						}

						// clearListItems nulls mVideoListAdapter, so the list must be fetched
						// first; with no adapter, null is passed and the empty-list message may
						// appear.
						clearListItems();
						addVideoList(videoList);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parentView) {
					}
				});
	}

	/**
	 * Null or empty input clears the view and shows "No Movies Found!" only while no progress bar
	 * is visible, so a load in flight shows no error. Otherwise the given list is sorted in place,
	 * mutating the caller's list, and wrapped in a fresh adapter.
	 */
	private void addVideoList(final ArrayList<VideoItem> videoList) {

		if (videoList == null || videoList.size() == 0) {
			clearListItems();
			if (!mProgressBarLayout.isShown()) {
				mErrorTextView.setText("No Movies Found!");
				mErrorTextView.setVisibility(View.VISIBLE);
			}
		} else {
			mErrorTextView.setVisibility(View.GONE);
			ListView listView = (ListView) findViewById(R.id.listView);

			// SORT LIST
			if (mSortType == Sort_Type.SORT_A_TO_Z) {
				Collections.sort(videoList, new SortAtoZ());
			} else if (mSortType == Sort_Type.SORT_MOST_VIEWED) {
				Collections.sort(videoList, new SortByMostViewed());
			} else if (mSortType == Sort_Type.SORT_MOST_POPULAR) {
				Collections.sort(videoList, new SortByMostPopular());
			} else if (mSortType == Sort_Type.SORT_TOP_RATED) {
				Collections.sort(videoList, new SortByTopRated());
			} else if (mSortType == Sort_Type.SORT_PUB_DATE) {
				Collections.sort(videoList, new SortByPubDate());
			} else {
				Collections.sort(videoList, new SortAtoZ());
			}

			// The click listener reads mVideoListAdapter when the tap happens, so positions
			// resolve against the newest adapter.
			mVideoListAdapter = new VideoListAdapter(this, videoList);
			listView.setAdapter(mVideoListAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					try {
						// On false, isConnectivityPresent has already shown the settings dialog,
						// so nothing else happens. Any exception from storing or starting is
						// printed and the tap is dropped.
						if (isConnectivityPresent()) {
							Util.writeSelectedVideoItem(
									mVideoListAdapter.getVideoItem(position),
									CommonListActivity.this);
							startActivity(new Intent(CommonListActivity.this,
									VideoInfoActivity.class));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * A null adapter empties the ListView; nulling the field also tells the sort listener there is
	 * nothing to re-sort.
	 */
	private void clearListItems() {
		ListView listView = (ListView) findViewById(R.id.listView);
		mVideoListAdapter = null;
		listView.setAdapter(mVideoListAdapter);
	}

	/**
	 * Dispatches on the clicked view's id; other ids are ignored.
	 */
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_refresh_icon:
			// call to refresh video list
			refreshList();
			break;

		case R.id.btn_search_icon:
			if (mSearchEditTextLayout.isShown()) {
				closeSearchBox();
			} else {
				showSearchBox();
			}
			break;
		}
	}

	/**
	 * Same genre mapping as the genre spinner listener, but always queries the database through
	 * GetMovieList, never the XML path. Position 0 gives SEARCH_ALL with a null argument.
	 */
	private void refreshList() {
		String genreStr = null;
		int pos = mSpinnerGenre.getSelectedItemPosition();
		if (pos == 0) {
			mSearchType = Search_Type.SEARCH_ALL;
		} else {
			mSearchType = Search_Type.SEARCH_GENRE;
			CategoryItem cat = mCategoryList.get(pos - 1);
			genreStr = MyConst.KEY_VARIABLE_IDENTIFY + cat.getGenreId() + MyConst.KEY_VARIABLE_IDENTIFY;
		}
		new GetMovieList().execute(genreStr);
	}

	/**
	 * Only swaps layouts and hides the keyboard; the typed text and the current list are left as
	 * they are.
	 */
	private void closeSearchBox() {
		mSearchSortLayout.setVisibility(View.VISIBLE);
		// hide virtual keyboard
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
		mSearchEditTextLayout.setVisibility(View.GONE);
	}

	/**
	 * The text is reset to empty before this call attaches its watcher, and the sort bar is
	 * INVISIBLE rather than GONE, so it keeps its space.
	 */
	private void showSearchBox() {
		mSearchEditTextLayout.setVisibility(View.VISIBLE);
		mSearchEditText.requestFocusFromTouch();
		mSearchEditText.setText("");
		mSearchSortLayout.setVisibility(View.INVISIBLE);
		// show virtual keyboard
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(mSearchEditText, 0);

		// Every edit starts a GetMovieList with the whole current text, including an empty string
		// after deleting everything, so several tasks can run in turn while typing.
		mSearchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				String text = mSearchEditText.getText().toString();
				if (text != null) {
					// clear current listitems
					clearListItems();
					// The search mode is read at the moment of each edit.
					if (mSearchMovies) {
						mSearchType = Search_Type.SEARCH_MOVIE;
					} else {
						mSearchType = Search_Type.SEARCH_ACTORS;
					}

					new GetMovieList().execute(text);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// The mode buttons change only the flag, hint and icons; the next edit uses the new mode.
		mMovieSearchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSearchMovies = true;
				mSearchEditText.setHint("Search Movies");
				mMovieSearchBtn.setImageResource(R.drawable.img_movie_search_1);
				mActorSearchBtn.setImageResource(R.drawable.img_actor_search);
			}
		});

		mActorSearchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSearchMovies = false;
				mSearchEditText.setHint("Search by Actor");
				mMovieSearchBtn.setImageResource(R.drawable.img_movie_search);
				mActorSearchBtn.setImageResource(R.drawable.img_actor_search_1);
			}
		});

		mCloseSearchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeSearchBox();
			}
		});
	}

	/**
	 * Posts through runOnUiThread so it may be called from a worker thread.
	 */
	private void updateProgressText(final String msg) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mProgressText.setText(msg);
			}
		});
	}

	/**
	 * Called from GetVideoList.doInBackground, hence the post to the UI thread; any exception from
	 * showing the toast is swallowed.
	 */
	private void ToastMsg(final String msg) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					Toast.makeText(CommonListActivity.this, msg,
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Initial load. The database table is used only when the main item says it is updated and the
	 * query yields rows; a database exception or an empty result falls through to parsing
	 * getXmlMovies.
	 */
	private class GetVideoList extends
			AsyncTask<Void, Void, ArrayList<VideoItem>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressBarLayout.setVisibility(View.VISIBLE);
		}

		@Override
		protected ArrayList<VideoItem> doInBackground(Void... params) {

			// A null result reaches addVideoList after the progress bar is hidden, so "No Movies
			// Found!" shows.
			if (mSelectedMainItem == null) {
				return null;
			}

			// if movies data already loaded into database, read from that
			if (mSelectedMainItem.isDbUpdated()) {
				try {
					DBHelper db = DBHelper.getInstance(CommonListActivity.this);
					Cursor c = db.getAllItems(mSelectedMainItem.getTableName());
					ArrayList<VideoItem> videoList = VideoItemParser
							.parseFromCursor(c);

					// An empty table result is not returned, so the XML source is tried instead.
					if (videoList != null && videoList.size() > 0) {
						MyLog.Log("DATA READ FROM DB, total records: "
								+ videoList.size());
						// Example toast text: 42 rows give "42 - Movies".
						ToastMsg((videoList.size()) + " - Movies");
						return videoList;
					}
				} catch (Exception e) {
					MyLog.Log("doInBackground DB Exception1: " + e.toString());
				}
			}

			// otherwise read the movie list from the XML source
			ArrayList<VideoItem> videoList = XmlParser.parseVideoListXML(
					mSelectedMainItem.getXmlMovies(), CommonListActivity.this);

			return videoList;
		}

		@Override
		protected void onPostExecute(ArrayList<VideoItem> result) {
			super.onPostExecute(result);
			mProgressBarLayout.setVisibility(View.GONE);
			addVideoList(result);
		}
	}

	/**
	 * Retries reading the main item when onCreate got null. onPostExecute always builds the
	 * spinners, even with no main item, leaving only "All Movies".
	 */
	private class GetCategoryList extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressBarLayout.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {

			if (mSelectedMainItem == null) {
				mSelectedMainItem = Util
						.readSelectedMainItem(CommonListActivity.this);
			}

			if (mSelectedMainItem != null) {
				// read list of categories
				mCategoryList = XmlParser.parseCategoryListXML(
						mSelectedMainItem.getXmlCategories(),
						CommonListActivity.this);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			updateGenreSpinner();
		}
	}

	private class GetMovieList extends
			AsyncTask<String, Void, ArrayList<VideoItem>> {

		/**
		 * The initializer runs when the task is constructed on the UI thread, so a later change to
		 * mSearchType, such as switching to actor search, leaves this task's query unchanged.
		 */
		private final Search_Type mTaskSearchType = mSearchType;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Clears old results first, so stale rows never sit beside the progress bar.
			clearListItems();
			mProgressBarLayout.setVisibility(View.VISIBLE);
		}

		@Override
		protected ArrayList<VideoItem> doInBackground(String... params) {

			if (mSelectedMainItem == null) {
				return null;
			}

			ArrayList<VideoItem> lItems = null;
			try {
				Cursor c = null;
				DBHelper dbHelper = DBHelper.getInstance(CommonListActivity.this);
				// params[0] is null for SEARCH_ALL, the wrapped genre id for SEARCH_GENRE and the
				// raw typed text for movie or actor search.
				if (mTaskSearchType == Search_Type.SEARCH_ALL) {
					c = dbHelper.getAllItems(mSelectedMainItem.getTableName());
				} else if (mTaskSearchType == Search_Type.SEARCH_GENRE) {
					c = dbHelper.searchGenre(
							mSelectedMainItem.getTableName(), params[0]);
				} else if (mTaskSearchType == Search_Type.SEARCH_MOVIE) {
					c = dbHelper.searchMovies(
							mSelectedMainItem.getTableName(), params[0]);
				} else if (mTaskSearchType == Search_Type.SEARCH_ACTORS) {
					c = dbHelper.searchActors(
							mSelectedMainItem.getTableName(), params[0]);
				}
				// Any failure is logged and returns null, which shows up as "No Movies Found!".
				lItems = VideoItemParser.parseFromCursor(c);
			} catch (Exception e) {
				MyLog.Log("GetMovieList Exception: " + e.toString());
			}

			return lItems;
		}

		@Override
		protected void onPostExecute(ArrayList<VideoItem> result) {
			super.onPostExecute(result);
			// The progress bar is hidden before addVideoList, so a null or empty result does show
			// the error text.
			mProgressBarLayout.setVisibility(View.GONE);
			addVideoList(result);
		}
	}

	/**
	 * "Settings" opens the general system settings screen; "Cancel" and back only dismiss.
	 */
	private void showConnectivityErrorDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setIcon(null);
		builder.setTitle(null);
		builder.setMessage("YOU MUST ENABLE YOUR DATA CONNECTION (WIFI or 3G), TO ACCESS MOVIES");
		builder.setInverseBackgroundForced(true);

		builder.setPositiveButton("Settings",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent settingPage = new Intent(Settings.ACTION_SETTINGS);
						startActivityForResult(settingPage, 0);
						dialog.dismiss();
					}
				});

		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Returns true only when ConnectionChecker.isOnline does; otherwise it shows the settings
	 * dialog as a side effect, so call it on the UI thread.
	 */
	private boolean isConnectivityPresent() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		ConnectionChecker connectionChecker = new ConnectionChecker(this, cm,
				this);
		if (connectionChecker.isOnline()) {
			return true;
		} else {
			showConnectivityErrorDialog();
		}
		return false;
	}
}
