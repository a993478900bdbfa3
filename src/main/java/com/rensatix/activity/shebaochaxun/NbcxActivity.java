/*
 * Collects an identity number and opens the Nbcx result fragment with it. The number can be
 * remembered in SharedPreferences "SP" under "nb_idcard". On open, a saved value fills the field
 * and checks the box; checking the box saves the current text, and unchecking removes it. The
 * search button passes the text to Nbcx as the "id" argument only when IdCardUtil.idcard accepts
 * it. The bottom bar leads home, to settings and back through HistoryUtil, with the forward item
 * disabled.
 */
package com.rensatix.activity.shebaochaxun;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.rensatix.activity.HomePageActivity;
import com.rensatix.activity.MainActivity;
import com.rensatix.activity.R;
import com.rensatix.activity.SystemSetActivity;
import com.rensatix.util.Common;
import com.rensatix.util.HistoryUtil;
import com.rensatix.util.IdCardUtil;

public class NbcxActivity extends Fragment{
	private View v;
	Button bt;
	EditText et1;
	EditText et2;
	CheckBox cb;
	private RelativeLayout index;
	private RelativeLayout back;
	private RelativeLayout qianjin;
	private RelativeLayout more;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		v = inflater.inflate(R.layout.nongbaosearch, container, false);
		
		final SharedPreferences sp;
        final SharedPreferences.Editor editor;

        sp = getActivity().getSharedPreferences("SP", 0);
        editor = sp.edit();
        // A stored false is reset to true; an absent key reads as true and is left unset.
        if (sp.getBoolean("BOOLEAN_KEY", true) == false) {
            editor.putBoolean("BOOLEAN_KEY", true);
            editor.commit();
        }
        cb=(CheckBox) v.findViewById(R.id.checkBox2);
        // Records this screen as page 3 in the shared Common.whichPage.
        Common.whichPage =3;
        
        et1=(EditText) v.findViewById(R.id.editText2_nbsearch);
        // An absent key reads as "", which leaves the field empty and the box unchecked.
        if (sp.getString("nb_idcard", "") != null && ! sp.getString("nb_idcard", "") .equals("")) {
			et1.setText(sp.getString("nb_idcard", "").toString());
			// This runs before the listener is attached, so restoring the saved value does not
			// write the preference again.
			cb.setChecked(true);
		}
        else {
			cb.setChecked(false);
		}
        bt=(Button) v.findViewById(R.id.button1_nbsearch);
        ImageButton ib = (ImageButton) v.findViewById(R.id.backbutton_img_nbsearch);
		ib.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// HistoryUtil.btn_back is called with its result discarded, then the previous
				// fragment is shown.
				HistoryUtil.btn_back();
				MainActivity.backFragment();
			}
		});
		
		/*
		 * 设置CheckBox的选中和未选中的监听；当选中时，判断文本框是否具有数据，有的话，就将其设置进SharePreference
		 * 没有就提示用户；当没有选中的时候，就将SharePreference里面的对应的数值删除
		 * */
	    cb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
	        @Override
	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {  
	            // Checking with an empty field shows a toast and calls setChecked(false). That
	            // reruns this listener with isChecked false, which removes the key, so nothing is
	            // saved. When checking succeeds, setChecked(true) leaves the state unchanged.
	            if (isChecked) {

					if (et1.getText().toString() != null && et1.getText().toString().equals("") == false) {
						editor.putString("nb_idcard", et1.getText().toString());	               
					 	editor.commit();
					 	cb.setChecked(true);
					}
					else {
						Toast.makeText(getActivity(), "身份证为空！不能设置", Toast.LENGTH_SHORT).show();
						cb.setChecked(false);
					}
	            }  
	            else {
					editor.remove("nb_idcard");
					editor.commit();
					cb.setChecked(false);
				}
	        }  
	    });
		
		/*
		 * 设置按钮的监听，判断是否有数据为空，或者是是否输入了合法的身份证号，如果满足要求，则传递给下一个界面<br />
		 * 如果不满足要求则显示提示
		 * */
		bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new Nbcx is built on each click but shown only if the text passes
				// IdCardUtil.idcard; Nbcx reads the text from the "id" key.
				Nbcx na = new Nbcx();
				Bundle bundle = new Bundle();
				if (IdCardUtil.idcard(et1.getText().toString())) {
					bundle.putString("id", et1.getText().toString());
				    na.setArguments(bundle);
					MainActivity.changeFragment(na);
				}
				else {
					Toast.makeText(getActivity(), "身份证号码不合法或提交内容有空！请重新提交", Toast.LENGTH_LONG).show();
				}
			}
		});		
		qianjin=(RelativeLayout) v.findViewById(R.id.qianjin);
		// The forward item is disabled on this screen.
		qianjin.setEnabled(false);
		index=(RelativeLayout) v.findViewById(R.id.index);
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
				Intent intent=new Intent(getActivity(), SystemSetActivity.class);
				intent.putExtra("mark", 2);
				startActivity(intent);
			}
		});
		back=(RelativeLayout) v.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				try
				{
					// The class returned by HistoryUtil.btn_back is instantiated by reflection.
					// Instantiation failures are only logged, and then no fragment change happens.
					MainActivity.changeFragment(((Fragment) HistoryUtil.btn_back().newInstance()));
						
				} catch (java.lang.InstantiationException e)
				{
					e.printStackTrace();
				} catch (IllegalAccessException e)
				{
					e.printStackTrace();
				}
			}
		});
		return v;
	}
}
