/*
 * Shows a keyword entry screen and, when a search is made, opens MoHu with the typed text as its
 * "keyWord" argument. Before switching fragments, the search button calls HistoryUtil.item_forward
 * with this class. The bottom bar offers home, settings and back actions based on HistoryUtil, and
 * its forward button is disabled.
 */
package com.rensatix.activity.niwenwoda;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.rensatix.activity.HomePageActivity;
import com.rensatix.activity.MainActivity;
import com.rensatix.activity.R;
import com.rensatix.activity.SystemSetActivity;
import com.rensatix.util.Common;
import com.rensatix.util.HistoryUtil;

public class MoHuSearch extends Fragment{
	private ImageButton _backbutton_img_mhsearch;
	private Button _button1_mhsearch;
	private EditText _editText2_mhsearch;	
	private RelativeLayout back,index,more;
	private RelativeLayout qianjin;	
	private View v; 
	private String keyWord;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		v=inflater.inflate(R.layout.mohuchaxun, container, false);		
		// Sets the same whichPage value as MoHu.
		Common.whichPage=3;
		_editText2_mhsearch=(EditText) v.findViewById(R.id.editText2_mhsearch);
		_button1_mhsearch=(Button)v.findViewById(R.id.button1_mhsearch);
		_backbutton_img_mhsearch=(ImageButton) v.findViewById(R.id.backbutton_img_mhsearch);
		_backbutton_img_mhsearch.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				HistoryUtil.btn_back();
				MainActivity.backFragment();
			}
		});
		_button1_mhsearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				keyWord=_editText2_mhsearch.getText().toString();				
				// An empty field does nothing: no fragment is created and HistoryUtil is not
				// touched.
				if (!(keyWord==null || "".equals(keyWord))) {
					Bundle _bundle=new Bundle();
					_bundle.putString("keyWord", keyWord);
					MoHu _moHu=new MoHu();
					_moHu.setArguments(_bundle);
					// item_forward is called with this class before changeFragment, so HistoryUtil
					// is updated before MoHu is shown.
					HistoryUtil.item_forward(MoHuSearch.class);
					MainActivity.changeFragment(_moHu);
				}
			}
		});
		qianjin=(RelativeLayout) v.findViewById(R.id.qianjin);		
		qianjin.setEnabled(false);
		index = (RelativeLayout) v.findViewById(R.id.index);
		index.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				MainActivity.initFragment(new HomePageActivity());
				HistoryUtil.backToIndex();
			}
		});	
		more=(RelativeLayout) v.findViewById(R.id.more);
		more.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(getActivity(),SystemSetActivity.class);
	      		intent.putExtra("mark", 2);
	      		startActivity(intent);
			}
		});
		back=(RelativeLayout) v.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				try {
					// Instantiates what HistoryUtil.btn_back() returns and shows it; a reflection
					// exception is only printed, and the screen stays.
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
