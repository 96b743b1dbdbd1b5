/*
 * Orders video items by their publication date string, compared as text, ignoring case, in
 * ascending order.
 */
package com.obralix.comparators;

import com.obralix.myitems.VideoItem;

import java.util.Comparator;

public class SortByPubDate implements Comparator<VideoItem> {

	@Override
	public int compare(VideoItem lhs, VideoItem rhs) {
		return (lhs.getPubDate().compareToIgnoreCase(rhs.getPubDate()));
	}
}
