/*
 * Menu fragment that routes six item rows and a bottom bar to other screens, with a single onClick
 * switch on view id serving every listener. Each forward move records the target class with
 * HistoryUtil.item_forward before MainActivity.changeFragment shows it. Three rows open Ylcx with
 * a one-entry argument Bundle whose key and value are the same string. The other three rows open
 * their own fragments without arguments.
 */
package com.rensatix.activity.shebaochaxun;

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

public class SbcxActivity extends Fragment implements View.OnClickListener {
	private View v;
	RelativeLayout ll1;
	RelativeLayout ll2;
	RelativeLayout ll3;
	RelativeLayout ll4;
	RelativeLayout ll5;
	RelativeLayout ll6;
	private RelativeLayout index;
	private RelativeLayout back;
	private RelativeLayout qianjin;
	private RelativeLayout more;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.shebaochaxun, container, false);
		// Marks this screen as page 2 in the shared Common.whichPage.
		Common.whichPage = 2;
		ll1 = (RelativeLayout) v.findViewById(R.id.ll1_sbcx);
		ll2 = (RelativeLayout) v.findViewById(R.id.ll2_sbcx);
		ll3 = (RelativeLayout) v.findViewById(R.id.ll3_sbcx);
		ll4 = (RelativeLayout) v.findViewById(R.id.ll4_sbcx);
		ll5 = (RelativeLayout) v.findViewById(R.id.ll5_sbcx);
		ll6 = (RelativeLayout) v.findViewById(R.id.ll6_sbcx);
		ImageButton ib = (ImageButton) v.findViewById(R.id.backbutton_img_sbcx);
		ib.setOnClickListener(this);
		ll1.setOnClickListener(this);
		ll2.setOnClickListener(this);
		ll3.setOnClickListener(this);
		ll4.setOnClickListener(this);
		ll5.setOnClickListener(this);
		ll6.setOnClickListener(this);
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
		// A Ylcx and a Bundle are created on every click, including branches that never use them.
		final Ylcx yl = new Ylcx();
		Bundle bundle = new Bundle();
		switch (v.getId()) {
			case R.id.ll1_sbcx:
				// Rows 1, 2 and 4 differ only in the key passed to Ylcx: "8", "9" or "11", each
				// with an equal value.
				bundle.putString("8", "8");
				yl.setArguments(bundle);
				HistoryUtil.item_forward(Ylcx.class);
				MainActivity.changeFragment(yl);
				break;
			case R.id.ll2_sbcx:
				bundle.putString("9", "9");
				yl.setArguments(bundle);
				HistoryUtil.item_forward(Ylcx.class);
				MainActivity.changeFragment(yl);
				break;
			case R.id.ll3_sbcx:
				NbcxActivity nbcx = new NbcxActivity();
				HistoryUtil.item_forward(NbcxActivity.class);
				MainActivity.changeFragment(nbcx);
				break;
			case R.id.ll4_sbcx:
				bundle.putString("11", "11");
				yl.setArguments(bundle);
				HistoryUtil.item_forward(Ylcx.class);
				MainActivity.changeFragment(yl);
				break;
			case R.id.ll5_sbcx:
				YbddjgActivity ybddjg = new YbddjgActivity();
				HistoryUtil.item_forward(YbddjgActivity.class);
				MainActivity.changeFragment(ybddjg);
				break;
			case R.id.ll6_sbcx:
				YbddyfActivity ybddyf = new YbddyfActivity();
				HistoryUtil.item_forward(YbddyfActivity.class);
				MainActivity.changeFragment(ybddyf);
				break;
			case R.id.qianjin:
				// Acts only when HistoryUtil reports a forward entry. The returned class is
				// instantiated by reflection, and failures are only logged.
				if (HistoryUtil.isCanForward()) {
					try {
						MainActivity.changeFragment(
								((Fragment) HistoryUtil.btn_forward()
										.newInstance()));
					} catch (java.lang.InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
				break;
			case R.id.more:
				Intent intent = new Intent(getActivity(),
						SystemSetActivity.class);
				// The settings activity receives mark 2, the same value NbcxActivity sends.
				intent.putExtra("mark", 2);
				startActivity(intent);
				break;
			// Bottom back, home and the title back image all reset to HomePageActivity and call
			// HistoryUtil.backToIndex. NbcxActivity differs: there, bottom back steps through
			// HistoryUtil.btn_back.
			case R.id.back:
			case R.id.index:
			case R.id.backbutton_img_sbcx:
				MainActivity.initFragment(new HomePageActivity());
				HistoryUtil.backToIndex();
				break;
		}

	}
}
