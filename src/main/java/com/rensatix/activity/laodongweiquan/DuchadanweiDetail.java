/*
 * Shows one unit's details from the extras that DhjbActivity puts into its Intent: a Baidu map
 * centred on the given coordinates with a marker there, plus the logo, address, postcode and one
 * or two phone rows. onCreate initialises the map SDK, sets up the map, then fills the views in
 * initView before setting the logo. The activity's lifecycle callbacks are forwarded to the
 * MapView, and tapping a phone row dials the number shown in that row's TextView.
 */
package com.rensatix.activity.laodongweiquan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.rensatix.activity.R;

public class DuchadanweiDetail extends Activity implements View.OnClickListener {
	private ImageButton backbutton_img_dcdwdetail;
	private ImageView duchadanwei_logo;
	private TextView duchadanwei_address;
	private TextView duchadanwei_postcode;
	/**
	 * Holds the starting Intent's extras, read in onCreate and reused by initView and
	 * chageDuchadanweiLogo. The activity must be started with extras, or the first getDouble call
	 * fails on null.
	 */
	private Bundle extras;
	private TextView duchadanwei_phoneNumber1;
	private TextView duchadanwei_phoneNumber2;
	private RelativeLayout duchadanwei_phone1;
	private RelativeLayout duchadanwei_phone2;
	// 百度地图显示
	private MapView mMapView = null;
	private BaiduMapOptions mBaidumapOption;
	private BaiduMap mBaiduMap;
	private OverlayOptions mapoverlayOptions = null;
	private Marker mapmarker = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Baidu SDK is initialised before setContentView inflates the layout that contains the
		// MapView.
		SDKInitializer.initialize(getApplication());
		setContentView(R.layout.duchadanweidetail);

		extras = this.getIntent().getExtras();
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// 创建地理坐标基本数据结构的对象
		LatLng p = new LatLng(extras.getDouble("address_x"),
				extras.getDouble("address_y"));
		// The first getDouble value is the latitude and the second the longitude. Zoom 18 takes
		// effect together with the target when setMapStatus applies this status below.
		MapStatus mapStatus = new MapStatus.Builder().target(p).zoom(18)
				.build();
		// 定义Maker坐标点
		LatLng point = p;
		// 构建Marker图标
		BitmapDescriptor bdA = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_gcoding);
		// 构建MarkerOption，用于在地图上添加Marker
		mapoverlayOptions = new MarkerOptions().position(point).icon(bdA)
				.zIndex(9);

		// 在地图上添加Marker，并显示
		mapmarker = (Marker) (mBaiduMap.addOverlay(mapoverlayOptions));

		// The map status is applied after the marker is added, so the camera ends up centred on
		// the marker point.
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);

		// initView must run first because it assigns the duchadanwei_logo field that
		// chageDuchadanweiLogo uses.
		initView();
		chageDuchadanweiLogo();

	}

	/**
	 * Looks up the drawable named by the duchadanwei_logo extra, for example huaianshi_logo, in
	 * the com.rensatix.activity package, decodes it to a Bitmap and shows it.
	 */
	private void chageDuchadanweiLogo() {
		duchadanwei_logo.setImageBitmap(BitmapFactory.decodeResource(
				getResources(), getResources().getIdentifier(
						extras.getString("duchadanwei_logo"), "drawable",
						"com.rensatix.activity")));
	}

	private void initView() {
		backbutton_img_dcdwdetail = (ImageButton) findViewById(R.id.backbutton_img_dcdwdetail);
		backbutton_img_dcdwdetail.setOnClickListener(this);

		duchadanwei_logo = (ImageView) findViewById(R.id.duchadanwei_logo);

		duchadanwei_address = (TextView) findViewById(R.id.duchadanwei_address);
		duchadanwei_address.setText("地址："
				+ extras.getString("duchadanwei_address"));

		duchadanwei_postcode = (TextView) findViewById(R.id.duchadanwei_postcode);
		duchadanwei_postcode.setText("邮编："
				+ extras.getString("duchadanwei_postcode"));

		duchadanwei_phone1 = (RelativeLayout) findViewById(R.id.duchadanwei_phone1);
		duchadanwei_phone1.setOnClickListener(this);
		duchadanwei_phoneNumber1 = (TextView) findViewById(R.id.duchadanwei_phoneNumber1);
		duchadanwei_phoneNumber1.setText(extras
				.getString("duchadanwei_phoneNumber1"));

		duchadanwei_phone2 = (RelativeLayout) findViewById(R.id.duchadanwei_phone2);
		// When the extra is missing, the second row is hidden with GONE and gets no listener. Its
		// onClick case can therefore only run after duchadanwei_phoneNumber2 has been assigned.
		if (extras.containsKey("duchadanwei_phoneNumber2")) {
			duchadanwei_phone2.setOnClickListener(this);
			duchadanwei_phoneNumber2 = (TextView) findViewById(R.id.duchadanwei_phoneNumber2);
			duchadanwei_phoneNumber2.setText(extras
					.getString("duchadanwei_phoneNumber2"));
		} else {
			duchadanwei_phone2.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// MapView keeps its own lifecycle, so onPause, onResume and onDestroy are each passed on
		// to it after the superclass call.
		mMapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.backbutton_img_dcdwdetail:
			this.finish();
			break;
		case R.id.duchadanwei_phone1:
			intent = new Intent();
			intent.setAction(Intent.ACTION_CALL);
			// ACTION_CALL places the call directly, using the displayed number with surrounding
			// whitespace trimmed.
			intent.setData(Uri.parse("tel:"
					+ duchadanwei_phoneNumber1.getText().toString().trim()));
			startActivity(intent);
			break;
		case R.id.duchadanwei_phone2:
			intent = new Intent();
			intent.setAction(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:"
					+ duchadanwei_phoneNumber2.getText().toString().trim()));
			startActivity(intent);
			break;
		default:
			break;
		}

	}

}
