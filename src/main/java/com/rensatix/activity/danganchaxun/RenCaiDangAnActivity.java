/*
 * A fragment with school, name and ID-card fields whose search button opens CommonWebView, passing
 * the trimmed values and mark 1 in a Bundle. Its navigation controls step back through HistoryUtil
 * and MainActivity or return to the home fragment.
 */
package com.rensatix.activity.danganchaxun;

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
import android.widget.Toast;

import com.rensatix.activity.CommonWebView;
import com.rensatix.activity.HomePageActivity;
import com.rensatix.activity.MainActivity;
import com.rensatix.activity.R;
import com.rensatix.util.HistoryUtil;
import com.rensatix.util.IdCardUtil;

public class RenCaiDangAnActivity extends Fragment {

	private View v;
	private RelativeLayout qianjin;
	private RelativeLayout index;
	private RelativeLayout more;
	private RelativeLayout back;
	private EditText schoolET;
	private EditText userNameET;
	private EditText cardET;
	private Button btn_search;
	/* 返回主界面 */
	private ImageButton backbutton_img_dacx;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.layout_danganchaxun, container, false);
		schoolET = (EditText) v.findViewById(R.id.et_school);
		userNameET = (EditText) v.findViewById(R.id.et_userName);
		cardET = (EditText) v.findViewById(R.id.et_card);
		btn_search = (Button) v.findViewById(R.id.btn_search);
		btn_search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Trimming means a field holding only spaces counts as empty.
				String school = schoolET.getText().toString().trim();
				String userName = userNameET.getText().toString().trim();
				String card = cardET.getText().toString().trim();
				Intent intent = new Intent(getActivity(),CommonWebView.class);
				Bundle bundle = new Bundle();
				bundle.putString("school", school);
				bundle.putString("userName", userName);
				bundle.putInt("mark", 1);
				// At least one field must be non-empty. Example: school blank, name "abc", card
				// blank passes and sends card "". A non-empty card is sent only if
				// IdCardUtil.idcard accepts it; otherwise a toast asks for correction and nothing
				// starts.
				if (school.length() > 0 || userName.length() > 0
						|| card.length() > 0) {
					if (card.length() > 0) {

						/* 身份证验证 */
						if (IdCardUtil.idcard(card)) {
							
							bundle.putString("card", card);
							intent.putExtras(bundle);
							getActivity().startActivity(intent);
						} else {
							Toast.makeText(getActivity(), "身份证号码不合法！请重新填写、提交",
									Toast.LENGTH_LONG).show();
						}
					} else {
						// An empty card is still put in the bundle, as "", so the key is always
						// present.
						bundle.putString("card", "");
						intent.putExtras(bundle);
						getActivity().startActivity(intent);
					}

				} else {
					Toast.makeText(getActivity(), "请填写查询条件!",
							Toast.LENGTH_LONG).show();
				}

			}
		});
		backbutton_img_dacx = (ImageButton) v
				.findViewById(R.id.backbutton_img_dacx);
		backbutton_img_dacx.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Pops one history step and then calls backFragment, discarding btn_back's result;
				// the bottom back button instead passes that result to showHistoryPage.
				HistoryUtil.btn_back();
				MainActivity.backFragment();
			}
		});
		qianjin = (RelativeLayout) v.findViewById(R.id.qianjin);
		qianjin.setEnabled(false);/*设置前进箭头不可点击*/
		index = (RelativeLayout) v.findViewById(R.id.index);
		index.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Same as the home action in DacxActivity: rebuild the home fragment and clear the
				// history.
				MainActivity.initFragment(new HomePageActivity());
				HistoryUtil.backToIndex();
			}
		});
		more = (RelativeLayout) v.findViewById(R.id.more);
		more.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {

			}
		});
		back = (RelativeLayout) v.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				MainActivity.showHistoryPage(HistoryUtil.btn_back());
			}
		});
		return v;
	}
}
