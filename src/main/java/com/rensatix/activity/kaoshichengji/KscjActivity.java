/*
 * Shows the exam results menu page and routes every tap through one onClick. The back, home and
 * back-image controls all return to the home page and reset history, and more opens the settings
 * screen. The three menu rows open a web page, the Zkxx list or the Cjcx page, and the last two
 * are also recorded in HistoryUtil. The forward control is disabled.
 */
package com.rensatix.activity.kaoshichengji;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.rensatix.activity.CommonWebView;
import com.rensatix.activity.HomePageActivity;
import com.rensatix.activity.MainActivity;
import com.rensatix.activity.R;
import com.rensatix.activity.SystemSetActivity;
import com.rensatix.util.Common;
import com.rensatix.util.HistoryUtil;

/**
 * 考试成绩页面类
 */
@SuppressLint("SetJavaScriptEnabled")
public class KscjActivity extends Fragment implements OnClickListener {
	private RelativeLayout wsbm, zkxx, cjcx;
	private RelativeLayout back, index, more, qianjin;
	View v;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.kaoshichengji, container, false);
		Common.whichPage = 2;
		ImageButton ib = (ImageButton) v
				.findViewById(R.id.backbutton_img_kscj);
		
		ib.setOnClickListener(this);
		wsbm = (RelativeLayout) v.findViewById(R.id.ll0_wsbm);
		wsbm.setOnClickListener(this);
		zkxx = (RelativeLayout) v.findViewById(R.id.ll1_zkxx);
		zkxx.setOnClickListener(this);
		cjcx = (RelativeLayout) v.findViewById(R.id.ll2_cjcx);
		cjcx.setOnClickListener(this);
		qianjin = (RelativeLayout) v.findViewById(R.id.qianjin);
		// Disabled and given no listener, so it never reaches onClick.
		qianjin.setEnabled(false);
		index = (RelativeLayout) v.findViewById(R.id.index);
		index.setOnClickListener(this);
		more = (RelativeLayout) v.findViewById(R.id.more);
		more.setOnClickListener(this);
		back = (RelativeLayout) v.findViewById(R.id.back);
		back.setOnClickListener(this);

		return v;
	}

	/**
	 * 处理各按钮的点击
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// On this page back does not step through history; like home, it goes straight to the home
		// page.
		case R.id.back:
		case R.id.index:
		case R.id.backbutton_img_kscj:
			MainActivity.initFragment(new HomePageActivity());
			HistoryUtil.backToIndex();
			break;
		case R.id.more:
				Intent intent = new Intent(getActivity(),
						SystemSetActivity.class);
				// Same extra as the more control in Gkxx, so both pages open the settings screen
				// the same way.
				intent.putExtra("mark", 2);
				startActivity(intent);
			
			break;
		case R.id.ll0_wsbm:
			Intent intent_wsbm = new Intent(getActivity(), CommonWebView.class);
			Bundle bundle=new Bundle();
			bundle.putInt("mark", 2);//mark用来区分查询的公共页面
			// The web view gets its target through the url key of this Bundle, alongside mark.
			bundle.putString("url", "http://www.harsks.com/News/SignUpMore.aspx");
			intent_wsbm.putExtras(bundle);
			startActivity(intent_wsbm);
			break;
		case R.id.ll1_zkxx:
			Zkxx zkxx = new Zkxx();
			MainActivity.changeFragment(zkxx);
			// History stores classes rather than instances; Gkxx's back control turns such a class
			// into a Fragment with newInstance, which needs a public no-argument constructor.
			HistoryUtil.item_forward(Zkxx.class);

			break;
		case R.id.ll2_cjcx:
			Cjcx cjcx = new Cjcx();
			MainActivity.changeFragment(cjcx);
			HistoryUtil.item_forward(Cjcx.class);

			break;
		}
	}
}
