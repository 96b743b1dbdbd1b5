/*
 * Binds MainListItem entries to rows from list_main_data, showing each item's name and a picture
 * decoded from the app's assets at the path the item supplies. The adapter keeps the caller's list
 * by reference, exposing the whole list through getMainList and single entries through
 * getMainItem.
 */
package com.obralix.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obralix.image.loader.ImageLoader;
import com.obralix.myitems.MainListItem;
import com.zendenix.fashiontubelite.R;

import java.io.InputStream;
import java.util.ArrayList;

public class MainListAdapter extends BaseAdapter {

	private Activity mActivity;
	/**
	 * Static and overwritten by each constructor, so all instances share the inflater of the most
	 * recently built adapter.
	 */
	private static LayoutInflater inflater = null;
	private ArrayList<MainListItem> mMainList;
	public ImageLoader imageLoader;

	public MainListAdapter(Activity mActivity, ArrayList<MainListItem> dataList) {
		this.mActivity = mActivity;
		this.mMainList = dataList;

		inflater = (LayoutInflater) this.mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance(mActivity.getApplicationContext());
	}

	@Override
	public int getCount() {
		return mMainList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the item; getMainItem gives the object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public MainListItem getMainItem(int index){
		return mMainList.get(index);
	}

	public ArrayList<MainListItem> getMainList(){
		return mMainList;
	}

	public ImageLoader getImageLoader(){
		return imageLoader;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi;
		if (convertView == null)
			vi = inflater.inflate(R.layout.list_main_data, null);
		else
			vi = convertView;

		final MainListItem listItem = mMainList.get(position);

		// title
		final TextView title = (TextView) vi.findViewById(R.id.title);
		title.setText(listItem.getName());

		// getImage is used as a path relative to the assets folder. Any failure skips
		// setImageBitmap, leaving whatever image the view already held, possibly from a recycled
		// row.
		try{
			// image
			String imageToLoad = listItem.getImage();

			AssetManager am = mActivity.getAssets();
			// The stream is decoded synchronously on the UI thread and closed once decoded.
			InputStream is = am.open(imageToLoad);
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();

			ImageView thumb_image = (ImageView) vi.findViewById(R.id.list_image);
			thumb_image.setImageBitmap(bitmap);

		}catch(Exception ex){

		}

		return vi;
	}

}
