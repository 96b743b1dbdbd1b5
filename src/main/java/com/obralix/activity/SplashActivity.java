package com.obralix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obralix.ads.GAnalytics;
import com.obralix.constants.MyConst;
import com.obralix.constants.MyLog;
import com.obralix.db.DBHelper;
import com.obralix.internal.DataRepo;
import com.obralix.myitems.MainListItem;
import com.obralix.myitems.VideoItem;
import com.obralix.utils.Util;
import com.obralix.xml.parser.XmlParser;
import com.zendenix.fashiontubelite.R;
import com.elmelia.client.android.VDO;
import com.elmelia.client.android.VDOActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Splash screen. It moves on only once both the minimum display time has passed and the background
 * cleanup is finished, whichever of the two ends last.
 */
public class SplashActivity extends Activity {

	private boolean mTaskComplete = false;
	private static SplashTimer timer;
	private static final int TIMER_INTERVAL = 2000;
	private static ArrayList<MainListItem> mMainList;
	private File cacheDir;
	private DataRepo dataRepo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Remove title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		//for Full Screen
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.activity_splash);

		dataRepo = DataRepo.getInstance(getApplicationContext());
		
		// The ad SDK is initialised here so that showVideoAd can ask about ad availability once
		// the splash ends.
		VDO.initialize("YOUR_ELMELIA_APP_KEY", this);
		GAnalytics.StartAnalytics(this);
		// The flag is cleared right away, so the first-launch message appears on a single launch
		// only, even if that launch is cut short.
		if(dataRepo.isItFirstTimeLoad()){
			dataRepo.commitFirstTimeLoad(false);
			updateProgressMsg();
			new UpdateDBOnlaunch().execute();
		}
		//Timer to wait 2seconds on splash screen
		timer = new SplashTimer();
		timer.sendEmptyMessageDelayed(1, TIMER_INTERVAL);
		new TaskList().execute();
	}

	private void updateProgressMsg(){
		TextView progMsg = (TextView) findViewById(R.id.progressText);
		if(progMsg != null){
			progMsg.setText(MyConst.MSG_LOADING_DB);
		}
	}
	
	/*******
	 * Show a video ad based on availability
	 ********/
	private void showVideoAd() {
		// 44289 and 44290 are ad type ids sent to VDOActivity through the "vik_adType" extra.
		if (!VDO.isAdAvailable(44289, this)) {
			MyLog.Log("NO Pre App Video Available");
		}

		// 44289 = pre-app video ad, 44290 = in-app video ad
		if (VDO.isAdAvailable(44289, this)) {
			MyLog.Log("Showing elmeLia " + "AD_TYPE_PRE_APP_VIDEO" + " Ad");
			VDO.setListener(new ElmeliaEventListener());
			Intent next = new Intent();
			next.setClass(this, VDOActivity.class);
			next.putExtra("vik_adType", 44289);
			startActivity(next);
		} else if (VDO.isAdAvailable(44290, this)) {
			MyLog.Log("Showing elmeLia " + "AD_TYPE_IN_APP_VIDEO" + " Ad");
			VDO.setListener(new ElmeliaEventListener());
			Intent next = new Intent();
			next.setClass(this, VDOActivity.class);
			next.putExtra("vik_adType", 44290);
			startActivity(next);
		} else {
			/********
			 * If no video ad exists, start the main Activity here
			 *******/
			startMainActivity();
		}
	}
	
	/*********
	 * Called when all the Preloading is done 
	 ***********************************************************************/
	private void startMainActivity(){
		startActivity(new Intent(SplashActivity.this, TabActivity.class));
		// finish removes the splash, so back from the tabs does not return here. The listener can
		// call this again after an ad, which starts TabActivity a second time.
		finish();
	}
	
	/******
	 * This Class will be executed after a specific time to move to the Main Screen,
	 * so the splash screen is shown for at least that time span.
	 *****/

	class SplashTimer extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Clearing timer tells TaskList the wait is over. If the task is still running, its
			// onPostExecute sees null and starts the main screen itself.
			post(new Runnable() {
				public void run() {
					timer = null;
					if (mTaskComplete) {
						showVideoAd();
					}
				}
			});
		}
	}

	/*****************************************************************************************
	* 
	 * Loading Hindi Movie List to DataBase
	 ******************************************************************************************/
	private class UpdateDBOnlaunch extends AsyncTask<Void, Void, Void> {
		
		protected Void doInBackground(Void... urls) {
			// Reads the bundled asset and fills the "hindi" table; insertion errors are ignored
			// and leave the table as it was.
			ArrayList<VideoItem> videoList = XmlParser.parseVideoListXML(MyConst.XML_MOVIES_LIST, SplashActivity.this);
			try{
				DBHelper.getInstance(SplashActivity.this).insertValueToTable(MyConst.DB_TABLE_NAME, videoList);
			}catch (Exception e) {}
			return null;
		}
	}
	

	/*******************
	 * This Task will do a back ground job i.e Loading MainList Object to the
	 * memory and clearing old caches *******************************************
	 */

	private class TaskList extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... urls) {
			// The main list is read first and written back last, so the cleanup steps in between
			// can change it before it is saved.
			mMainList = Util.readMainList(SplashActivity.this);
			deleteOldDir();
			clearImagecache();
			clearHTTPcache();
			clearUnwantedItemsFromMyFav();
			Util.writeMainList(mMainList, SplashActivity.this);
			return null;
		}

		private void deleteOldDir() {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File oldDir = new File(Environment.getExternalStorageDirectory(), dataRepo
						.getOldCacheImageFolder());
				if (oldDir.exists()) {
					File[] files = oldDir.listFiles();
					if (files != null)
						for (File f : files) {
							f.delete();
						}
					oldDir.delete();
				}
				
				oldDir = new File(Environment.getExternalStorageDirectory(), dataRepo
						.getOldCacheHTTPRequestFolder());
				if (oldDir.exists()) {
					File[] files = oldDir.listFiles();
					if (files != null)
						for (File f : files) {
							f.delete();
						}
					oldDir.delete();
				}
			}
		}

		/******
		 * finds the cache directory and if files are greater than suggested
		 * it will delete and start with a new one
		 ******/
		
		private void clearImagecache() {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				cacheDir = new File(Environment.getExternalStorageDirectory(), dataRepo.getNewCacheImageDirPath());
			} else
				cacheDir = getApplicationContext().getCacheDir();
			if (!cacheDir.exists())
				cacheDir.mkdirs();

			File[] files = cacheDir.listFiles();
			// The whole cache folder is wiped only when it holds more than 50 files; 50 or fewer
			// are kept untouched.
			if (files == null || files.length <= 50)
				return;
			for (File f : files) {
				f.delete();
			}
		}
		
		/******
		 * finds the http request cache directory and if last cached date is 
		 * more than 2 days it will delete the files and adds a new date
		 ******/
		
		private void clearHTTPcache() {
			try{
				Calendar c = Calendar.getInstance(); 
				SimpleDateFormat df = new SimpleDateFormat("dd");
				// Only the day of the month is stored. With last = 10: days 10 and 11 keep the
				// cache and day 12 clears it. A smaller day, as in a new month, always clears it,
				// so a 28th to 1st change clears even though fewer than 2 days passed.
				int currentDate = Integer.parseInt(df.format(c.getTime()));
				int lastCachedDate = dataRepo.getHTTPLastCachedDate();
				//More than 2 day difference (or a new month) then delete it and resave with a current date
				if(currentDate >= (lastCachedDate+2) || currentDate < lastCachedDate)
				{
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						cacheDir = new File(Environment.getExternalStorageDirectory(), dataRepo.getNewCacheHTTPDirPath());
					} else
						cacheDir = getApplicationContext().getCacheDir();
					if (!cacheDir.exists())
						cacheDir.mkdirs();

					File[] files = cacheDir.listFiles();
					if (files != null)
						for (File f : files) {
							f.delete();
						}
					dataRepo.commitHTTPLastCachedDate(currentDate);
				}
			}catch (Exception e) {}
		}
		
		private void clearUnwantedItemsFromMyFav(){
        	//it will clear the items which are not availble in the db
			try{
				DBHelper dbHelper = DBHelper.getInstance(SplashActivity.this);
				dbHelper.clearUnwantedMyFav(MyConst.DB_FAV_TABLE_NAME);
			} catch (Exception e) {}
        }

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mTaskComplete = true;
			// A non-null timer means the minimum wait is still running; SplashTimer will then call
			// showVideoAd. A null timer means the wait has ended, so the main screen opens now
			// without trying an ad.
			if (timer == null) {
				startMainActivity();
			}
		}
	}

	/** *************************************************************
	 * Main implementation of AD_EVENT_LISTENER
	 */

	class ElmeliaEventListener implements VDO.AdEventListener {

		@Override
		public void adStart(int type) {
			MyLog.Log("elmeLia Video Ad Started");

		}

		@Override
		public void adShown(int type) {
			MyLog.Log("elmeLia Video Ad adShown");
			startMainActivity();
		}

		@Override
		public void noAdsAvailable(int type, int willCheckAgainAfterSeconds) {
			MyLog.Log("elmeLia Error - noAdsAvailable");
			startMainActivity();
		}
	}
}
