package com.obralix.http.engine;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obralix.constants.MyLog;

public class ConnectionChecker {

	private ConnectivityManager mConnectivityManager;

	public ConnectionChecker(Context context, ConnectivityManager cm, Activity activity) {
		super();
		this.mConnectivityManager = cm;
	}

	/**
	 * True when the debug switch is on or the active network is connected.
	 */
	public boolean isOnline() {
		if (MyLog.disableConnectionCheckForDebug)
			return true;
		try {
			NetworkInfo netInfo = mConnectivityManager.getActiveNetworkInfo();
			return netInfo != null && netInfo.isConnected();
		} catch (Exception e) {
			MyLog.Log("isOnline Exception: " + e.toString());
		}
		return false;
	}
}
