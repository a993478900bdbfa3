/*
 * Shows a menu fragment with two rows and a back button, all handled by one click listener. The
 * first row swaps in Rsyw and the second swaps in Tzgg through MainActivity.changeFragment. Back
 * calls MainActivity.remove with a new HomePageActivity.
 */
package com.rensatix.activity.zixungonggao;

import android.annotation.SuppressLint;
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
import com.rensatix.util.Common;

/**
 * 资讯公告
 */
@SuppressLint("HandlerLeak")
public class ZxggActivity extends Fragment implements View.OnClickListener {
	RelativeLayout ll1, ll2;
	ImageButton ib;
	View v;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.zixungonggao_list, container, false);
		// This page sets 2, while Rsyw and Tzgg set 3 when their views are created.
		Common.whichPage = 2;// 修改全局变量
		 ll1=(RelativeLayout) v.findViewById(R.id.ll1_zxgg_list);
		 ll2=(RelativeLayout) v.findViewById(R.id.ll2_zxgg_list);
		 ib = (ImageButton) v.findViewById(R.id.backbutton_img_zxgg);
		ib.setOnClickListener(this);
		ll1.setOnClickListener(this);
		ll2.setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		// Each click creates a new fragment, so a reopened list starts empty and fetches page 1
		// again.
		switch (v.getId()) {
		case R.id.backbutton_img_zxgg:
			MainActivity.remove(new HomePageActivity());
			break;
		case R.id.ll1_zxgg_list:// 人社要闻：点击切换页面
			MainActivity.changeFragment(new Rsyw());
			break;
		case R.id.ll2_zxgg_list:// 通知公告
			MainActivity.changeFragment(new Tzgg());
			break;
		default:
			break;
		}

	}

}
