// Stand-in for the Baidu map SDK, which can't be had here: there is nothing to initialise.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
