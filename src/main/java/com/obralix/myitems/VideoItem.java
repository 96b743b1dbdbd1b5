package com.obralix.myitems;

import com.obralix.constants.MyLog;
import com.obralix.xml.parser.XmlParser;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * One video. writeToString() gives a single line: each field URL-encoded and joined by '|', which
 * the encoding never emits; a null field is written as '!'.
 */
public class VideoItem {

	private static final String SEPARATOR = "|";
	private static final String NULL_FIELD = "!";
	private static final int FIELD_COUNT = 16;

	private int mId;
	private String mTitle;
	private String mFirstReleaseDate;
	private String mVideoId;
	private int mViewCount;
	private String mRating;
	private String mDirector;
	private String mActors;
	private String mRtspUrl;
	private boolean mMyFav = false;
	private String[] mGenreId;
	private String mPubDate;
	private String mDuration;
	private int mNumLikes;
	private String mIconUrl;
	private String mDesc;

	public VideoItem() {
		super();
	}

	/**
	 * Reads what writeToString() wrote; a line with too few fields leaves every member at its
	 * default.
	 */
	public VideoItem(String readBuf) {
		super();
		try {
			String[] f = readBuf.split("\\" + SEPARATOR, -1);
			if (f.length < FIELD_COUNT)
				return;
			mId = Integer.parseInt(f[0]);
			mTitle = dec(f[1]);
			mFirstReleaseDate = dec(f[2]);
			mVideoId = dec(f[3]);
			mViewCount = Integer.parseInt(f[4]);
			mRating = dec(f[5]);
			mDirector = dec(f[6]);
			mActors = dec(f[7]);
			mRtspUrl = dec(f[8]);
			mMyFav = Boolean.parseBoolean(f[9]);
			String genres = dec(f[10]);
			if (genres != null) {
				mGenreId = genres.split(",", -1);
				for (int i = 0; i < mGenreId.length; i++)
					mGenreId[i] = dec(mGenreId[i]);
			}
			mPubDate = dec(f[11]);
			mDuration = dec(f[12]);
			mNumLikes = Integer.parseInt(f[13]);
			mIconUrl = dec(f[14]);
			mDesc = dec(f[15]);
		} catch (Exception e) {
			MyLog.Log("VideoItem(String) Exception: " + e.toString());
		}
	}

	/**
	 * Reads one <item> of the catalogue XML.
	 */
	public VideoItem(Node node) {
		super();
		try {
			Element item = (Element) node;
			mId = parseInt(XmlParser.getValue(item, "id"));
			mTitle = XmlParser.getValue(item, "title");
			mFirstReleaseDate = XmlParser.getValue(item, "firstReleaseDate");
			mVideoId = XmlParser.getValue(item, "videoId");
			setViewCount(XmlParser.getValue(item, "viewCount"));
			mRating = XmlParser.getValue(item, "rating");
			mDirector = XmlParser.getValue(item, "director");
			mActors = XmlParser.getValue(item, "actors");
			mRtspUrl = XmlParser.getValue(item, "rtspUrl");
			mGenreId = XmlParser.getValue(item, "genreId").split(",");
			mPubDate = XmlParser.getValue(item, "pubDate");
			mDuration = XmlParser.getValue(item, "duration");
			setNumLikes(XmlParser.getValue(item, "numLikes"));
			mIconUrl = XmlParser.getValue(item, "iconUrl");
			mDesc = XmlParser.getValue(item, "desc");
		} catch (Exception e) {
			MyLog.Log("VideoItem(Node) Exception: " + e.toString());
		}
	}

	public String writeToString() {
		String genres = null;
		if (mGenreId != null) {
			genres = "";
			for (int i = 0; i < mGenreId.length; i++)
				genres += (i > 0 ? "," : "") + enc(mGenreId[i]);
		}
		return mId + SEPARATOR + enc(mTitle) + SEPARATOR + enc(mFirstReleaseDate) + SEPARATOR
				+ enc(mVideoId) + SEPARATOR + mViewCount + SEPARATOR + enc(mRating) + SEPARATOR
				+ enc(mDirector) + SEPARATOR + enc(mActors) + SEPARATOR + enc(mRtspUrl) + SEPARATOR
				+ mMyFav + SEPARATOR + enc(genres) + SEPARATOR + enc(mPubDate) + SEPARATOR
				+ enc(mDuration) + SEPARATOR + mNumLikes + SEPARATOR + enc(mIconUrl) + SEPARATOR
				+ enc(mDesc);
	}

	private static String enc(String value) {
		if (value == null)
			return NULL_FIELD;
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static String dec(String value) {
		if (NULL_FIELD.equals(value))
			return null;
		try {
			return URLDecoder.decode(value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static int parseInt(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		this.mId = id;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	public String getFirstReleaseDate() {
		return mFirstReleaseDate;
	}

	public void setFirstReleaseDate(String firstReleaseDate) {
		this.mFirstReleaseDate = firstReleaseDate;
	}

	public String getVideoId() {
		return mVideoId;
	}

	public void setVideoId(String videoId) {
		this.mVideoId = videoId;
	}

	public int getViewCount() {
		return mViewCount;
	}

	/**
	 * Bad input keeps 0.
	 */
	public void setViewCount(String viewCount) {
		this.mViewCount = parseInt(viewCount);
	}

	public String getRating() {
		return mRating;
	}

	public void setRating(String rating) {
		this.mRating = rating;
	}

	/**
	 * Returns 0 when the rating is missing or not a number.
	 */
	public float getRatingFloatValue() {
		try {
			return Float.parseFloat(mRating.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public String getDirector() {
		return mDirector;
	}

	public void setDirector(String director) {
		this.mDirector = director;
	}

	public String getActors() {
		return mActors;
	}

	public void setActors(String actors) {
		this.mActors = actors;
	}

	public String getRtspUrl() {
		return mRtspUrl;
	}

	public void setRtspUrl(String rtspUrl) {
		this.mRtspUrl = rtspUrl;
	}

	public boolean getMyFav() {
		return mMyFav;
	}

	public void setMyFav(boolean myFav) {
		this.mMyFav = myFav;
	}

	/**
	 * The table holds "1" or "0".
	 */
	public void setMyFav(String myFav) {
		this.mMyFav = "1".equals(myFav);
	}

	public String[] getGenreId() {
		return mGenreId;
	}

	public void setGenreId(String[] genreId) {
		this.mGenreId = genreId;
	}

	public String getPubDate() {
		return mPubDate;
	}

	public void setPubDate(String pubDate) {
		this.mPubDate = pubDate;
	}

	public String getDuration() {
		return mDuration;
	}

	public void setDuration(String duration) {
		this.mDuration = duration;
	}

	public int getNumLikes() {
		return mNumLikes;
	}

	/**
	 * Bad input keeps 0.
	 */
	public void setNumLikes(String numLikes) {
		this.mNumLikes = parseInt(numLikes);
	}

	public String getIconUrl() {
		return mIconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.mIconUrl = iconUrl;
	}

	public String getDesc() {
		return mDesc;
	}

	public void setDesc(String desc) {
		this.mDesc = desc;
	}
}
