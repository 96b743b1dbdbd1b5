/*
 * Binds VideoItem entries to rows from list_search_data, showing title, either genre names or
 * duration, cast and a favourite toggle, with no thumbnail. Items are read by position from the
 * list given to the constructor, which is kept by reference and exposed through getVideoList. A
 * tap on the favourite icon flips the item's flag, swaps the icon, shows a toast and passes the
 * item to DBHelper for the favourites table. Search type and text are stored for callers.
 */
package com.obralix.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obralix.constants.MyConst;
import com.obralix.db.DBHelper;
import com.obralix.image.loader.ImageLoader;
import com.obralix.myitems.VideoItem;
import com.zendenix.fashiontubelite.R;

import java.util.ArrayList;

public class SearchListAdapter extends BaseAdapter {

	private Activity mActivity;
	/**
	 * Static; each new adapter replaces the inflater all instances use.
	 */
	private static LayoutInflater inflater = null;
	private ArrayList<VideoItem> mVideoList;
	public ImageLoader imageLoader;
	/**
	 * When true, the second line lists genre names; when false, it shows the duration.
	 */
	private boolean showGenre = true;

	public void setShowGenre(boolean value){
		showGenre = value;
	}

	public SearchListAdapter(Activity mActivity, ArrayList<VideoItem> dataList) {
		this.mActivity = mActivity;
		this.mVideoList = dataList;

		inflater = (LayoutInflater) this.mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance(mActivity.getApplicationContext());
	}

	@Override
	public int getCount() {
		return mVideoList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the item; getVideoItem gives the object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public VideoItem getVideoItem(int index){
		return mVideoList.get(index);
	}

	public ArrayList<VideoItem> getVideoList(){
		return mVideoList;
	}

	public ImageLoader getImageLoader(){
		return imageLoader;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View vi;
		if (convertView == null)
			vi = inflater.inflate(R.layout.list_search_data, null);
		else
			vi = convertView;

		final VideoItem listItem = mVideoList.get(position);

		// title
		final TextView title = (TextView) vi.findViewById(R.id.title);
		title.setText(listItem.getTitle());

		if(showGenre) {
			String genreStr = "";
			try{
				// There is no per-id recovery: the first id that fails to parse or index ends the
				// loop and keeps the names already joined, so ids {"1","x","3"} show only the
				// entry at 1. A null id array leaves the text empty.
				for (int j = 0; j < listItem.getGenreId().length; j++){
					int pos = Integer.parseInt(listItem.getGenreId()[j]);
					if(j > 0)
						genreStr += ", ";
					genreStr += MyConst.FULL_GENRE_LIST[pos];
				}
			} catch(Exception e){

			}
			final TextView genre = (TextView) vi.findViewById(R.id.genre);
			genre.setText("Genre: " + genreStr);

		} else {
			final TextView genre = (TextView) vi.findViewById(R.id.genre);
			genre.setText("Duration: " + listItem.getDuration());
		}

		String castStr = listItem.getActors();
		// Null or empty actors display as "Unknown".
		if(castStr == null || castStr.length() == 0)
			castStr = "Unknown";
		final TextView cast = (TextView) vi.findViewById(R.id.cast);
		cast.setText("Cast: " + castStr);

		final ImageView btn = (ImageView) vi.findViewById(R.id.right_my_fav);
		if(listItem.getMyFav()){
			btn.setImageResource(R.drawable.img_fav_icon_1);
		} else {
			btn.setImageResource(R.drawable.img_fav_icon);
		}

		btn.setClickable(true);
		// Reattached on each bind with this call's listItem captured, so a recycled button toggles
		// the item currently shown.
		btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
				if(listItem.getMyFav()){
					Toast.makeText(mActivity, "Removed from Fav-Movie List", Toast.LENGTH_SHORT).show();
					btn.setImageResource(R.drawable.img_fav_icon);
					listItem.setMyFav(false);
				} else {
					Toast.makeText(mActivity, "Added to Fav-Movie List", Toast.LENGTH_SHORT).show();
					btn.setImageResource(R.drawable.img_fav_icon_1);
					listItem.setMyFav(true);
				}

				// Runs for both add and remove, passing the item with its new flag.
				DBHelper dbhelper = DBHelper.getInstance(mActivity);
				dbhelper.insertVideoItemToTable(MyConst.DB_FAV_TABLE_NAME, listItem);

            }
        });

		return vi;
	}


	
	enum Sort_List {MOVIE_SEARCH, MOVIE_GENRE, MOVIE_CAST};
	private Sort_List searchType = Sort_List.MOVIE_SEARCH;
	private String searchText;

	public Sort_List getSearchType() {
		return searchType;
	}

	public void setSearchType(Sort_List searchType) {
		this.searchType = searchType;
	}

	public String getSearchText() {
		return searchText;
	}

	public void setSearchText(String searchText) {
		this.searchText = searchText;
	}

}
