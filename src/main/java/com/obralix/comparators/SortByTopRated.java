/*
 * Orders video items by rating string in descending text order, comparing right against left and
 * ignoring case.
 */
package com.obralix.comparators;

import com.obralix.myitems.VideoItem;

import java.util.Comparator;

public class SortByTopRated implements Comparator<VideoItem> {

	@Override
	public int compare(VideoItem lhs, VideoItem rhs) {
		return (rhs.getRating().compareToIgnoreCase(lhs.getRating()));
	}

}
