/*
 * Manages one SQLite database of video rows for the whole process. getInstance builds a single
 * helper that makes sure the database file exists, and every read or write goes through one cached
 * writable handle from getDBInstance. Insert methods create the named table on demand, encode each
 * item's genre ids into a "#id#," string and write rows inside a transaction. videoId is the
 * unique key, so inserting an existing id replaces its row. Search methods return raw cursors, or
 * null after a logged failure, and closeDB drops the shared handle so the next call reopens it.
 */
package com.obralix.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.obralix.constants.MyConst;
import com.obralix.constants.MyLog;
import com.obralix.internal.DataRepo;
import com.obralix.myitems.MainListItem;
import com.obralix.myitems.VideoItem;
import com.obralix.utils.Util;

import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper {
	
	/**
	 * Static handle opened lazily by getDBInstance and cleared by closeDB, so every caller shares
	 * the same connection.
	 */
	private static SQLiteDatabase mDBInstance;
	public static Context currentContext;
	public static String DBName = "indianMovies";
	public String DBPath;
	/**
	 * The superclass receives 49; the constructor later overwrites this field with the app's
	 * versionCode, which does not change the version the helper already holds.
	 */
	public static int DB_VERSION = 49;
	private static DBHelper thisInstance = null;
	private DataRepo dataRepo;

	/**
	 * The first call creates the helper; later calls return it and ignore the context they pass.
	 */
	public static DBHelper getInstance(Context context) {
		if (thisInstance == null) {
			thisInstance = new DBHelper(context);
		}
		return thisInstance;
	}

	private DBHelper(Context context) {
		super(context, DBName, null, DB_VERSION);
		// Kept static for createDatabase and for insertVideoItemToTable, which reads the selected
		// main list item through it.
		currentContext = context;
		// checkDbExists looks for the file at DBPath plus DBName.
		DBPath = "/data/data/" + context.getPackageName() + "/databases/"; 
		try{
			// If the package lookup throws, the exception is swallowed and the field stays 49.
			DB_VERSION=currentContext.getPackageManager().getPackageInfo(currentContext.getPackageName(), 0).versionCode; 
		}catch(Exception e){
			
		}
		dataRepo = DataRepo.getInstance(context);
		// Runs in the constructor, so the database file exists before the first query.
		createDatabase();

	}

	/**
	 * Left empty because createTable makes each table before an insert, so there is no schema to
	 * set up here.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	/**
	 * Also empty, so a version change leaves existing tables and rows in place.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public void closeDB() {
		if (mDBInstance != null) {
			mDBInstance.close();
			mDBInstance = null;
		}
	}

	/**
	 * When the file is missing, openOrCreateDatabase creates an empty database, which is closed
	 * straight away.
	 */
	private void createDatabase() {
		
		boolean dbExists = checkDbExists();
        if(!dbExists) {
			SQLiteDatabase DB = currentContext.openOrCreateDatabase(DBName, Context.MODE_PRIVATE, null);
			DB.close();
        }
        
    }

	/**
	 * Opens the writable database once and reuses it until closeDB resets the field.
	 */
	private SQLiteDatabase getDBInstance() {
		if (mDBInstance == null) {
			mDBInstance = getWritableDatabase();
		}
		return mDBInstance;
	}

	public void createTable(String tableName) {

		SQLiteDatabase DB = getDBInstance();
		// Every column except id is VARCHAR; UNIQUE(videoId) ON CONFLICT REPLACE makes an insert
		// with an existing videoId replace the old row instead of failing.
		DB.execSQL("CREATE TABLE IF NOT EXISTS " + tableName
				+ " (id INT(10), title VARCHAR, firstReleaseDate VARCHAR, videoId VARCHAR PRIMARY KEY, viewCount VARCHAR, rating VARCHAR, " +
				"director VARCHAR, actor VARCHAR, rtspUrl VARCHAR, "
				+ "myFav VARCHAR, genreIds VARCHAR, "
				+ "pubDate VARCHAR, duration VARCHAR, numLikes VARCHAR, "
				+ "UNIQUE(videoId) ON CONFLICT REPLACE );");
	}

	/**
	 * Stores one item in its own transaction, creating the table first if needed.
	 */
	public void insertVideoItemToTable(String tableName, VideoItem videoItem) {

		SQLiteDatabase DB = null;
		try {
			DB = getDBInstance();
			createTable(tableName);
			DB.beginTransaction();
			
			String genreStr = "";
			if( videoItem.getGenreId() != null){
				String[] gArray = videoItem.getGenreId();
				for(int i=0; i< gArray.length ; i++)
					genreStr += (MyConst.KEY_VARIABLE_IDENTIFY + gArray[i] + MyConst.KEY_VARIABLE_IDENTIFY + MyConst.KEY_ARRAY_IDENTIFY);
			}
			else{
				// With no genre ids, the name of the selected main list item is stored instead; if
				// reading it throws, the string stays empty.
				try{
				MainListItem selectedMainItem = Util.readSelectedMainItem(currentContext);
				if(selectedMainItem != null){
					genreStr = selectedMainItem.getName();
				}
				}catch(Exception e){	
				}
			}
			
			// Example: with null genre ids and no selected item, the row is stored with genre
			// "Entertainment".
			if(genreStr == null || genreStr.length()==0 ){
				genreStr = "Entertainment";
			}
			
			ContentValues dataToInsert = new ContentValues();
			dataToInsert.put("id", videoItem.getId());
			dataToInsert.put("title", videoItem.getTitle());
			dataToInsert.put("firstReleaseDate", videoItem.getFirstReleaseDate());
			dataToInsert.put("videoId", videoItem.getVideoId());
			dataToInsert.put("viewCount", videoItem.getViewCount());
			dataToInsert.put("rating", videoItem.getRating());
			dataToInsert.put("director", videoItem.getDirector());
			dataToInsert.put("actor", videoItem.getActors());
			dataToInsert.put("rtspUrl", videoItem.getRtspUrl());
			
			dataToInsert.put("myFav", videoItem.getMyFav());
			dataToInsert.put("genreIds", genreStr);
			dataToInsert.put("pubDate", videoItem.getPubDate());
			dataToInsert.put("duration", videoItem.getDuration());
			dataToInsert.put("numLikes", videoItem.getNumLikes());

			// Inserting Row
			DB.insert(tableName, null, dataToInsert);
			DB.setTransactionSuccessful();
		} catch (Exception e) {
			MyLog.Log("insertVideoItemToTable Exception: " + e.toString());
		} finally {
			// A failure ends the transaction too, so the shared handle is not left inside it.
			if (DB != null && DB.inTransaction())
				DB.endTransaction();
		}

	}
	
	/**
	 * Writes the whole list in one transaction, so rows become visible together.
	 */
	public void insertValueToTable(String tableName, ArrayList<VideoItem> videoList) {
		SQLiteDatabase DB = null;
		try {
			DB = getDBInstance();
			createTable(tableName);
			DB.beginTransaction();

			VideoItem item;
			for (int index = 0; index < videoList.size(); index++) {
				item = videoList.get(index);
				// An item with no genre ids is stored with an empty genre string.
				String[] gArray = item.getGenreId();
				String genreStr = "";
				// Example: ids {"4","12"} produce "#4#,#12#,"; a null array skips the loop.
				for(int i=0; gArray != null && i< gArray.length ; i++)
				{
					genreStr += (MyConst.KEY_VARIABLE_IDENTIFY + gArray[i] + MyConst.KEY_VARIABLE_IDENTIFY + MyConst.KEY_ARRAY_IDENTIFY);
				}
				//Note: "UNIQUE(videoId) ON CONFLICT REPLACE " for new entry replace old one.
				ContentValues dataToInsert = new ContentValues();
				dataToInsert.put("id", item.getId());
				dataToInsert.put("title", item.getTitle());
				dataToInsert.put("firstReleaseDate", item.getFirstReleaseDate());
				dataToInsert.put("videoId", item.getVideoId());
				dataToInsert.put("viewCount", item.getViewCount());
				dataToInsert.put("rating", item.getRating());
				dataToInsert.put("director", item.getDirector());
				dataToInsert.put("actor", item.getActors());
				dataToInsert.put("rtspUrl", item.getRtspUrl());
				
				dataToInsert.put("myFav", item.getMyFav());
				dataToInsert.put("genreIds", genreStr);
				dataToInsert.put("pubDate", item.getPubDate());
				dataToInsert.put("duration", item.getDuration());
				dataToInsert.put("numLikes", item.getNumLikes());

				// Inserting Row
				DB.insert(tableName, null, dataToInsert);

			}

			// Committed only when every row succeeded; a failure rolls all of them back.
			DB.setTransactionSuccessful();
		} catch (Exception e) {
			MyLog.Log("insertValueToTable Exception: " + e.toString());
		} finally {
			if (DB != null && DB.inTransaction())
				DB.endTransaction();
		}
	}

	/**
	 * Returns a cursor over every row, or null if the query throws, for example when the table
	 * does not exist yet; the caller must close it.
	 */
	public Cursor getAllItems(String tableName) {
		Cursor cursor = null;
		try {
			SQLiteDatabase DB = getDBInstance();
			cursor = DB.rawQuery( "SELECT * FROM "+ tableName +"", null ) ;
		} catch (Exception e) {

			MyLog.Log("getAllItems Exception: " + e.toString());
		}
		return cursor;
	}
	
	public Cursor searchMovies(String tableName, String movieSearchStr) {
		Cursor cursor = null;
		try {
			SQLiteDatabase DB = getDBInstance();
			// Prefix match, so "Dil" finds titles that begin with "Dil"; SQLite's LIKE ignores
			// case for ASCII letters.
			cursor = DB.rawQuery( "SELECT * FROM "+ tableName + " WHERE title LIKE ?", new String[] { movieSearchStr + "%" });

		} catch (Exception e) {

			MyLog.Log("searchMovies Exception: " + e.toString());
		}
		return cursor;
	}
	public Cursor searchMyFav(String tableName) {
		Cursor cursor = null;
		try {
			SQLiteDatabase DB = getDBInstance();
			// updateMyFav stores a boolean, which SQLite keeps as 1 or 0, so this picks marked
			// favourites, capped at 500 rows.
			cursor = DB.rawQuery( "SELECT * FROM "+ tableName +" WHERE myFav LIKE '1' LIMIT 500", null);

		} catch (Exception e) {

			MyLog.Log("searchMyFav Exception: " + e.toString());
		}
		return cursor;
	}
	
	public Cursor searchGenre(String tableName, String genre) {
		Cursor cursor = null;
		try {
			SQLiteDatabase DB = getDBInstance();
			// Substring match anywhere in the encoded genre string, so callers can pass a whole
			// "#id#" token or a name.
			cursor = DB.rawQuery( "SELECT * FROM "+ tableName +" WHERE genreIds LIKE ?", new String[] { "%" + genre + "%" });

		} catch (Exception e) {

			MyLog.Log("searchGenre Exception: " + e.toString());
		}
		return cursor;
	}
	
	public Cursor searchOnReleaseDate(String tableName, String releaseYear) {
		Cursor cursor = null;
		try {
			SQLiteDatabase DB = getDBInstance();
			// Prefix match on the date text, so "2004" finds dates that start with that year.
			cursor = DB.rawQuery( "SELECT * FROM "+ tableName +" WHERE firstReleaseDate LIKE ?", new String[] { releaseYear + "%" });

		} catch (Exception e) {

			MyLog.Log("searchOnReleaseDate Exception: " + e.toString());
		}
		return cursor;
	}
	
	public Cursor searchActors(String tableName, String actorName) {
		Cursor cursor = null;
		try {
			SQLiteDatabase DB = getDBInstance();
			// Substring match, so any part of a name in the actor column matches.
			cursor = DB.rawQuery( "SELECT * FROM "+ tableName +" WHERE actor LIKE ?", new String[] { "%" + actorName + "%" });

		} catch (Exception e) {

			MyLog.Log("searchActors Exception: " + e.toString());
		}
		return cursor;
	}
	
	/**
	 * Updates only rows whose videoId matches; when none does, nothing is changed or inserted.
	 */
	public void updateMyFav(String tableName, boolean myFav, String matchVideoId) {
		ContentValues dataToInsert = new ContentValues();
		dataToInsert.put("myFav", myFav);
		String where = "videoId=?";
		String[] whereArgs = {matchVideoId};
		try {
			SQLiteDatabase DB = getDBInstance();
			DB.update(tableName, dataToInsert, where, whereArgs);

		} catch (Exception e) {

			MyLog.Log("updateMyFav Exception: " + e.toString());
		}
	}
	
		/**
		 * Removes every row whose myFav is 0; the returned cursor holds no rows and is null if the
		 * delete failed.
		 */
		public Cursor clearUnwantedMyFav(String tableName) {
			Cursor cursor = null;
			try {
				SQLiteDatabase DB = getDBInstance();
				// rawQuery only compiles the DELETE; stepping the cursor runs it.
				cursor = DB.rawQuery( "DELETE FROM "+ tableName +" WHERE myFav LIKE '0'", null);
				cursor.moveToFirst();
	
			} catch (Exception e) {
	
				MyLog.Log("clearUnwantedMyFav Exception: " + e.toString());
			}
			return cursor;
		}

	
	/**
	 * Opens the file read-only just to test that it is there; a SQLiteException means it is
	 * missing, and an open handle is closed before returning true.
	 */
	private boolean checkDbExists() {
        SQLiteDatabase checkDB = null;
        try {
            checkDB = SQLiteDatabase.openDatabase(DBPath+DBName, null,
                            SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
 
        }
        if (checkDB != null)
                checkDB.close();
        return checkDB != null;
	}
}
