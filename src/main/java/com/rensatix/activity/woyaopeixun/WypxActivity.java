/*
 * A menu fragment with three entries that open the training sub-screens, plus the shared
 * navigation bar. Each entry creates a new fragment through MainActivity.changeFragment and
 * records its class with HistoryUtil.item_forward. That record lets later back and forward buttons
 * rebuild the screen from the class by reflection.
 */
package com.rensatix.activity.woyaopeixun;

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
import com.rensatix.activity.woyaochuangye.Chuangyepeixun;
import com.rensatix.util.Common;
import com.rensatix.util.HistoryUtil;

/**
 * 我要培训Activity
 */
public class WypxActivity extends Fragment implements View.OnClickListener {

	RelativeLayout ll0;// 创业培训
	RelativeLayout ll1;// 就业培训
	RelativeLayout ll2;// 职业培训
	private RelativeLayout qianjin;// 前进图标
	private RelativeLayout index;// 主页图标
	private RelativeLayout more;// 设置图标
	private RelativeLayout back;// 后退图标
	ImageButton ib;// 返回图标按钮
	private View v;

	// 加载布局并设置各按钮的监听
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.woyaopeixun_list, container, false);
		// Sets the shared page marker to 2, while the sub-screens set it to 3.
		Common.whichPage = 2;
		ib = (ImageButton) v.findViewById(R.id.backbutton_img_wypx);// 返回图标按钮
		ll0 = (RelativeLayout) v.findViewById(R.id.ll0_cypx_list);// 创业培训旁边的文字，以及创业培训界面
		ll1 = (RelativeLayout) v.findViewById(R.id.ll1_jypx_list);// 就业培训旁边的文字，以及就业培训界面
		ll2 = (RelativeLayout) v.findViewById(R.id.ll2_zypx_list);// 职业培训旁边的文字，以及职业培训界面
		// 设置其监听事件
		ib.setOnClickListener(this);
		ll0.setOnClickListener(this);
		ll1.setOnClickListener(this);
		ll2.setOnClickListener(this);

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

	@SuppressWarnings("unchecked")
	@Override
	public void onClick(View v) {
		Intent intent;
		// Every button on this screen shares this one listener, and the view id picks the action.
		switch (v.getId()) {

		case R.id.backbutton_img_wypx: // 返回图标响应
			MainActivity.initFragment(new HomePageActivity());// 切换到主页
			HistoryUtil.backToIndex();
			break;
		case R.id.ll0_cypx_list: // 创业培训
			MainActivity.changeFragment(new Chuangyepeixun());
			// The class is recorded after the switch. Back buttons in the sub-screens later call
			// newInstance on it, which needs a public no-argument constructor.
			HistoryUtil.item_forward(Chuangyepeixun.class);
			break;
		case R.id.ll1_jypx_list: // 就业培训
			MainActivity.changeFragment(new Jypx());
			HistoryUtil.item_forward(Jypx.class);
			break;
		case R.id.ll2_zypx_list: // 职业培训
			MainActivity.changeFragment(new Zypx());
			HistoryUtil.item_forward(Zypx.class);
			break;
		case R.id.qianjin:// 前进图标
			// 进行判断，如果前进历史记录中有内容，才能进行前进
			if (HistoryUtil.isCanForward()) {
				try {
					MainActivity.changeFragment((Fragment) HistoryUtil
							.btn_forward().newInstance());
				} catch (java.lang.InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.index:// 主页图标
			MainActivity.initFragment(new HomePageActivity());// 切换到主页
			HistoryUtil.backToIndex();
			break;
		case R.id.more:// 设置图标
			intent = new Intent(getActivity(), SystemSetActivity.class);
			intent.putExtra("mark", 2);
			startActivity(intent);
			break;
		case R.id.back:// 后退图标
			// Back on this menu goes to the home page and resets history, the same as the home
			// icon.
			MainActivity.initFragment(new HomePageActivity());
			HistoryUtil.backToIndex();
			break;

		}
	}
}
