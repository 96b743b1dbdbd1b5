/*
 * Turns each row of a database Cursor into a VideoItem by reading its columns by name and copying
 * them through the setters. The result is null when the cursor is null or has no rows. An
 * exception is logged and ends the loop, returning the items built before it. The cursor is moved
 * but not closed.
 */
package com.obralix.utils;

import android.database.Cursor;

import com.obralix.constants.MyConst;
import com.obralix.constants.MyLog;
import com.obralix.myitems.VideoItem;

import java.util.ArrayList;

public class VideoItemParser {

	public static ArrayList<VideoItem> parseFromCursor(Cursor c){
		ArrayList<VideoItem> video_list = null;
		
		if(c != null){
			try {
		        if (c.moveToFirst()) {
		            do { 
		            	// Creating the list only inside the loop keeps the result null for an
		            	// empty cursor.
		            	if (video_list == null) {
		        			video_list = new ArrayList<VideoItem>();
		        		}

		            	String title = c.getString(c.getColumnIndex("title"));
		            	String firstReleaseDate = c.getString(c.getColumnIndex("firstReleaseDate"));
		            	String videoId = c.getString(c.getColumnIndex("videoId"));
		            	String viewCount = c.getString(c.getColumnIndex("viewCount"));
		            	String rating = c.getString(c.getColumnIndex("rating"));
		            	String director = c.getString(c.getColumnIndex("director"));
		            	String actors = c.getString(c.getColumnIndex("actor"));
		            	String rtspUrl = c.getString(c.getColumnIndex("rtspUrl"));
		            	String myFav = c.getString(c.getColumnIndex("myFav"));
		            	String pubDate = c.getString(c.getColumnIndex("pubDate"));
		            	String duration = c.getString(c.getColumnIndex("duration"));
		            	String numLike = c.getString(c.getColumnIndex("numLikes"));
		            	String genreIds = c.getString(c.getColumnIndex("genreIds"));
		            	
		            	// A null genreIds value throws here and stops parsing at this row.
		            	genreIds = genreIds.replace(MyConst.KEY_VARIABLE_IDENTIFY, "");
		           
		            	VideoItem newItem = new VideoItem();
		            	newItem.setTitle(title);
		            	newItem.setFirstReleaseDate(firstReleaseDate);
		            	newItem.setVideoId(videoId);
		            	newItem.setViewCount(viewCount);
		            	newItem.setRating(rating);
		            	newItem.setDirector(director);
		            	newItem.setActors(actors);
		            	newItem.setRtspUrl(rtspUrl);
		            	newItem.setMyFav(myFav);
		            	newItem.setPubDate(pubDate);
		            	newItem.setDuration(duration);
		            	newItem.setNumLikes(numLike);
		            	// After KEY_VARIABLE_IDENTIFY is stripped, the remaining text is split on
		            	// KEY_ARRAY_IDENTIFY, read as a regular expression, into the item's genre
		            	// id array.
		            	String[] array = genreIds.split(MyConst.KEY_ARRAY_IDENTIFY);
		            	newItem.setGenreId(array);
		            	video_list.add(newItem);
		            } while (c.moveToNext());
		        }
			}catch(Exception ex){
				MyLog.Log("parseFromCursor Exception: "+ ex.toString());
			}
		}
		
		return video_list;
	}
}
