/*
 * Hosts the main screen as three tabs, home, favourites and search, each running its own activity
 * inside the TabHost. During onCreate it hands the host to FavActivity and SearchActivity through
 * their static setters so those screens can switch tabs themselves, and it clears those references
 * in onDestroy. Back from any tab other than the first returns to the first tab; on the first tab
 * Back falls through to the default handling.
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
import com.obralix.internal.DataRepo;
import com.zendenix.fashiontubelite.R;

public class TabActivity extends android.app.TabActivity{

	private TabHost mTabHost;
	private DataRepo dataRepo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Remove title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		//for Full Screen
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.activity_main_tab);
		
		dataRepo = DataRepo.getInstance(getApplicationContext());
		mTabHost = getTabHost();
		// Registered before the tabs are added and their activities start.
		FavActivity.setTabHost(mTabHost);
		SearchActivity.setTabHost(mTabHost);
		// Tabs take indexes in the order added, so home is tab 0, the target of every Back
		// redirect; the label also serves as the tab tag.
		setupTab(new Intent(this,HomeActivity.class), "Fashion Home");
		setupTab(new Intent(this,FavActivity.class), "My Favourites");
		setupTab(new Intent(this,SearchActivity.class), "Search");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		ShowBannerAds.showAds(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The tab screens let go of this host, so it does not outlive this activity.
		FavActivity.setTabHost(null);
		SearchActivity.setTabHost(null);
	}
	
	private void setupTab(final Intent intent,final String tag) {
		View tabview = createTabView(mTabHost.getContext(), tag);

		TabHost.TabSpec spec = mTabHost.newTabSpec(tag).setIndicator(tabview);
		spec.setContent(intent);
		mTabHost.addTab(spec);

	}

	private static View createTabView(final Context context, final String text) {
		View view = LayoutInflater.from(context).inflate(R.layout.tab_data, null);
		TextView tv = (TextView) view.findViewById(R.id.tabsText);
		tv.setText(text);
		tv.setTextColor(Color.BLACK);
		tv.setPadding(0, 0, 0, 10);
		return view;
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //Handling the back button click
        boolean backHandled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	// Only tabs after the first are redirected, so Back on the home tab still reaches the
        	// default behavior.
        	if(mTabHost.getCurrentTab() > 0){
        		backHandled = true;
        		mTabHost.setCurrentTab(0);
        	}
        }
        if (!backHandled)
            return super.onKeyDown(keyCode, event);
        else
            return backHandled;
    }
}
