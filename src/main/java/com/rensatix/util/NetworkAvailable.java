/*
 * Shows a long toast when the device has no connected active network and does nothing otherwise;
 * the intent is never read, so screens call onReceive directly with null.
 */
package com.rensatix.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * Tells the user when there is no network connection.
 */
public class NetworkAvailable extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			Toast.makeText(context, "网络不可用，请检查网络连接", Toast.LENGTH_LONG).show();
		}
	}
}
