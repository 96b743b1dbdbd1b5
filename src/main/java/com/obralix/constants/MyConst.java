/*
 * Holds shared string constants: database table names, preference and bundle keys, the separators
 * used to encode genre lists, asset paths, a loading message and a log tag.
 */
package com.obralix.constants;

public class MyConst {

    public static final String DB_TABLE_NAME = "hindi";
    public static final String DB_FAV_TABLE_NAME = "fav";

    public static final String KEY_APP_FIRST_LAUNCH = "key_app_first_launch";
    public static final String KEY_APP_MAINLIST = "key_app_mainlist";
    public static final String KEY_APP_MAINLIST_ITEM = "key_app_mainlist_item";
    public static final String KEY_APP_VIDEOLIST_ITEM = "key_app_videolist_item";
    /**
     * DBHelper writes each genre id as "#id#" followed by this comma, so ids {"3","5"} become
     * "#3#,#5#,".
     */
    public static final String KEY_ARRAY_IDENTIFY = ",";
    public static final String KEY_END = "\n";
    public static final String KEY_BUNDLE_SHUFFLE_ON = "key_bundle_shuffle_on";
    /**
     * Wrapping each id in "#" keeps whole ids apart, so searching for "%#4#%" cannot match id 14.
     */
    public static final String KEY_VARIABLE_IDENTIFY = "#";

    public static final String KEY_HTTP_LAST_CACHED_DATE = "key_http_last_cached_date";

    /**
     * Empty entries fill positions that have no genre name, so every name after them keeps its
     * place in the array.
     */
    public static final String FULL_GENRE_LIST[] = new String[] {
    		"",
    		"Action & Adventure",
    		"Animation & Cartoons",
    		"Classics",
    		"Comedy",
    		"Crime",
    		"Drama",
    		"Documentary & Biography",
    		"Family",
    		"Foreign Film",
    		"Horror",
    		"Mystery & Suspense",
    		"Romance",
    		"Science Fiction",
    		"",
    		"Sports",
			"",
			"",
    		"Indian Cinema",
			"Nigerian Cinema",
    		"Period Drama (Samurai)",
    		"War",
    		"Adolescence",
    		"Australiana",
    		"LGBT"
	};
    
    public static final String XML_MOVIES_LIST = "xml/movies/hi/hi.xml";
	public static final String XML_Main_List = "xml/mainList.xml";
	
	public static final String KEY_BUNDLE_IS_RECENT_ADDED = "key_bundle_is_recently_added";
    
	   public static final String MSG_LOADING_DB = "pls wait, initializing app on first launch..";

	public static final String LOG_TAG = "YouTubeApp";
}
