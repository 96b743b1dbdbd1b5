/*
 * Binds a list of VideoItem objects to rows inflated from list_video_data. Each row shows a title,
 * a genre-or-duration line, a cast line, an asynchronously loaded thumbnail and a favourite
 * toggle. getView reads each item by position from the list passed to the constructor. The adapter
 * keeps that list by reference, so callers share it through getVideoList. Tapping a row's
 * favourite icon flips the item's flag in memory, swaps the icon and hands the item to DBHelper
 * for the favourites table, while the search type and text are held for callers to set and read.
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

public class FavListAdapter extends BaseAdapter {

	private Activity mActivity;
	/**
	 * Static, so every construction of this class replaces the inflater used by all instances with
	 * one from the newest activity.
	 */
	private static LayoutInflater inflater = null;
	private ArrayList<VideoItem> mVideoList;
	public ImageLoader imageLoader;
	/**
	 * Chooses what the second text line shows: true lists genre names, false shows the duration;
	 * defaults to true.
	 */
	private boolean showGenre = true;

	public void setShowGenre(boolean value){
		showGenre = value;
	}

	public FavListAdapter(Activity mActivity, ArrayList<VideoItem> dataList) {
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

	/**
	 * Returns the position itself, not the VideoItem; callers use getVideoItem for the object.
	 */
	@Override
	public Object getItem(int position) {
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
		// A recycled row is reused as is, so every field below is set again on each call to avoid
		// showing another item's data.
		if (convertView == null)
			vi = inflater.inflate(R.layout.list_video_data, null);
		else
			vi = convertView;

		final VideoItem listItem = mVideoList.get(position);

		// title
		final TextView title = (TextView) vi.findViewById(R.id.title);
		title.setText(listItem.getTitle());

		if(showGenre) {
			String genreStr = "";
			try {
				// Each genre id is parsed as an index into FULL_GENRE_LIST. If parsing or the
				// lookup fails, the raw id is appended instead, so ids {"2","abc"} give the entry
				// at 2 followed by ", abc". If getGenreId returns null, the outer catch leaves the
				// text empty.
				for (int j = 0; j < listItem.getGenreId().length; j++){

					try{
						int pos = Integer.parseInt(listItem.getGenreId()[j]);
						if (j > 0)
							genreStr += ", ";
						genreStr += MyConst.FULL_GENRE_LIST[pos];
					} catch (Exception ex){
						if (j > 0)
							genreStr += ", ";
						genreStr += listItem.getGenreId()[j];
					}

				}
			} catch(Exception e) {

			}
			final TextView genre = (TextView) vi.findViewById(R.id.genre);
			genre.setText("Genre: " + genreStr);

		} else {
			final TextView genre = (TextView) vi.findViewById(R.id.genre);
			genre.setText("Duration: " + listItem.getDuration());
		}

		String castStr = listItem.getActors();
		// Null or empty actor text is displayed as "Unknown".
		if(castStr == null || castStr.length() == 0)
			castStr = "Unknown";
		final TextView cast = (TextView) vi.findViewById(R.id.cast);
		cast.setText("Cast: " + castStr);

		// Any exception from reading the URL or starting the load is swallowed so the row is still
		// returned.
		try{
			String imageToLoad = listItem.getIconUrl();

			// Showing the image async.
			ImageView thumb_image = (ImageView) vi.findViewById(R.id.thumbnail);
			imageLoader.DisplayImage(imageToLoad, thumb_image);
		}catch(Exception ex){

		}

		// Adding my fav button
		final ImageView btn = (ImageView) vi.findViewById(R.id.right_my_fav);
		if(listItem.getMyFav()){
			btn.setImageResource(R.drawable.img_fav_icon_1);
		} else {
			btn.setImageResource(R.drawable.img_fav_icon);
		}

		btn.setClickable(true);
		// A fresh listener is attached on every bind and captures this call's listItem, so a
		// recycled button always acts on the item now shown.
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

				// The same insert call runs for both adding and removing, passing the item with
				// its updated flag.
				DBHelper dbhelper = DBHelper.getInstance(mActivity);
				dbhelper.insertVideoItemToTable(MyConst.DB_FAV_TABLE_NAME, listItem);
			}
		});

		return vi;
	}



	enum Sort_List {MOVIE_SEARCH, MOVIE_GENRE, MOVIE_CAST};
	/**
	 * Defaults to MOVIE_SEARCH; stored and returned as set.
	 */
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
