/*
 * Shows a menu page with two entries that open Ksxx and Gkxx, plus back, forward and home buttons,
 * all handled by one onClick switch. Navigation goes through MainActivity's fragment switching and
 * HistoryUtil's page history. Opening an entry replaces the fragment and then records its class.
 * Back and forward re-create fragments from the classes HistoryUtil returns.
 */
package com.rensatix.activity.kaoshichengji;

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
import com.rensatix.util.HistoryUtil;

public class Zkxx extends Fragment implements View.OnClickListener{
	private View v;
	RelativeLayout ll1,ll2;
	private RelativeLayout back;
	private RelativeLayout qianjin;
	private RelativeLayout more;
	private RelativeLayout index;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v=inflater.inflate(R.layout.kaoshi_zhaokao, container,false);
		
		//在此处进行前进后退的相关处理
		Common.whichPage=3;
		ll1=(RelativeLayout) v.findViewById(R.id.ll1_cypx);
		ll2=(RelativeLayout) v.findViewById(R.id.ll2_cypx);
		ImageButton ib=(ImageButton) v.findViewById(R.id.backbutton_img_wycy);
		ib.setOnClickListener(this);		
		ll1.setOnClickListener(this);
		ll2.setOnClickListener(this);
		
		this.qianjin = (RelativeLayout) v.findViewById(R.id.qianjin);
		this.qianjin.setOnClickListener(this);
		
		this.index = (RelativeLayout) v.findViewById(R.id.index);
		this.index.setOnClickListener(this);
		
		this.more = (RelativeLayout) v.findViewById(R.id.more);
		this.more.setOnClickListener(this);
		
		this.back = (RelativeLayout) v.findViewById(R.id.back);
		this.back.setOnClickListener(this);
		
				
		return v;
	}

	@Override
	public void onClick(View v) {	
		switch (v.getId()) {
		case R.id.qianjin:
			// Forward acts only when HistoryUtil reports a next page. The returned class is
			// instantiated reflectively, and exceptions are only logged.
			if(HistoryUtil.isCanForward()){
				try {
					MainActivity.changeFragment((Fragment)HistoryUtil.btn_forward().newInstance());
				} catch (java.lang.InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.back:
			try {
				Class tmpClass=HistoryUtil.btn_back();
				// A null class means there is no earlier page, so the home page is shown instead.
				if(null!=tmpClass){
					MainActivity.changeFragment((Fragment)tmpClass.newInstance());
				}else{
					MainActivity.initFragment(new HomePageActivity());
				}
			} catch (java.lang.InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			break;
		case R.id.index:
			MainActivity.initFragment(new HomePageActivity());
			HistoryUtil.backToIndex();
			break;
		case R.id.backbutton_img_wycy:
			HistoryUtil.btn_back();
			MainActivity.backFragment();
			break;
		case R.id.ll1_cypx:
			// The fragment is shown first, and its class is then recorded in the history so later
			// back or forward steps can re-create it by class.
			MainActivity.changeFragment(new Ksxx());
			HistoryUtil.item_forward(Ksxx.class);
			break;
		case R.id.ll2_cypx:
			MainActivity.changeFragment(new Gkxx());
			HistoryUtil.item_forward(Gkxx.class);
			break;
			
		}			
	}
}
