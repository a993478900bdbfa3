/*
 * Collects search input for a results screen: two text fields plus a category spinner, which must
 * be moved off its prompt entry before a search runs. On search it packs the three values into
 * arguments for a new Qk fragment and records this class in HistoryUtil before MainActivity swaps
 * fragments. The remaining bars go back, to the home page, or to the settings activity, and
 * forward is disabled.
 */
package com.rensatix.activity.niwenwoda;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.rensatix.activity.HomePageActivity;
import com.rensatix.activity.MainActivity;
import com.rensatix.activity.R;
import com.rensatix.activity.SystemSetActivity;
import com.rensatix.util.Common;
import com.rensatix.util.HistoryUtil;

public class QkSearch extends Fragment {
	
	private View v;
	TextView tv;
	TextView tv1, tv2, tv3;
	String url;
	String id;
	ImageButton ib;
	private TextView tView;
	EditText et2, et3;
	TextView ptv1,ptv2,ptv3,ptv4,ptv5,ptv6,ptv7,ptv8,ptv9,ptv10;
	private RelativeLayout back;
	private RelativeLayout qianjin;
	private RelativeLayout index;
	private RelativeLayout more;	
	Spinner sp;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.niwenwoda_qk_search, container, false);
		// Sets the shared static Common.whichPage to 3 while this screen is being built.
		Common.whichPage=3;
		et2 = (EditText) v.findViewById(R.id.editText2_search_nwwd);
		et3 = (EditText) v.findViewById(R.id.editText3_search_nwwd);
		sp = (Spinner) v.findViewById(R.id.spinner1_nwwd_qk_search);
		Button bt = (Button) v.findViewById(R.id.button1_search_nwwd);
		tView = (TextView) v.findViewById(R.id.textview_nwwd_qk_search);
		
		ib = (ImageButton) v.findViewById(R.id.backbutton_img_search_nwwd);
		ib.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Updates the HistoryUtil record first, then pops the fragment in MainActivity, so
				// both stay in step.
				HistoryUtil.btn_back();
				MainActivity.backFragment();
			}
		});
		bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The prompt entry "请点击选择" counts as no choice: the hint text is shown and no
				// search starts.
				if (sp.getSelectedItem().toString().equals("请点击选择")) {
					tView.setVisibility(View.VISIBLE);

				} else {
					Bundle bundle = new Bundle();
					// Qk must read the keys "ets2", "ets3" and "fenlei" to get these values back.
					bundle.putString("ets2", et2.getText().toString());
					bundle.putString("ets3", et3.getText().toString());
					bundle.putString("fenlei", sp.getSelectedItem().toString());
					Qk qk = new Qk();
					qk.setArguments(bundle);
					 // Records this class before switching so a later back step can rebuild this
					 // screen.
					 HistoryUtil.item_forward(QkSearch.class );
					MainActivity.changeFragment(qk);
				}
			}
		});
		
		qianjin =(RelativeLayout) v.findViewById(R.id.qianjin);
		// Forward navigation has no target here, so the bar is disabled.
		qianjin.setEnabled(false);
		
		index = (RelativeLayout) v.findViewById(R.id.index);
		index.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MainActivity.initFragment(new HomePageActivity());
				HistoryUtil.backToIndex();
			}
		});
		
		more = (RelativeLayout) v.findViewById(R.id.more);
		more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),SystemSetActivity.class);
				// Opens settings with mark 2 as an extra.
				intent.putExtra("mark", 2);
				startActivity(intent);
			}
		});
		
		back = (RelativeLayout) v.findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {		
							try {
								// btn_back() returns the previous screen's class, and a fresh
								// instance is created by reflection; if that fails, the trace is
								// printed and the screen does not change.
								MainActivity.changeFragment((Fragment) HistoryUtil.btn_back().newInstance());
							} catch (java.lang.InstantiationException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							}
						
			}
		});
		return v;
	}
}
