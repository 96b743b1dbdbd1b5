/*
 * Binds VideoItem entries to list_video_data rows, showing title, duration, either view count or
 * publish date, a thumbnail loaded through ImageLoader and a favourite toggle. Items come by
 * position from the constructor's list, held by reference and exposed through getVideoList.
 * Tapping the favourite icon flips the item's flag in memory, changes the icon, shows a toast and
 * hands the item to DBHelper for the favourites table. Search type and text are kept for callers.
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
import com.obralix.internal.DataRepo;
import com.obralix.myitems.VideoItem;
import com.zendenix.fashiontubelite.R;

import java.util.ArrayList;

public class VideoListAdapter extends BaseAdapter {

	private Activity mActivity;
	/**
	 * Static; every constructor call replaces the inflater shared by all instances.
	 */
	private static LayoutInflater inflater = null;
	private ArrayList<VideoItem> mVideoList;
	public ImageLoader imageLoader;
	private DataRepo dataRepo;
	/**
	 * Selects the third line: true shows the view count, false the publish date.
	 */
	private boolean showViewCount = true;

	public void setShowViewCount(boolean value){
		showViewCount = value;
	}

	public VideoListAdapter(Activity mActivity, ArrayList<VideoItem> dataList) {
		this.mActivity = mActivity;
		this.mVideoList = dataList;

		inflater = (LayoutInflater) this.mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance(mActivity.getApplicationContext());

		// Obtained once per adapter from the DataRepo singleton.
		dataRepo = DataRepo.getInstance();
	}

	@Override
	public int getCount() {
		return mVideoList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the VideoItem; getVideoItem returns the object.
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
		View vi;
		if (convertView == null)
			vi = inflater.inflate(R.layout.list_video_data, null);
		else
			vi = convertView;

		final VideoItem listItem = mVideoList.get(position);

		// title
		TextView title = (TextView) vi.findViewById(R.id.title);
		title.setText(listItem.getTitle());

		final TextView genre = (TextView) vi.findViewById(R.id.genre);
		// The genre view always carries the duration in this adapter, while the cast view below
		// takes the view count or the date.
		genre.setText("duration: " + listItem.getDuration());

		if(showViewCount) {
			TextView viewCount = (TextView) vi.findViewById(R.id.cast);
			viewCount.setText("viewCount: " + listItem.getViewCount());
		} else {
			final TextView cast = (TextView) vi.findViewById(R.id.cast);
			cast.setText("published on: " + listItem.getPubDate());
		}

		// Exceptions from reading the URL or starting the async load are caught so the row is
		// still returned.
		try {
			String imageToLoad = listItem.getIconUrl();

			// Showing the image async.
			ImageView thumb_image = (ImageView) vi.findViewById(R.id.thumbnail);
			imageLoader.DisplayImage(imageToLoad, thumb_image);
		} catch (Exception ex) {
		}

		final ImageView btn = (ImageView) vi.findViewById(R.id.right_my_fav);
		if(listItem.getMyFav()){
			btn.setImageResource(R.drawable.img_fav_icon_1);
		} else {
			btn.setImageResource(R.drawable.img_fav_icon);
		}

		btn.setClickable(true);
		// A new listener per bind captures this listItem, so a recycled row's button acts on the
		// item it currently displays.
		btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
				if(listItem.getMyFav()){
					Toast.makeText(mActivity, "Removed from MyFav List", Toast.LENGTH_SHORT).show();
					btn.setImageResource(R.drawable.img_fav_icon);
					listItem.setMyFav(false);
				} else {
					Toast.makeText(mActivity, "Added to MyFav List", Toast.LENGTH_SHORT).show();
					btn.setImageResource(R.drawable.img_fav_icon_1);
					listItem.setMyFav(true);
				}

				// Called for both add and remove, with the item carrying its updated flag.
				DBHelper dbhelper = DBHelper.getInstance(mActivity);
				dbhelper.insertVideoItemToTable(MyConst.DB_FAV_TABLE_NAME, listItem);
            }
        });

		return vi;
	}



	enum Sort_List {MOVIE_SEARCH, MOVIE_GENRE, MOVIE_CAST};
	/**
	 * Defaults to MOVIE_SEARCH; kept for callers to set and read.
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
