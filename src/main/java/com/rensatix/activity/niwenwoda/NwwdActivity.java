/*
 * Shows the question-and-answer menu screen as a fragment, and this fragment handles the taps on
 * all of that screen's controls in one handler. onCreateView inflates the layout, sets
 * Common.whichPage to 2, and registers this fragment as the click listener for four menu rows, the
 * back image and four bottom-bar buttons. onClick does one of four things: it swaps in a search
 * fragment after recording its class with HistoryUtil, returns home, steps forward through
 * HistoryUtil, or opens SystemSetActivity.
 */
package com.rensatix.activity.niwenwoda;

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

public class NwwdActivity extends Fragment implements View.OnClickListener{
	private View v;
	RelativeLayout ll1;RelativeLayout ll2;RelativeLayout ll3;RelativeLayout ll4;
	private RelativeLayout qianjin,index,more,back;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager attaches the returned view itself.
		v=inflater.inflate(R.layout.niwenwoda, container, false);
		Common.whichPage=2;
		ll1=(RelativeLayout) v.findViewById(R.id.ll1_nwwd);
		ll2=(RelativeLayout) v.findViewById(R.id.ll2_nwwd);
		ll3=(RelativeLayout) v.findViewById(R.id.ll3_nwwd);
		ll4=(RelativeLayout) v.findViewById(R.id.ll4_nwwd);
		ImageButton ib=(ImageButton) v.findViewById(R.id.backbutton_img_nwwd);
		ib.setOnClickListener(this);
		ll1.setOnClickListener(this);
		ll2.setOnClickListener(this);
		ll3.setOnClickListener(this);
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
		switch (v.getId()) {
		case R.id.qianjin:
			// Forward acts only when HistoryUtil reports a page to move to. The class it returns
			// is instantiated reflectively, so it needs an accessible no-argument constructor. If
			// that fails, the stack trace is printed and the current page stays.
			if(HistoryUtil.isCanForward())
			{
				try {
					MainActivity.changeFragment((Fragment) HistoryUtil.btn_forward().newInstance());
				} catch (java.lang.InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}				
			break;
		// The bottom back button, the home button and the back image all fall through to one
		// branch: the home fragment replaces the current one and HistoryUtil is reset to the
		// index.
		case R.id.back:			
		case R.id.index:
		case R.id.backbutton_img_nwwd:
			MainActivity.initFragment(new HomePageActivity());
			HistoryUtil.backToIndex();
			break;
		case R.id.more:
			Intent intent = new Intent(getActivity(), SystemSetActivity.class);
			intent.putExtra("mark", 2); 
			startActivity(intent);
			break;
		// Each menu row creates its search fragment, records that class with HistoryUtil before
		// switching, and then shows it.
		case R.id.ll1_nwwd:
			ZcfgSearch zcfg=new ZcfgSearch();
			HistoryUtil.item_forward(ZcfgSearch.class);
			MainActivity.changeFragment(zcfg);
			break;
		case R.id.ll2_nwwd:
			QkSearch nwwds=new QkSearch();
			HistoryUtil.item_forward(QkSearch.class);
			MainActivity.changeFragment(nwwds);
			break;
		case R.id.ll3_nwwd:
			ZswdSearch zs=new ZswdSearch();
			HistoryUtil.item_forward(ZswdSearch.class);
			MainActivity.changeFragment(zs);
			break;
		case R.id.ll4_nwwd:
			MoHuSearch mh_search=new MoHuSearch();
			HistoryUtil.item_forward(MoHuSearch.class);
			MainActivity.changeFragment(mh_search);
			break;
		}		
	}

}
