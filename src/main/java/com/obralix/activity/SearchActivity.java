/*
 * Shows a searchable list of videos: on creation it loads every stored item from the local
 * database, and the search buttons replace that list with results fetched from the online feed.
 * Both loads run as AsyncTasks. Each task's onPreExecute clears the list and shows the progress
 * layout. Each onPostExecute hides that layout, records in isSearchingInDB which source the list
 * came from, and hands the result to addVideoList. Tapping a row checks connectivity, stores the
 * chosen item through Util and opens PlayerActivity, while a static tab host set from outside lets
 * Back return to the first tab.
 */
package com.obralix.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.obralix.adapter.VideoListAdapter;
import com.obralix.ads.GAnalytics;
import com.obralix.ads.ShowBannerAds;
import com.obralix.comparators.SortAtoZ;
import com.obralix.constants.MyConst;
import com.obralix.db.DBHelper;
import com.obralix.http.engine.ConnectionChecker;
import com.obralix.http.engine.GData;
import com.obralix.internal.DataRepo;
import com.obralix.myitems.VideoItem;
import com.obralix.utils.Util;
import com.obralix.utils.VideoItemParser;
import com.zendenix.fashiontubelite.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Pattern;

public class SearchActivity extends Activity {

	private EditText mSearchEditText;
	private TextView mErrorTextView;
	private LinearLayout mProgressBarLayout;

	private VideoListAdapter mVideoListAdapter;
	private TextView mProgressText;
	private DataRepo dataRepo;
	//true - search show complete DB, false -search from Online
	private boolean isSearchingInDB = true;

	/**
	 * Query prefix and suffix for the online search; the encoded text goes between them, so the
	 * request asks for up to 50 music results.
	 */
	private final String SEARCH_URL_1 = "http://gdata.youtube.com/feeds/api/videos?q=";
	private final String SEARCH_URL_2 = "&category=Music&max-results=50";
	/**
	 * Shared by every instance through setTabHost; while it is null, Back keeps its default
	 * behavior.
	 */
	private static TabHost mTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Remove title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		//for Full Screen
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.activity_search_list);

		dataRepo = DataRepo.getInstance(this);
		//find id's here
		mSearchEditText = (EditText) findViewById(R.id.searchEditText);
		mErrorTextView = (TextView) findViewById(R.id.textView);
		mProgressBarLayout = (LinearLayout) findViewById(R.id.progressBar_layout);
		mProgressText = (TextView) findViewById(R.id.progressText);
		showSearchBox();
		// Runs with no argument, so the task loads the whole table rather than a filtered search.
		new GetMovieList().execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ShowBannerAds.showAds(this);
		GAnalytics.Log(this, getString(R.string.app_name) + "/SearchList");
	}

	private void addVideoList(ArrayList<VideoItem> videoList) {
		// Null or empty results clear the list; the message appears only when the progress layout
		// is not showing, which is why both onPostExecute methods hide it before calling here.
		if (videoList == null || videoList.size() == 0) {
			clearListItems();
			if (!mProgressBarLayout.isShown()) {
				mErrorTextView.setText("No Videos Found!");
				mErrorTextView.setVisibility(View.VISIBLE);
			}
		} else {
			mErrorTextView.setVisibility(View.GONE);
			ListView listView = (ListView) findViewById(R.id.listView);
			// Database results are sorted with SortAtoZ; online results keep the order the feed
			// returned.
			if (isSearchingInDB) {
				//sort only if searching in DB
				Collections.sort(videoList, new SortAtoZ());
			}
			// A new adapter is built for each result, and the click listener reads from this
			// field, so a tapped position always indexes into the list currently shown.
			mVideoListAdapter = new VideoListAdapter(this, videoList);
			mVideoListAdapter.setShowViewCount(true);
			listView.setAdapter(mVideoListAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					try {
						// When offline, isConnectivityPresent shows the settings dialog and the
						// player is not started.
						if (isConnectivityPresent()) {
							//Write selected item to next activity
							Util.writeSelectedVideoItem(mVideoListAdapter.getVideoItem(position), SearchActivity.this);
							//Starting the next activity
							startActivity(new Intent(SearchActivity.this, PlayerActivity.class));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	private void clearListItems() {
		ListView listView = (ListView) findViewById(R.id.listView);
		// Setting a null adapter empties the ListView and drops the old items.
		mVideoListAdapter = null;
		listView.setAdapter(mVideoListAdapter);
		mErrorTextView.setVisibility(View.GONE);
	}
    public void onClick(View v) {
        // The search button and the search icon start the same search; clicks from other views do
        // nothing.
        if (v.getId() == R.id.btn_search_youtube || v.getId() == R.id.btn_search_icon) {
        	searchOnYouTube();
        }
    }
///// ----------- Search On YouTube STARTS -------------------------------

	private void searchOnYouTube() {
		String searchText = mSearchEditText.getText().toString();
		// Empty input returns early, leaving the keyboard and the current list as they are.
		if (searchText == null || searchText.length() == 0) {
			return;
		} else {
			closeKeyboard();
			// Every run of whitespace becomes a single %20, so "red  dress" becomes "red%20dress".
			// The other characters are URL-encoded as UTF-8, so "r&b" becomes "r%26b".
			Pattern pattern = Pattern.compile("\\s+");
			String encodedSearchStr = Uri.encode(pattern.matcher(searchText).replaceAll(" "));
			// For the input red dress the URL is the prefix, then red%20dress, then the category
			// and limit suffix.
			String searchUrl = SEARCH_URL_1 + encodedSearchStr + SEARCH_URL_2 ;
			new GetVideoListFromYouTube().execute(searchUrl);
		}
	}
	
    private void closeKeyboard() {
 	   InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
 	   	// Hides the soft keyboard tied to the search box's window before the request starts.
 	   	imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0); 
    }
    
    
    
    private void showSearchBox() {
		mSearchEditText.requestFocusFromTouch();
		mSearchEditText.setText("");
	}

    private void updateProgressText(final String msg) {
    	// Posts to the UI thread, so it may be called from doInBackground.
    	runOnUiThread(new Runnable() {
			public void run() {
				mProgressText.setText(msg);
			}
		});
    }

	/**
	 * Fetches search results off the UI thread; the single parameter is the full request URL.
	 */
	private class GetVideoListFromYouTube extends AsyncTask<String, Void, ArrayList<VideoItem>>{
    	
        @Override
        protected void onPreExecute() {
        	super.onPreExecute();
    		clearListItems();
    		mProgressBarLayout.setVisibility(View.VISIBLE);
        }
    	
		@Override
		protected ArrayList<VideoItem> doInBackground(String... params) {
			ArrayList<VideoItem> videoList = null;
			String searchUrl = params[0];
			// A null or empty URL skips the request and returns null, which addVideoList shows as
			// no videos found.
			if(searchUrl != null && searchUrl.length() >0)
				videoList = GData.getGData(searchUrl, SearchActivity.this, null);
			
			return videoList;
		}
		
        @Override
        protected void onPostExecute(ArrayList<VideoItem> result) {
        	super.onPostExecute(result);
        	mProgressBarLayout.setVisibility(View.GONE);
        	// Set before addVideoList so these online results are not sorted.
        	isSearchingInDB = false;
        	addVideoList(result);
        }
    }
    
    
    /**
     * Loads videos from the local database; an optional first parameter filters them by search
     * text.
     */
    private class GetMovieList extends AsyncTask<String, Void, ArrayList<VideoItem>>{
    	
        @Override
        protected void onPreExecute() {
        	super.onPreExecute();
    		clearListItems();
    		mProgressBarLayout.setVisibility(View.VISIBLE);
        }
    	
		@Override
		protected ArrayList<VideoItem> doInBackground(String... params) {
			ArrayList<VideoItem> videoList = null;
			String searchText = null;
			try{
				// With no parameters params[0] throws, the exception is caught and searchText
				// stays null, so the whole table is read.
				searchText = params[0];
			}catch (Exception e) {}
			try{
				DBHelper dbHelper = DBHelper.getInstance(SearchActivity.this);
				Cursor c = null;
						
				if(searchText != null && searchText.length() != 0){
					c = dbHelper.searchMovies(MyConst.DB_TABLE_NAME, searchText);
				}else{
					c = dbHelper.getAllItems(MyConst.DB_TABLE_NAME);
				}
				// Any exception while querying or parsing leaves videoList null, which is shown as
				// an empty result.
				videoList =  VideoItemParser.parseFromCursor(c);
			} catch (Exception ex) {}
			
			return videoList;
		}
		
        @Override
        protected void onPostExecute(ArrayList<VideoItem> result) {
        	super.onPostExecute(result);
        	mProgressBarLayout.setVisibility(View.GONE);
        	// Marks database mode so addVideoList sorts the items A to Z.
        	isSearchingInDB = true;
        	addVideoList(result);
        }
    }
    
 
  /////-----------Search On YouTube Done ------------------------------ 
    
    private void showConnectivityErrorDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);
		builder.setIcon(null);
		builder.setTitle(null);
		builder.setMessage("YOU MUST ENABLE YOUR DATA CONNECTION (WIFI or 3G), TO ACCESS MOVIES");
		builder.setInverseBackgroundForced(true);
		
		builder.setPositiveButton("Settings",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent settingPage = new Intent(Settings.ACTION_SETTINGS);
						startActivityForResult(settingPage, 0);
						dialog.dismiss();
					}
				});

		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
        
		AlertDialog alert = builder.create();
		alert.show();
	}
    
private boolean isConnectivityPresent() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		ConnectionChecker connectionChecker = new ConnectionChecker(SearchActivity.this, cm, SearchActivity.this);
		boolean connectionPresent = false;
		// The dialog is shown as a side effect, so callers only need to check the return value.
		if (connectionChecker.isOnline())
			connectionPresent = true;
		else
			showConnectivityErrorDialog();
		return connectionPresent;
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //Handling the back button click
        boolean backHandled = false;
        // Back jumps to the first tab only while a host is registered, and the event is then
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && mTabHost != null) {
        	mTabHost.setCurrentTab(0);
        	backHandled = true;
        }
        if (!backHandled)
            return super.onKeyDown(keyCode, event);
        else
            return backHandled;
    }
    
	public static void setTabHost(TabHost tabHost){
		mTabHost = tabHost;
	}
}
