// Stand-in for the Baidu map SDK, which can't be had here: keeps the markers added and the status set.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	private final List<Marker> markers = new ArrayList<Marker>();
	private MapStatusUpdate status;

	public Overlay addOverlay(OverlayOptions options) {
		Marker marker = new Marker(((MarkerOptions) options).position);
		markers.add(marker);
		return marker;
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update;
	}
}
