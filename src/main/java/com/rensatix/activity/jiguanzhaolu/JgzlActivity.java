/*
 * Menu fragment with two clickable rows and a back button. A single onClick dispatches by view id:
 * back pops the current fragment, and each row swaps in a newly created list fragment, Jgzl or
 * Syzp, on every tap.
 */
package com.rensatix.activity.jiguanzhaolu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.rensatix.activity.MainActivity;
import com.rensatix.activity.R;
import com.rensatix.util.Common;

public class JgzlActivity extends Fragment implements View.OnClickListener {

	private RelativeLayout ll1;
	private RelativeLayout ll2;

	View v;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.jgzl_home, container, false);
		Common.whichPage=2;
		ll1 = (RelativeLayout) v.findViewById(R.id.ll1_jgzl_home);
		ll2 = (RelativeLayout) v.findViewById(R.id.ll2_jgzl_home);
		ImageButton ib=(ImageButton)this.v.findViewById(R.id.backbutton_img_jgzl_home);
			
		ll1.setOnClickListener(this);
		ll2.setOnClickListener(this);
		ib.setOnClickListener(this);
		return v;
	}

	/* 单击事件监听器 */
	@Override
	public void onClick(View v) {
		// Ids not listed, including any other view passed in, are ignored by the default branch.
		switch (v.getId()) {
		case R.id.backbutton_img_jgzl_home:
			MainActivity.backFragment();
			break;
		case R.id.ll1_jgzl_home:
			// A fresh Jgzl is built per tap, so its list always loads again starting from page 1.
			MainActivity.changeFragment(new Jgzl());
			break;
		case R.id.ll2_jgzl_home:
			MainActivity.changeFragment(new Syzp());
			break;
		default:
			break;
		}

	}
}
