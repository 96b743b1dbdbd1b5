package com.obralix.myitems;

/**
 * One genre entry of the category list XML.
 */
public class CategoryItem {

	private String mId;
	private String mGenreId;
	private String mName;
	private String mCount;

	public CategoryItem(String id, String genreId, String name, String count) {
		super();
		this.mId = id;
		this.mGenreId = genreId;
		this.mName = name;
		this.mCount = count;
	}

	public String getName() {
		return mName;
	}

	public String getGenreId() {
		return mGenreId;
	}
}
