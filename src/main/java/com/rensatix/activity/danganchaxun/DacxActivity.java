/*
 * A fragment showing the archive-query menu: it inflates its layout, sets Common.whichPage to 2
 * and sends every clickable item through the single onClick switch. Home, back and the title back
 * button rebuild the home fragment and clear the history through HistoryUtil. The first entry
 * pushes RenCaiDangAnActivity and records it as a forward step. The second entry opens a
 * Common_Dialog, forward re-creates the recorded fragment, and more opens SystemSetActivity with
 * mark 2.
 */
package com.rensatix.activity.danganchaxun;

import android.annotation.SuppressLint;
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
import com.rensatix.view.Common_Dialog;

/**
 * 档案查询界面
 */
@SuppressLint("SetJavaScriptEnabled")
public class DacxActivity extends Fragment implements View.OnClickListener{
	
	private RelativeLayout ll2_xgsyda;/*相关事业单位查询*/
	private ImageButton ib;/*返回主页面按钮*/
	private RelativeLayout ll1_dacx;
	
	private View v;
	private RelativeLayout qianjin;
	private RelativeLayout index;
	private RelativeLayout more;
	private RelativeLayout back;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.danganchaxun, container,false);
		// initView reads from v, so it must come after the inflate.
		initView();
		Common.whichPage=2;
		/*相关事业单位查询*/
		ll2_xgsyda = (RelativeLayout)v.findViewById(R.id.ll2_xgsyda);
		ll2_xgsyda.setOnClickListener(this);
		qianjin = (RelativeLayout) v.findViewById(R.id.qianjin);
		qianjin.setOnClickListener(this);
		index =  (RelativeLayout) v.findViewById(R.id.index);
		index.setOnClickListener(this);
		more = (RelativeLayout) v.findViewById(R.id.more);
		more.setOnClickListener(this);
		back = (RelativeLayout) v.findViewById(R.id.back);
		back.setOnClickListener(this);
		return v;
	}
	private void initView(){
		ib = (ImageButton) v.findViewById(R.id.backbutton_img_dacx);
		ib.setOnClickListener(this);
		ll1_dacx = (RelativeLayout)v.findViewById(R.id.ll0_dacx);
		ll1_dacx.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		// Three ids share one branch: each returns to the home fragment and resets the navigation
		// history.
		case R.id.backbutton_img_dacx:
		case R.id.back:
		case R.id.index:	
			
			MainActivity.initFragment(new HomePageActivity());
			HistoryUtil.backToIndex();
			break;
		case R.id.ll0_dacx:
			MainActivity.changeFragment(new RenCaiDangAnActivity());
			HistoryUtil.item_forward(RenCaiDangAnActivity.class);
			break;			
		case R.id.ll2_xgsyda:
			// Common_Dialog is built with argument 1 and shown with no tag.
			Common_Dialog cd = new Common_Dialog(1);
			cd.setStyle(-1, R.style.AlertDialogTheme);
			cd.show(getFragmentManager(), null);
			break;
		case R.id.qianjin:
			if(HistoryUtil.isCanForward()){
				try {
					// btn_forward yields a class that is instantiated by reflection, so it needs
					// an accessible no-argument constructor; if instantiation fails the error is
					// printed and the page stays put.
					MainActivity.changeFragment((Fragment) HistoryUtil.btn_forward().newInstance());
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
			intent.putExtra("mark", 2);
			startActivity(intent);
			break;
		}
	}
	
}
