/*
 * Menu screen that opens one of five sub-screens and handles the shared navigation bar. A single
 * onClick serves every registered view and chooses the action by view id. A menu entry shows its
 * fragment through MainActivity.changeFragment and records the fragment's class with
 * HistoryUtil.item_forward, so later back or forward steps can create it again.
 */
package com.rensatix.activity.woyaochuangye;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.rensatix.activity.HomePageActivity;
import com.rensatix.activity.MainActivity;
import com.rensatix.activity.R;
import com.rensatix.activity.SystemSetActivity;
import com.rensatix.util.Common;
import com.rensatix.util.HistoryUtil;

public class WycyActivity extends Fragment implements View.OnClickListener {

	private View v;
    private RelativeLayout back, index, qianjin, more;
	RelativeLayout ll1, ll2, ll3, ll4, ll5;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
	 * android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.woyaochuangye, container, false);
		// Stores 2 in the static Common.whichPage; the list screens in this package store 4.
		Common.whichPage=2;
		ll1 = (RelativeLayout) v.findViewById(R.id.ll1_wycy);
		ll2 = (RelativeLayout) v.findViewById(R.id.ll2_wycy);
		ll3 = (RelativeLayout) v.findViewById(R.id.ll3_wycy);
		ll4 = (RelativeLayout) v.findViewById(R.id.ll4_wycy);
		ll5 = (RelativeLayout) v.findViewById(R.id.ll5_wycy);

		ImageButton ib = (ImageButton) v
				.findViewById(R.id.backbutton_img_wycy);

		ib.setOnClickListener(this);
		ll1.setOnClickListener(this);
		ll2.setOnClickListener(this);
		ll3.setOnClickListener(this);
		ll4.setOnClickListener(this);
		ll5.setOnClickListener(this);

		qianjin = (RelativeLayout) v.findViewById(R.id.qianjin);
		qianjin.setOnClickListener(this);
		index = (RelativeLayout) v.findViewById(R.id.index);
		index.setOnClickListener(this);
		more = (RelativeLayout) v.findViewById(R.id.more);
		more.setOnClickListener(this);
		back = (RelativeLayout) v.findViewById(R.id.back);
		back.setOnClickListener(this);
		return v;
		
		
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qianjin:
    		// Forward works only when HistoryUtil reports a next entry; that class is then
    		// instantiated through its no-argument constructor, and a failure is only printed.
    		if(HistoryUtil.isCanForward()){
				try {
					MainActivity.changeFragment((Fragment) HistoryUtil.btn_forward().newInstance());
				} catch (java.lang.InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
    		}
	
			break;
		// No break here, so back falls through to the index case: on this screen back, home and
		// the back image all go to the home fragment and reset the history.
		case R.id.back:
			
		case R.id.index:
		case R.id.backbutton_img_wycy:
			MainActivity.initFragment(new HomePageActivity());
			HistoryUtil.backToIndex();
			break;
		case R.id.more:
			// Same extra value the list screens pass when they open SystemSetActivity.
			Intent intent = new Intent(getActivity(), SystemSetActivity.class);
			intent.putExtra("mark", 2);
			startActivity(intent);
			break;
		case R.id.ll1_wycy:
			// In each menu case the fragment is shown first and then its class is pushed onto the
			// history.
			Cyzc cyzc = new Cyzc();
			MainActivity.changeFragment(cyzc);
			HistoryUtil.item_forward(Cyzc.class);
			break;
		case R.id.ll2_wycy:
			Cyxm cyxm = new Cyxm();
			MainActivity.changeFragment(cyxm);
			HistoryUtil.item_forward(Cyxm.class);
			break;
		case R.id.ll3_wycy:
			MainActivity.changeFragment(new Chuangyepeixun());
			HistoryUtil.item_forward(Chuangyepeixun.class);
			break;
		case R.id.ll4_wycy:
			Cyfw cyfw = new Cyfw();
			MainActivity.changeFragment(cyfw);
			HistoryUtil.item_forward(Cyfw.class);
			
			break;
		case R.id.ll5_wycy:
			MainActivity.changeFragment(new Chuangyedongtai());
			HistoryUtil.item_forward(Chuangyedongtai.class);

			break;
		}
	}
}
