/*
 * A menu fragment with four rows and a bottom bar: two rows open web-view activities and two
 * replace this page with nested fragments. Before MainActivity.changeFragment, each nested
 * fragment's class is recorded with HistoryUtil.item_forward so a later back can rebuild the page
 * from history. The header back button, the back tab and the index tab all return to the home
 * fragment.
 */
package com.rensatix.activity.laodongweiquan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.rensatix.activity.CommonWebView;
import com.rensatix.activity.HomePageActivity;
import com.rensatix.activity.MainActivity;
import com.rensatix.activity.R;
import com.rensatix.activity.SystemSetActivity;
import com.rensatix.activity.WeiQuanWebView;
import com.rensatix.util.Common;
import com.rensatix.util.HistoryUtil;

public class LdwqActivity extends Fragment implements View.OnClickListener {

	private View v;

	private RelativeLayout zcgg, jbjh, jcts, ll1_dhjb, back, index, qianjin,
			more;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		v = inflater.inflate(R.layout.laodongweiquan, container, false);
		// Sets the shared static Common.whichPage to 2 each time this view is created.
		Common.whichPage=2;
		ImageButton ib = (ImageButton) v.findViewById(R.id.backbutton_img_ldwq);
		ib.setOnClickListener(this);
		zcgg = (RelativeLayout) v.findViewById(R.id.ll1_zcgg);
		zcgg.setOnClickListener(this);
		jbjh = (RelativeLayout) v.findViewById(R.id.ll1_jbjh);
		jbjh.setOnClickListener(this);
		jcts = (RelativeLayout) v.findViewById(R.id.ll1_jcts);
		jcts.setOnClickListener(this);
		ll1_dhjb = (RelativeLayout) v.findViewById(R.id.ll1_dhjb);
		ll1_dhjb.setOnClickListener(this);
		qianjin = (RelativeLayout) v.findViewById(R.id.qianjin);
		// The forward tab is disabled and gets no listener.
		qianjin.setEnabled(false);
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
		// 返回方法
		case R.id.back:
		// back, index and the header button share one case, so leaving this page always goes to
		// the home fragment rather than to a history entry.
		case R.id.index:
		case R.id.backbutton_img_ldwq:
			MainActivity.initFragment(new HomePageActivity());
			HistoryUtil.backToIndex();
			break;
		case R.id.more:
			Intent intent1 = new Intent(getActivity(), SystemSetActivity.class);
			intent1.putExtra("mark", 2);
			startActivity(intent1);
			break;
		case R.id.ll1_zcgg:
			Zcgg zcgg = new Zcgg();
			// History stores the class, not the instance. Showing a history page later builds a
			// new instance from that class, so the fragment needs a public no-argument
			// constructor.
			HistoryUtil.item_forward(zcgg.getClass());
			MainActivity.changeFragment(zcgg);
			break;
		case R.id.ll1_jbjh:
			Intent intent = new Intent(getActivity(), WeiQuanWebView.class);
			startActivity(intent);
			break;
		case R.id.ll1_jcts:
			Intent intent_jcts = new Intent(getActivity(), CommonWebView.class);
			Bundle bundle = new Bundle();
			// The mark value 2 and the url are sent to CommonWebView as extras under the keys mark
			// and url.
			bundle.putInt("mark", 2);
			bundle.putString("url",
					"http://ggfw.jshrss.gov.cn/ggfw/ggfwqt/zxzx/jcjb/login.jsp");
			intent_jcts.putExtras(bundle);
			startActivity(intent_jcts);
			break;
		case R.id.ll1_dhjb:
			DhjbActivity dhjb_fragment = new DhjbActivity();
			HistoryUtil.item_forward(dhjb_fragment.getClass());
			MainActivity.changeFragment(dhjb_fragment);
			break;
		default:
			break;
		}
	}
}
