/*
 * Orders video items by view count, highest first, by subtracting the left count from the right.
 */
package com.obralix.comparators;

import com.obralix.myitems.VideoItem;

import java.util.Comparator;

public class SortByMostViewed implements Comparator<VideoItem> {

	@Override
	public int compare(VideoItem lhs, VideoItem rhs) {
		return rhs.getViewCount() - lhs.getViewCount(); // descending order.
	}

}
