/*
 * A list entry holding an id, a name, XML sources, an image, a table name, an update flag and two
 * feed URLs. It can be built from individual fields or from a '#'-separated record. writeToString
 * and readFromString convert between the object and that record in the same nine-field order, so a
 * record written by one can be read by the other.
 */
package com.obralix.myitems;

public class MainListItem {
	
	private int id;
	private String name;
	private String xmlMovies;
	private String xmlCategories;
	private String image;
	private String urlRecentlyAdded;
	private String urlMostPopular;
	
	private String tableName;
	/**
	 * Set only through setDbUpdated or readFromString; the field constructors leave it false.
	 */
	private boolean dbUpdated = false;
	
	/**
	 * A malformed record leaves the fields at their defaults, except that a bad id throws.
	 */
	public MainListItem(String readBuf) {
		super();
		readFromString(readBuf);
	}
	
	/**
	 * A non-numeric id is swallowed and leaves id at 0. The XML fields and the table name stay
	 * null.
	 */
	public MainListItem(String id, String name, String urlRecentlyAdded, String urlMostPopular, String img) {
		super();
		try {
			this.id = Integer.parseInt(id);
		} catch (Exception e){
			
		}
		this.name = name;
		this.urlRecentlyAdded = urlRecentlyAdded;
		this.urlMostPopular = urlMostPopular;
		this.image = img;
	}
	
	
	/**
	 * Same id handling as above; both URL fields stay null.
	 */
	public MainListItem(String id, String name, String xmlMovies, String xmlCat, String img, String tableName) {
		super();
		try {
			this.id = Integer.parseInt(id);
		} catch (Exception e){
			
		}
		this.name = name;
		this.xmlMovies = xmlMovies;
		this.xmlCategories = xmlCat;
		this.image = img;
		this.tableName = tableName;
	}
	
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getXmlMovies() {
		return xmlMovies;
	}
	
	public void setXmlMovies(String xmlMovies) {
		this.xmlMovies = xmlMovies;
	}
	
	public String getXmlCategories() {
		return xmlCategories;
	}
	
	public void setXmlCategories(String xmlCategories) {
		this.xmlCategories = xmlCategories;
	}
	
	public String getImage() {
		return image;
	}
	
	public void setImage(String image) {
		this.image = image;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	
	public boolean isDbUpdated() {
		return dbUpdated;
	}

	public void setDbUpdated(boolean dbUpdated) {
		this.dbUpdated = dbUpdated;
	}
	
	//id#name#movies#cat#image#tableName#dbUpdated#urlRecentlyAdded#urlMostPopular#
	public String writeToString() {
		String retStr = "";
		
		retStr = retStr + id + "#";
		retStr = retStr + name + "#";
		retStr = retStr + xmlMovies + "#";
		retStr = retStr + xmlCategories + "#";
		retStr = retStr + image + "#";		
		retStr = retStr + tableName + "#";		
		retStr = retStr + dbUpdated+ "#";
		retStr = retStr + urlRecentlyAdded + "#";
		retStr = retStr + urlMostPopular+ "#";
		
		return retStr;
	}
	
	//id#name#movies#cat#image#tableName#dbUpdated#urlRecentlyAdded#urlMostPopular#
	public void readFromString(String readBuf) {
		// split() drops trailing empty fields, so an empty urlMostPopular leaves 8 elements and
		// the whole record is ignored. With fewer than 9 fields every member keeps its default. A
		// non-numeric first field throws NumberFormatException. A field that writeToString wrote
		// from null comes back as null.
		String[] elements = readBuf.split("#");
		// A field that was literally the string "null" also becomes a real null here.
		for (int i = 0; i < elements.length; i++)
			if (elements[i].equals("null"))
				elements[i] = null;
		if(elements.length > 8) {
			this.id = Integer.parseInt(elements[0]);
			this.name = elements[1];
			this.xmlMovies= elements[2];
			this.xmlCategories = elements[3];
			this.image = elements[4];		
			this.tableName = elements[5];		
			// Anything other than "true" in any letter case, including null, yields false.
			this.dbUpdated = Boolean.parseBoolean(elements[6]);
			this.urlRecentlyAdded = elements[7];
			this.urlMostPopular = elements[8];
		}
	}

	public String getUrlRecentlyAdded() {
		return urlRecentlyAdded;
	}

	public void setUrlRecentlyAdded(String urlRecentlyAdded) {
		this.urlRecentlyAdded = urlRecentlyAdded;
	}

	public String getUrlMostPopular() {
		return urlMostPopular;
	}

	public void setUrlMostPopular(String urlMostPopular) {
		this.urlMostPopular = urlMostPopular;
	}
}
