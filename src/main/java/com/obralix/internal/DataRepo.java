/*
 * Single app-wide holder that keeps the Context of the first getInstance(Context) call. It serves
 * preference-backed values: a per-version first-launch flag and the last HTTP cache date. It also
 * builds cache folder names and paths from the app name or package name. The HD-playback flag and
 * the table names live only in memory and are lost when the process ends.
 */
package com.obralix.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obralix.constants.MyConst;
import com.zendenix.fashiontubelite.R;

public class DataRepo {
	
	private static DataRepo thisInstance = null;
	private Context mContext;
	
	private String mCacheImageFolder;
	private String mCacheHttpRequestFolder;
	private String[] mTableNames;
	
	/**
	 * Defaults to true and is never written to preferences.
	 */
	private boolean mPlayHDVideo = true;
	
	private DataRepo(Context context) {
		super();
		this.mContext = context;
	}
	
	/**
	 * Not synchronized; a Context passed after the first call is ignored.
	 */
	public static DataRepo getInstance(Context context) {
		if(thisInstance == null) {
			thisInstance = new DataRepo(context);
		}
		return thisInstance;
	}
	
	/**
	 * Returns the existing instance; null until getInstance(Context) has been called.
	 */
	public static DataRepo getInstance() {
		return thisInstance;
	}
	
	/**
	 * The key ends in the current version code, so every new app version reads as a first launch
	 * until commitFirstTimeLoad stores a value for that version. An unset key gives true; a failed
	 * package lookup gives false.
	 */
	public boolean isItFirstTimeLoad() {
		boolean result = false;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        try {
        	String appfirstLaunchKey = MyConst.KEY_APP_FIRST_LAUNCH + "_" + mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        	result = sharedPref.getBoolean(appfirstLaunchKey, true);
        } catch (Exception e) {}
        
        return result;
	}
	
	/**
	 * Writes under the same version-specific key as isItFirstTimeLoad; any failure is silently
	 * dropped.
	 */
	public void commitFirstTimeLoad(boolean value) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
		try {
			String appfirstLaunchKey = MyConst.KEY_APP_FIRST_LAUNCH + "_" + mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
			sharedPref.edit().putBoolean(appfirstLaunchKey, value).commit();
		} catch (Exception e) {}
	}
	
	/**
	 * The name is trimmed and cut to 10 characters, then cached after the first call. Example:
	 * "Example Application" becomes "Example Ap", giving "~Example Ap_images".
	 */
	public String getOldCacheImageFolder() {
		String appName = mContext.getString(R.string.app_name).trim();
		if(appName.length() > 10)
			appName = appName.substring(0,10);
		if(mCacheImageFolder == null) {
			mCacheImageFolder = "~"+appName+"_images";
		}
		return mCacheImageFolder;
	}
	
	public String getOldCacheHTTPRequestFolder() {
		String appName = mContext.getString(R.string.app_name).trim();
		if(appName.length() > 10)
			appName = appName.substring(0,10);
		if(mCacheHttpRequestFolder == null) {
			mCacheHttpRequestFolder = "~"+appName+"_http";
		}
		return mCacheHttpRequestFolder;
	}
	
	/**
	 * The path holds no storage root, so callers must prepend one.
	 */
	public String getNewCacheImageDirPath() {
		return "/Android/data/"+mContext.getPackageName()+"/cacheImages";
	}
	
	public String getNewCacheHTTPDirPath() {
		return "/Android/data/"+mContext.getPackageName()+"/cacheHttp";
	}
	
	/**
	 * Returns 0 when no date has been stored yet.
	 */
	public int getHTTPLastCachedDate() {
		return PreferenceManager.getDefaultSharedPreferences(mContext).getInt(MyConst.KEY_HTTP_LAST_CACHED_DATE, 0);
	}
	
	public void commitHTTPLastCachedDate(int presentDate) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        sharedPref.edit().putInt(MyConst.KEY_HTTP_LAST_CACHED_DATE, presentDate).commit();
	}

	/**
	 * @return the mPlayHDVideo
	 */
	public boolean isPlayHDVideo() {
		return mPlayHDVideo;
	}

	/**
	 * @param mPlayHDVideo the mPlayHDVideo to set
	 */
	public void setPlayHDVideo(boolean mPlayHDVideo) {
		this.mPlayHDVideo = mPlayHDVideo;
	}

	/**
	 * @return the mTableNames
	 */
	public String[] getTableNames() {
		return mTableNames;
	}

	/**
	 * @param mTableNames the mTableNames to set
	 */
	public void setTableNames(String[] mTableNames) {
		this.mTableNames = mTableNames;
	}
}
