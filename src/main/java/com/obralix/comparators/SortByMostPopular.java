/*
 * Orders video items by like count, highest first, by subtracting the left count from the right.
 */
package com.obralix.comparators;

import com.obralix.myitems.VideoItem;

import java.util.Comparator;

public class SortByMostPopular implements Comparator<VideoItem> {
	

	@Override
	public int compare(VideoItem lhs, VideoItem rhs) {
		return rhs.getNumLikes() - lhs.getNumLikes(); // descending order.
	}


}
