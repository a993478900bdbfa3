// Stand-in for the Baidu map SDK, which can't be had here: a plain grey view that holds a map state and draws no tiles.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.LTGRAY);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * Lifecycle calls do nothing here, whereas Baidu's MapView pauses, resumes and frees its map.
	 */
	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}
}
