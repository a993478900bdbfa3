/*
 * Shows a static page whose back icon and bottom bar move between fragments through MainActivity
 * and HistoryUtil, while the search button and the bottom-bar more item both open
 * SystemSetActivity with mark 2.
 */
package com.rensatix.activity.woyaochuangye;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.rensatix.activity.HomePageActivity;
import com.rensatix.activity.MainActivity;
import com.rensatix.activity.R;
import com.rensatix.activity.SystemSetActivity;
import com.rensatix.util.HistoryUtil;

public class Banbanxinxi extends Fragment implements View.OnClickListener {

	private View v;
	private Button btn_search;
	private RelativeLayout back;
	private RelativeLayout qianjin;
	private RelativeLayout index;
	private RelativeLayout more;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.banbanxinxi, container, false);

		// 利用这个XML布局设置监听器
		ImageButton ib = (ImageButton) v
				.findViewById(R.id.backbutton_img_bbxx);
		ib.setOnClickListener(this); // 给这个返回键添加监听器

		// 下部栏前进箭头
		qianjin = (RelativeLayout) v.findViewById(R.id.qianjin);
		// The forward item of the bottom bar is disabled on this page.
		qianjin.setEnabled(false);
		// 下部栏首页
		index = (RelativeLayout) v.findViewById(R.id.index);
		index.setOnClickListener(this); // 监听
		//下部栏更多按钮
		more = (RelativeLayout) v.findViewById(R.id.more);
		more.setOnClickListener(this); // 监听
		//下部栏回退按钮
		back = (RelativeLayout) v.findViewById(R.id.back);
		back.setOnClickListener(this);
		
		btn_search = (Button) v.findViewById(R.id.button1_bbxx);
		btn_search.setOnClickListener(this);

		return v;
	}

	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {

		case R.id.back:
			try {
				// The result of HistoryUtil.btn_back() is instantiated by reflection and shown; if
				// that fails, the error is printed and the page stays as it is.
				MainActivity.changeFragment((Fragment)HistoryUtil.btn_back().newInstance());
			} catch (java.lang.InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			break;
		case R.id.index:
			MainActivity.initFragment(new HomePageActivity());
			// The home fragment is shown first, then the history is reset to the index.
			HistoryUtil.backToIndex();
			break;
		case R.id.more:
			intent = new Intent(getActivity(), SystemSetActivity.class);
			intent.putExtra("mark", 2);
			startActivity(intent);
			break;
		case R.id.backbutton_img_bbxx:

			// Fragment切换的返回上一页
			HistoryUtil.btn_back();
			// Unlike the bottom-bar back item, this discards the result of HistoryUtil.btn_back()
			// and lets MainActivity.backFragment() perform the return.
			MainActivity.backFragment();
			break;

		case R.id.button1_bbxx:

			// Same behaviour as the bottom-bar more item.
			intent = new Intent(getActivity(), SystemSetActivity.class);
			intent.putExtra("mark", 2);
			startActivity(intent);
			break;

		}

	}
}
