/*
 * Shows the OA system menu and routes each tap through a single onClick that switches on the view
 * id. onCreateView inflates the layout, sets the shared page marker and calls initView. It then
 * registers this fragment as listener on nine views. The entries for gwxt, tongxunlu and sjbb all
 * open the same dialog. The overview library and forward button move through HistoryUtil. Home,
 * back and the return button reset to the home page.
 */
package com.rensatix.activity.oaxitong;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensatix.activity.HomePageActivity;
import com.rensatix.activity.MainActivity;
import com.rensatix.activity.R;
import com.rensatix.activity.SystemSetActivity;
import com.rensatix.activity.gaikuangku.GkkActivity;
import com.rensatix.util.Common;
import com.rensatix.util.HistoryUtil;
import com.rensatix.view.Common_Dialog;

/**
 * Implementing the listener lets this one instance serve the menu entries and the navigation
 * buttons.
 */
public class OAActivity extends Fragment implements OnClickListener{
	private View v;
	private RelativeLayout more, back, qianjin, index;
	/**
	 * 登录名
	 */
	private String loginName;
	private ImageButton ib;
	private TextView login_name_view;
	/**
	 * 公文系统，概况库，通讯录，sjbb 入口
	 */
	private RelativeLayout gwxt, ll1, tongxunlu, sjbb;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		v = inflater.inflate(R.layout.oaxitong, container, false);
Common.whichPage = 2 ;
		 // Must run before the listeners are registered, because the view fields are null until
		 // initView fills them.
		 initView();

		/***************** 点击监听 ***************************/
		// 跳转到概况库
		ll1.setOnClickListener(this);
		// 返回主页
		ib.setOnClickListener(this);
		// 公文系统
		gwxt.setOnClickListener(this);
		// 通讯录
		tongxunlu.setOnClickListener(this);
		sjbb.setOnClickListener(this);

		// 底部导航栏按钮
		qianjin.setOnClickListener(this);
		index.setOnClickListener(this);
		more.setOnClickListener(this);
		back.setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// These three cases fall through to one shared dialog.
		case R.id.ll0_gwxt:
		case R.id.ll2_tongxunlu:
		case R.id.ll3_sjbb:// 弹出提示对话框
		{	
			Common_Dialog cd = new Common_Dialog(1);
			cd.setStyle(-1, R.style.AlertDialogTheme);
			// A null tag is passed, so the dialog cannot be looked up by tag later.
			cd.show(getFragmentManager(), null);
			break;
		}
			// 跳转到概况库
		case R.id.ll1_gaikuangku: 
		{
			MainActivity.changeFragment(new GkkActivity());
			// Recording GkkActivity's class lets the history recreate that page on back or
			// forward.
			HistoryUtil.item_forward(GkkActivity.class);
			break;
		}
		case R.id.backbutton_img_oaxitong: // 返回主页
			MainActivity.initFragment(new HomePageActivity());
			HistoryUtil.backToIndex();
			break;

		case R.id.more: // 底部工具栏"更多"按钮
			Intent intent = new Intent(getActivity(),
					SystemSetActivity.class);
			// 传递参数，指明从“更多”按钮请求跳转到系统设置界面
			intent.putExtra("mark", 2);
			startActivity(intent);
			break;
		
		case R.id.index: // 导航栏"主页"按钮
			MainActivity.initFragment(new HomePageActivity());
			//清空
			HistoryUtil.backToIndex();
			break;
		
		// Back returns straight to the home page instead of the previous history entry, matching
		// the home button.
		case R.id.back: // 导航栏"返回"按钮，返回主页
			MainActivity.initFragment(new HomePageActivity());
			HistoryUtil.backToIndex();
			break;
		case R.id.qianjin: // 导航栏"前进"按钮
			// Does nothing when the history has no forward entry.
			if (HistoryUtil.isCanForward()) {
				try {
					// The stored class is created through its no-argument constructor; if that
					// fails, the error is printed and the page stays.
					MainActivity.changeFragment(((Class<Fragment>)HistoryUtil.btn_forward()).newInstance());
				} catch (java.lang.InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// 概况库
		ll1 = (RelativeLayout) v.findViewById(R.id.ll1_gaikuangku);
		// 返回主页的按钮
		ib = (ImageButton) v.findViewById(R.id.backbutton_img_oaxitong);
		// 登录名
		login_name_view = (TextView) v.findViewById(R.id.login_name_view);
		// 公文系统
		gwxt = (RelativeLayout) v.findViewById(R.id.ll0_gwxt);
		tongxunlu = (RelativeLayout) v.findViewById(R.id.ll2_tongxunlu);
		sjbb = (RelativeLayout) v.findViewById(R.id.ll3_sjbb);

		// 底部导航栏按钮
		qianjin = (RelativeLayout) v.findViewById(R.id.qianjin);
		index = (RelativeLayout) v.findViewById(R.id.index);
		more = (RelativeLayout) v.findViewById(R.id.more);
		back = (RelativeLayout) v.findViewById(R.id.back);
	}

}
