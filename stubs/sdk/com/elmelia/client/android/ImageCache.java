// Stand-in for the Elmelia video-ad SDK: a small LRU cache of ad images.
package com.elmelia.client.android;

import java.util.LinkedHashMap;
import java.util.Map;

class ImageCache<K, V> extends LinkedHashMap<K, V> {

	private final int mCapacity;

	ImageCache(int capacity) {
		super(capacity, 0.75f, true);
		mCapacity = capacity;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		return size() > mCapacity;
	}
}
