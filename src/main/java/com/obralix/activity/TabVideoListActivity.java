/*
 * Shows two tabs that both run VideoListActivity, told apart only by a boolean extra: false for
 * the popular list and true for the recently added list. Back is first offered to
 * VideoListActivity through its static onBackFromTabHost, and the default handling runs only when
 * that returns false.
 */
package com.obralix.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TextView;

import com.obralix.ads.ShowBannerAds;
import com.obralix.constants.MyConst;
import com.zendenix.fashiontubelite.R;

public class TabVideoListActivity extends android.app.TabActivity{

	private TabHost mTabHost;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Remove title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		//for Full Screen
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.activity_main_tab);
	
		mTabHost = getTabHost();
		//By default recently added goes false
		Intent popular = new Intent(this,VideoListActivity.class);
		// This extra is the only difference between the two tabs' intents; the first tab, index 0,
		// gets false.
		popular.putExtra(MyConst.KEY_BUNDLE_IS_RECENT_ADDED, false);
		setupTab(popular, "Popular videos");
		Intent recentlyAdded = new Intent(this,VideoListActivity.class);
		recentlyAdded.putExtra(MyConst.KEY_BUNDLE_IS_RECENT_ADDED, true);
		setupTab(recentlyAdded, "Recently added");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		ShowBannerAds.showAds(this);
	}
	
	private void setupTab(final Intent intent,final String tag) {
		View tabview = createTabView(mTabHost.getContext(), tag);

		TabHost.TabSpec spec = mTabHost.newTabSpec(tag).setIndicator(tabview);
		spec.setContent(intent);

		mTabHost.addTab(spec);

	}

	/**
	 * Builds a black label with 10 pixels of bottom padding; the same text is also the tab's tag.
	 */
	private static View createTabView(final Context context, final String text) {
		View view = LayoutInflater.from(context).inflate(R.layout.tab_data, null);
		TextView tv = (TextView) view.findViewById(R.id.tabsText);
		tv.setText(text);
		tv.setTextColor(Color.BLACK);
		tv.setPadding(0, 0, 0, 10);
		return view;
	}
	
	/**
	 * Unlike TabActivity, Back does not switch tabs here; a true result from VideoListActivity
	 * consumes the event.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Handling the back button click
		if(keyCode == KeyEvent.KEYCODE_BACK &&  VideoListActivity.onBackFromTabHost())
			return true;
		 else
			return super.onKeyDown(keyCode, event);
		
	}
}
