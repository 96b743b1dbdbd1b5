package com.obralix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obralix.adapter.MainListAdapter;
import com.obralix.ads.GAnalytics;
import com.obralix.myitems.MainListItem;
import com.obralix.utils.Util;
import com.zendenix.fashiontubelite.R;

import java.util.ArrayList;

/**
 * First tab: the main list. A tap saves the chosen entry and opens its video lists.
 */
public class HomeActivity extends Activity {

	private MainListAdapter mMainListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Remove title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		//for Full Screen
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.activity_home);

		ArrayList<MainListItem> mainList = Util.readMainList(this);
		// readMainList returns null on failure; the list then stays empty.
		if (mainList == null)
			mainList = new ArrayList<MainListItem>();

		ListView listView = (ListView) findViewById(R.id.listView);
		mMainListAdapter = new MainListAdapter(this, mainList);
		listView.setAdapter(mMainListAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				// VideoListActivity reads the chosen entry back through Util.
				Util.writeSelectedMainItem(mMainListAdapter.getMainItem(position), HomeActivity.this);
				startActivity(new Intent(HomeActivity.this, TabVideoListActivity.class));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		GAnalytics.Log(this, getString(R.string.app_name) + "/Home");
	}
}
