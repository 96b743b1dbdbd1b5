/*
 * Shows the user's favourite videos as a list and starts playback from it. Each resume runs a
 * background task that reads the favourites table through DBHelper, parses the cursor into
 * VideoItems and hands them to addVideoList on the UI thread. addVideoList sorts the items, binds
 * a VideoListAdapter and switches the help and button layouts. A row tap first checks
 * connectivity, then writes that item through Util and opens PlayerActivity. The play-all button
 * writes the whole adapter list with the chosen order instead, and Back switches to tab 0 of a
 * static TabHost once setTabHost has supplied one.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;

import com.obralix.adapter.VideoListAdapter;
import com.obralix.ads.GAnalytics;
import com.obralix.comparators.SortAtoZ;
import com.obralix.constants.MyConst;
import com.obralix.constants.MyLog;
import com.obralix.db.DBHelper;
import com.obralix.http.engine.ConnectionChecker;
import com.obralix.internal.DataRepo;
import com.obralix.myitems.VideoItem;
import com.obralix.utils.Util;
import com.obralix.utils.VideoItemParser;
import com.zendenix.fashiontubelite.R;

import java.util.ArrayList;
import java.util.Collections;

public class FavActivity extends Activity {

	/**
	 * Set only inside GetMyFavList.doInBackground and handed to onPostExecute as the task's
	 * result.
	 */
	private ArrayList<VideoItem> mVideoList;
	private VideoListAdapter mVideoListAdapter;

	private LinearLayout mProgressBarLayout;
	private LinearLayout mFavHelpLayout;
	private LinearLayout mBtnLayout;
	private DataRepo dataRepo;
	/**
	 * Static, so it is shared by every instance. It stays null until setTabHost is called, and in
	 * that case Back falls through to the default Activity behaviour.
	 */
	private static TabHost mTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.activity_fav);
		dataRepo = DataRepo.getInstance(this);
		mProgressBarLayout = (LinearLayout) findViewById(R.id.progressBar_layout);
		mFavHelpLayout = (LinearLayout) findViewById(R.id.addMyFavHelp_layout);
		mBtnLayout = (LinearLayout) findViewById(R.id.btn_layout);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		GAnalytics.Log(FavActivity.this, getString(R.string.app_name) + "/FavScreen"); 
		// Reloads on every resume, so favourites changed while this screen was hidden appear when
		// it returns.
		new GetMyFavList().execute();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Each stop passes null to the table names held by the shared DataRepo instance, and the
		// next onResume reloads the list.
		dataRepo.setTableNames(null);
	}
	
	private void addVideoList(ArrayList<VideoItem> pVideoList) {
		// Null and empty lists are treated alike: the help layout is shown and the button bar
		// hidden. The early return leaves the ListView with the null adapter set by
		// clearListItems.
		if (pVideoList==null || pVideoList.size() == 0) {
			mFavHelpLayout.setVisibility(View.VISIBLE);
			mBtnLayout.setVisibility(View.GONE);
			return;
		}else{
			mFavHelpLayout.setVisibility(View.GONE);
			// The button bar needs at least three items. Two favourites hide it and three show it.
			if (pVideoList.size()>2) {
				mBtnLayout.setVisibility(View.VISIBLE);
			}else{
				mBtnLayout.setVisibility(View.GONE);
			}
		}

		final ListView listView = (ListView) findViewById(R.id.listView);
		// The adapter is built from this sorted list, so click positions map to items in A to Z
		// order.
		Collections.sort(pVideoList, new SortAtoZ());
		mVideoListAdapter = new VideoListAdapter(FavActivity.this, pVideoList);
		mVideoListAdapter.setShowViewCount(true);
		listView.setAdapter(mVideoListAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				try {
					// When offline, isConnectivityPresent shows the settings dialog and neither
					// the write nor the activity start happens.
					if (isConnectivityPresent()) {
						// Written before startActivity so the item is stored before PlayerActivity
						// is created.
						Util.writeSelectedVideoItem(mVideoListAdapter.getVideoItem(position), FavActivity.this);
						startActivity(new Intent(FavActivity.this, PlayerActivity.class));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Takes a View so it can serve as a layout onClick handler, and dispatches on the clicked
	 * view's id.
	 */
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.list_btn_refresh_icon:
			refreshList();
			break;
		case R.id.btn_play_all:
			playAllVideos();
			break;
		default:
			break;
		}

	}
	
	private void playAllVideos() {
		
		// A null adapter means no list is bound, either before the first load finishes or while a
		// reload runs, so the button does nothing then.
		if (mVideoListAdapter!=null) {
            
            final String[] playOrder = {"Play with ShuffleOn", "Play From Top", "Play From Bottom"}; 
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Select order of playing videos:");            
            builder.setItems(playOrder, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int pos) {
                	
                	Intent playerIntent = new Intent(FavActivity.this, PlayerActivity.class);
                	boolean playFromBottom = false;
                    // pos follows the playOrder indices: 0 adds the shuffle extra, 1 plays from
                    // the top, and 2 sets playFromBottom.
                    if (pos==0) {
                    	playerIntent.putExtra(MyConst.KEY_BUNDLE_SHUFFLE_ON, true);
					}else if(pos==2){
						playFromBottom=true;
					}
                    Util.writeSelectedVideoList(mVideoListAdapter.getVideoList(), FavActivity.this, playFromBottom);
    				startActivity(playerIntent);
                }
            }).show();
        }


	}
	
	private void refreshList() {
		new GetMyFavList().execute();
	}
	
	/**
	 * Nulling the adapter empties the ListView while a reload runs. playAllVideos also does
	 * nothing until addVideoList binds a new adapter.
	 */
	private void clearListItems(){
		ListView listView = (ListView) findViewById(R.id.listView);
		mVideoListAdapter = null;
		listView.setAdapter(mVideoListAdapter);
		mFavHelpLayout.setVisibility(View.GONE);
	}
	
	
	private class GetMyFavList extends AsyncTask<Void, Void, ArrayList<VideoItem>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			clearListItems();
			mProgressBarLayout.setVisibility(LinearLayout.VISIBLE);
		}

		@Override
		protected ArrayList<VideoItem> doInBackground(Void... params) {
			// Reset first, so a failed read or an empty table returns null, which addVideoList
			// shows as the empty-help state.
			mVideoList = null;
			try {
				DBHelper dbHelper = DBHelper.getInstance(FavActivity.this); 
				// Any exception from the query or the parser is only logged and leaves mVideoList
				// null.
				addToParentFavList(VideoItemParser.parseFromCursor(dbHelper.searchMyFav(MyConst.DB_FAV_TABLE_NAME)));
			} catch (Exception e) {
				MyLog.Log("doInBackground FavActivity Exception: " + e.toString());
			}

			return mVideoList;
		}
	

		/**
		 * Appends a sorted copy of the child items to mVideoList and creates that list on first
		 * use. A null or empty input leaves mVideoList as it was, null included.
		 */
		private ArrayList<VideoItem> addToParentFavList(ArrayList<VideoItem> pChildList) {
			if (pChildList == null || pChildList.size()==0) {
				return mVideoList;
			}
			Collections.sort(pChildList, new SortAtoZ());
			if (mVideoList == null) {
				mVideoList = new ArrayList<VideoItem>();
			}
			
			for (int i = 0; i < pChildList.size(); i++) {
				mVideoList.add(pChildList.get(i));
			}
			
			return mVideoList;
		}
	
		@Override
		protected void onPostExecute(ArrayList<VideoItem> result) {
			super.onPostExecute(result);
			mProgressBarLayout.setVisibility(LinearLayout.GONE);
			// onPostExecute runs on the UI thread, so the view changes happen here rather than in
			// doInBackground.
			addVideoList(result);
		}
	}
	
	/**
	 * Returns true, consuming Back, only when a TabHost has been supplied. Every other key goes to
	 * the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event){
        boolean bRVal = false;
        switch(keyCode){
        case KeyEvent.KEYCODE_BACK:
        	if (mTabHost!=null) {
				mTabHost.setCurrentTab(0);
				bRVal = true;
			}else{
				bRVal = super.onKeyDown(keyCode, event);
			}
            break;
        default:
                bRVal = super.onKeyDown(keyCode, event); 
                break;
        }
 
        return bRVal;
	}
	
	private void showConnectivityErrorDialog() {
        //No connectivity, show alert dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(FavActivity.this);
        builder.setCancelable(true);
        builder.setIcon(null);
        builder.setTitle(null);
        builder.setMessage("YOU MUST ENABLE YOUR DATA CONNECTION (WIFI or 3G), TO ACCESS MOVIES"); 
        builder.setInverseBackgroundForced(true);
        builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	Intent settingPage = new Intent(android.provider.Settings.ACTION_SETTINGS);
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
	 * A new ConnectionChecker is built on each call. Returning false also shows the settings
	 * dialog.
	 */
	private boolean isConnectivityPresent(){
		
		ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		ConnectionChecker connectionChecker = new ConnectionChecker(this, cm, this);
        boolean connectivityFlag = false;
        if (connectionChecker.isOnline()) {
        	connectivityFlag = true;
		}else{
			showConnectivityErrorDialog();
			connectivityFlag = false;
		}
        
        return connectivityFlag;
	}
	public static void setTabHost(TabHost pTabHost) {
		mTabHost = pTabHost;
	}
	
}
