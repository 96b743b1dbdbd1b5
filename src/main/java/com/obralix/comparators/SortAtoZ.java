/*
 * Orders video items alphabetically by title, ignoring case, when used to sort lists.
 */
package com.obralix.comparators;

import com.obralix.myitems.VideoItem;

import java.util.Comparator;

public class SortAtoZ implements Comparator<VideoItem> {

	@Override
	public int compare(VideoItem lhs, VideoItem rhs) {
		return (lhs.getTitle().compareToIgnoreCase(rhs.getTitle()));
	}

}
