/*
 * Saves and restores app state in the default SharedPreferences as strings built from each item's
 * writeToString, with KEY_END after every list entry. The main list lives under KEY_APP_MAINLIST
 * plus the app's versionCode, and readMainList seeds it from the bundled XML through XmlParser
 * when nothing is stored. The selected video item and the selected video list share
 * KEY_APP_VIDEOLIST_ITEM, so writing either replaces the other. The two getRandomNumber overloads
 * pick list indices that avoid the previous index or an already used set.
 */
package com.obralix.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obralix.constants.MyConst;
import com.obralix.myitems.MainListItem;
import com.obralix.myitems.VideoItem;
import com.obralix.xml.parser.XmlParser;

import java.util.ArrayList;
import java.util.Random;

public class Util {

	public static void writeMainList(ArrayList<MainListItem> mainList, Context context){
		String writeBuf = "";
		for(int i=0; i<mainList.size(); i++){
			writeBuf += mainList.get(i).writeToString();
			writeBuf += MyConst.KEY_END;
		}

		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		String key = MyConst.KEY_APP_MAINLIST;
		try {
			// Appending versionCode means a new app version finds no stored list and readMainList
			// rebuilds it from XML; if the package lookup throws, nothing is saved.
			int version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			key += version;
			sharedPref.edit().putString(key, writeBuf).commit();
		} catch (Exception e) {
		}
	}
	
	public static ArrayList<MainListItem>  readMainList(Context context){
		ArrayList<MainListItem> mainList = null;
		String readBuf = "";
		String key = MyConst.KEY_APP_MAINLIST;
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

		try{
			int version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			key += version;
			readBuf = sharedPref.getString(key, "");
			if(readBuf.length() > 0)
				mainList = readMainListFromBuffer(readBuf);
			else {
				mainList = XmlParser.parseMainListXML(MyConst.XML_Main_List, context);
				// An empty list from XmlParser is written back as an empty string, so the next
				// call parses the XML again.
				writeMainList(mainList, context);
			}
		}catch (Exception e) {
			// Any failure, including the package lookup, yields null rather than a partial list.
			mainList = null;
		}

		return mainList;
	}
	
	private static ArrayList<MainListItem>  readMainListFromBuffer(String readBuf){
		ArrayList<MainListItem> mainList = new ArrayList<MainListItem>();
		
		// split takes KEY_END as a regular expression and drops trailing empty strings, so the
		// separator after the last item adds no empty entry.
		String[] mainItemStr = readBuf.split(MyConst.KEY_END);
		for(int i=0; i<mainItemStr.length; i++){
			MainListItem item = new MainListItem(mainItemStr[i]);
			mainList.add(item);
		}
		
		return mainList;
	}

	public static void writeSelectedMainItem(MainListItem selMainItem, Context ctx){
		if(selMainItem != null){
			String writeBuf = selMainItem.writeToString();
			
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
			sharedPref.edit().putString(MyConst.KEY_APP_MAINLIST_ITEM, writeBuf).commit();	
		}
	}
	
	public static MainListItem readSelectedMainItem(Context ctx){
		MainListItem item = null;
		String readBuf = "";
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
		// Returns null when no item has been saved.
		readBuf = sharedPref.getString(MyConst.KEY_APP_MAINLIST_ITEM, "");
		if(readBuf.length() > 0){
			item = new MainListItem(readBuf);
		}
		
		return item;
	}
	
	public static void writeSelectedVideoItem(VideoItem vidItem, Context ctx){
		if(vidItem != null){
			String writeBuf = vidItem.writeToString();
			
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
			sharedPref.edit().putString(MyConst.KEY_APP_VIDEOLIST_ITEM, writeBuf).commit();	
		}
	}
	
	public static VideoItem readSelectedVideoItem(Context ctx){
		VideoItem item = null;
		String readBuf = "";
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
		readBuf = sharedPref.getString(MyConst.KEY_APP_VIDEOLIST_ITEM, "");
		if(readBuf.length() > 0){
			item = new VideoItem(readBuf);
		}
		
		return item;
	}
	
	public static void writeSelectedVideoList(ArrayList<VideoItem> video_list, Context ctx, boolean playFromBottom){
		if(video_list != null){
			String writeBuf = "";
			if(!playFromBottom) { //save order as it is.
				for(int i=0; i<video_list.size(); i++){
					VideoItem item = video_list.get(i);
					writeBuf += item.writeToString();
					writeBuf += MyConst.KEY_END;
				}
			}
			else{ //save in reverse order.
				// With playFromBottom set, a list A, B, C is stored as C, B, A.
				for(int i=video_list.size()-1; i>=0; i--){
					VideoItem item = video_list.get(i);
					writeBuf += item.writeToString();
					writeBuf += MyConst.KEY_END;
				}
			}
			
			SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
			sharedPref.edit().putString(MyConst.KEY_APP_VIDEOLIST_ITEM, writeBuf).commit();	
		}
	}
	
	public static ArrayList<VideoItem>  readSelectedVideoList(Context ctx){
		ArrayList<VideoItem> video_list = null;
		String readBuf = "";
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(ctx);
		readBuf = sharedPref.getString(MyConst.KEY_APP_VIDEOLIST_ITEM, "");
		
		
		// split always yields at least one element, so the list is never null here; an empty
		// preference yields an empty list.
		String[] arrayBuffer = readBuf.split(MyConst.KEY_END);
		if (arrayBuffer.length > 0) {
			video_list = new ArrayList<VideoItem>();
		}
		// The length check keeps the single empty string that split returns for an empty
		// preference from becoming an item.
		for(int i=0; readBuf.length() > 0 && i<arrayBuffer.length; i++) {
			VideoItem newItem = new VideoItem(arrayBuffer[i]);
			video_list.add(newItem);
		}
		
		return video_list;
	}

	/**
	 * Returns 0 at once for a one-element list; otherwise redraws from 0 to listSize - 1 until the
	 * value differs from oldNum, so listSize 3 and oldNum 1 give 0 or 2. A listSize of 0 makes
	 * nextInt throw.
	 */
	public static int getRandomNumber(int oldNum, int listSize){
		int newNumber = 0;
		if(listSize == 1)
			return 0;
		
		Random randInt = new Random();
		do{
			newNumber = randInt.nextInt(listSize);
		}while(newNumber == oldNum);
		
		return newNumber;
	}


	/**
	 * Redraws from 0 to listSize - 1 until no entry of filledArray equals the value; the Integer
	 * entries unbox for the == test. With listSize 4 and filledArray [0, 2] the result is 1 or 3.
	 */
	public static int getRandomNumber(ArrayList<Integer> filledArray, int listSize){
		if(listSize == 1)
			return 0;
		
		Random randInt = new Random();
		
		int newNumber = 0;
		boolean isNewNum = false;
		while (!isNewNum) {
			isNewNum = true;
			newNumber = randInt.nextInt(listSize);
		    for (int i = 0; i< filledArray.size(); i++){
		        if (filledArray.get(i) == newNumber) {
		            isNewNum = false;
		        }
		    }
		    
		    if(isNewNum) return newNumber;
		}
		
		return newNumber;
	}

}
