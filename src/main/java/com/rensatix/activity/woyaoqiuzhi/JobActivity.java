/*
 * Shows the job section's menu and bottom navigation bar, and sends each choice to MainActivity
 * while recording history so that HistoryUtil's forward step can rebuild the page. onCreateView
 * sets Common.whichPage to 2 and binds the menu rows and the bar, and onClick routes each id.
 */
package com.rensatix.activity.woyaoqiuzhi;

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

public class JobActivity extends Fragment implements View.OnClickListener{
	ImageButton ib;
	RelativeLayout ll1,ll2,ll3,ll4,ll5;
	View v;
	
	private RelativeLayout qianjin;
	private RelativeLayout index;
	private RelativeLayout more;
	private RelativeLayout back;
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.job, container,false);
		//标志在哪个界面
		Common.whichPage=2;
		ib = (ImageButton) v.findViewById(R.id.backbutton_img_job);
		// Only rows 1, 2 and 4 are bound and given click listeners.
		ll1 = (RelativeLayout) v.findViewById(R.id.ll1_job);
		ll2 = (RelativeLayout) v.findViewById(R.id.ll2_job);
		ll4 = (RelativeLayout) v.findViewById(R.id.ll4_job);

		ib.setOnClickListener(this);
		ll1.setOnClickListener(this);
		ll2.setOnClickListener(this);
		ll4.setOnClickListener(this);
		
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
		switch(v.getId()) {
		case R.id.qianjin: // 点击返回前进链接
			if(HistoryUtil.isCanForward()) {
				try {
					// A reflection failure is printed and the current page stays.
					MainActivity.changeFragment((Fragment) HistoryUtil.btn_forward().newInstance());
				} catch (java.lang.InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
			break;
		// Back, index and the header back button all go home and reset the history rather than
		// stepping back.
		case R.id.back:
		case R.id.index: // 点击返回首页链接
			MainActivity.initFragment(new HomePageActivity());
			HistoryUtil.backToIndex();
			break;
		case R.id.more:
			Intent intent = new Intent(getActivity() , SystemSetActivity.class);
			intent.putExtra("mark", 2);
			startActivity(intent);
			break;
		case R.id.backbutton_img_job: //返回按钮
			MainActivity.initFragment(new HomePageActivity());
			HistoryUtil.backToIndex();
			break;
		case R.id.ll1_job: //单位委托人登记录入
			// Each menu row records its class with item_forward before switching, so a later
			// forward can build the same fragment by reflection.
			HistoryUtil.item_forward(EnterpriseJob.class);
			MainActivity.changeFragment(new EnterpriseJob());
			break;
		case R.id.ll2_job: //求职登记
			HistoryUtil.item_forward(Qiuzhidengji.class);
			MainActivity.changeFragment(new Qiuzhidengji());
			break;
		case R.id.ll4_job: //中平信息
			HistoryUtil.item_forward(ZpMessage.class);
			MainActivity.changeFragment(new ZpMessage());
			break;
		}	
	}
}
