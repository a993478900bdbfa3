/*
 * Shows a search form for policy documents, with two spinners, an optional date, a keyword box and
 * a toolbar. On a complete search it packs the form into a Bundle and hands it to a new Zcfg
 * fragment. The date format follows the static CustomerDatePicker.DATEPICKER_TYPE. The year and
 * month checkboxes in onClick write that type, and the date-field listener reads it on every open.
 * The toolbar buttons move through the history kept by HistoryUtil and the fragment switching done
 * by MainActivity.
 */
package com.rensatix.activity.niwenwoda;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.rensatix.activity.HomePageActivity;
import com.rensatix.activity.MainActivity;
import com.rensatix.activity.MoreNewsOrNotices;
import com.rensatix.activity.R;
import com.rensatix.activity.SystemSetActivity;
import com.rensatix.util.Common;
import com.rensatix.util.HistoryUtil;
import com.rensatix.view.CustomerDatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@SuppressLint("SimpleDateFormat")
public class ZcfgSearch extends Fragment implements OnClickListener {
	private Spinner sp1, sp2;
	private CheckBox selectByYear_check, selectByMonth_check;
	private TextView tv, tView;
	private EditText et;
	private Button bt;
	/**
	 * Placeholder entry of both spinners; the search button refuses to navigate while either
	 * spinner still shows it.
	 */
	private String defaultString = "请点击选择";
	private View v;
	private ImageButton ib;
	
	static final int DATE_PICKER_ID = 0;

	/**
	 * Holds the last picked year and month; its values seed the next picker, so reopening it
	 * starts at the previous choice.
	 */
	private Calendar mCalendar;

	private final String NOTICE_VERSION_STR = " 提示：按年或月检索功能只支持3.0以上的系统";

	private final String NOTICE_CONDITIONS_STR = " 提示：请完善检索条件 ^^";

	
	// 当前版本的API
	private int version;

	private RelativeLayout back, qianjin, index, more;
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat dateFormat;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater
				.inflate(R.layout.niwenwoda_zcfg_search, container, false);
		// Marks this screen in the shared Common.whichPage as page 3 for other code that reads it.
		Common.whichPage = 3;

		mCalendar = Calendar.getInstance();

		version = Common.toGetAPI_Version();
		initView();

		// 判断API版本切换提示
		if (version > 10) {
			// On API levels above 10 the checkboxes mirror the static type, 1 meaning month and 2
			// meaning year, so the choice carries over when this fragment is created again.
			if (CustomerDatePicker.DATEPICKER_TYPE == 1) {
				selectByMonth_check.setChecked(true);
				selectByYear_check.setChecked(false);
			} else if (CustomerDatePicker.DATEPICKER_TYPE == 2) {
				selectByMonth_check.setChecked(false);
				selectByYear_check.setChecked(true);
			}
		} else {
			// On API 10 and below both boxes are disabled, and the date listener below always uses
			// the year-month pattern.
			selectByMonth_check.setEnabled(false);
			selectByYear_check.setEnabled(false);
		}
		selectByYear_check.setOnClickListener(this);
		selectByMonth_check.setOnClickListener(this);

		// 选择文件发布日期
		tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The pattern is chosen again on each click, so a checkbox change applies to the
				// next pick: type 1 shows year and month, type 2 only the year.
				if (version > 10) {
					if (CustomerDatePicker.DATEPICKER_TYPE == 1) {
						dateFormat = new SimpleDateFormat("yyyy-MM");
					} else if (CustomerDatePicker.DATEPICKER_TYPE == 2) {
						dateFormat = new SimpleDateFormat("yyyy");
					}
				} else {
					dateFormat = new SimpleDateFormat("yyyy-MM");
				}

				// 显示日期选择对话框
				CustomerDatePicker datePicker = new CustomerDatePicker(
						getActivity(), new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// Only year and month are stored; the day keeps its old value, and
								// neither pattern displays it.
								mCalendar.set(Calendar.YEAR, year);
								mCalendar.set(Calendar.MONTH, monthOfYear);
								tv.setText(dateFormat.format(mCalendar
										.getTime()));
							}
						}, mCalendar.get(Calendar.YEAR), mCalendar
								.get(Calendar.MONTH), mCalendar
								.get(Calendar.DAY_OF_MONTH));
				datePicker.show();

			}

		});

		bt.setOnClickListener(new OnClickListener() {

			// This bundle belongs to the listener and is reused on every click; each key is
			// rewritten before each navigation, so no value from an earlier search remains.
			Bundle b = new Bundle();

			@Override
			public void onClick(View v) {

				// 判断是否完善检索条件
				if (sp1.getSelectedItem().toString().equals(defaultString)
						|| sp2.getSelectedItem().toString()
								.equals(defaultString)) {
					// The hint line is reused for this notice, replacing the version notice set in
					// initView.
					tView.setText(NOTICE_CONDITIONS_STR);
				} else {
					b.putString("shiyongfanwei", sp1.getSelectedItem()
							.toString());
					b.putString("xiaolidengji", sp2.getSelectedItem()
							.toString());
					// With no picked date the date key is still sent, as empty text, so the
					// receiver always finds it.
					if (!tv.getText().toString().equals("选择日期")) {
						b.putString("fawenriqi", tv.getText().toString());
					} else {
						b.putString("fawenriqi", "");

					}
					b.putString("guanjianzi", et.getText().toString());
					Zcfg zcfg = new Zcfg();
					zcfg.setArguments(b);
					// This screen is recorded in history before switching, so the back button on
					// the results page can return here.
					HistoryUtil.item_forward(ZcfgSearch.class);
					MainActivity.changeFragment(zcfg);
				}
			}
		});

		ib.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Pops the history entry and the fragment stack together, keeping the two in step.
				HistoryUtil.btn_back();
				MainActivity.backFragment();
			}
		});

		qianjin = (RelativeLayout) v.findViewById(R.id.qianjin);
		// Forward navigation is turned off on this screen.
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
				Intent intent = new Intent(getActivity(),
						SystemSetActivity.class);
				// The extra "mark" = 2 tells SystemSetActivity which caller opened it.
				intent.putExtra("mark", 2);
				startActivity(intent);

			}

		});

		back = (RelativeLayout) v.findViewById(R.id.back);

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					// btn_back yields a class whose new instance is shown. When Common.NEWS_TYPE
					// is R.id.zhengce that instance is cast to MoreNewsOrNotices first. Any
					// failure, a bad cast included, is only logged, and the screen stays put.
					Fragment tmpFragment = (Fragment) HistoryUtil.btn_back()
							.newInstance();
					if (tmpFragment != null) {
						if (Common.NEWS_TYPE == R.id.zhengce) {
							MoreNewsOrNotices moreFragment = (MoreNewsOrNotices) tmpFragment;
							MainActivity.changeFragment(moreFragment);
						} else {
							MainActivity.changeFragment(tmpFragment);
						}
					}
				} catch (java.lang.InstantiationException e) {
					Log.e("政策法规后退异常InstantiationException", e.getMessage());
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					Log.e("政策法规后退异常IllegalAccessException", e.getMessage());
					e.printStackTrace();
				} catch (Exception e) {
					Log.e("政策法规后退异常Exception", e.getMessage());
				}
			}
		});

		return v;
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		sp1 = (Spinner) v.findViewById(R.id.spinner1_nwwd_zcfg_search);
		sp2 = (Spinner) v.findViewById(R.id.spinner2_nwwd_zcfg_search);

		selectByYear_check = (CheckBox) v
				.findViewById(R.id.selectByYear_check);
		selectByMonth_check = (CheckBox) v
				.findViewById(R.id.selectByMonth_check);

		tv = (TextView) v.findViewById(R.id.textView1_nwwd_zcfg_search);

		et = (EditText) v.findViewById(R.id.editText1_nwwd_zcfg_search);

		bt = (Button) v.findViewById(R.id.button1_nwwd_zcfg_search);

		tView = (TextView) v.findViewById(R.id.textview_nwwd_zcfg_search);
		// This version notice stays until a search attempt with incomplete conditions replaces it.
		tView.setText(NOTICE_VERSION_STR);
		ib = (ImageButton) v.findViewById(R.id.backbutton_img_search_nwwd);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		// A checkbox toggles itself before this runs, so the boxes act as a pair only when the
		// other one is checked. Say month is checked and the user taps year: year becomes checked,
		// month is cleared and the type becomes 2. Tapping an already checked box just unchecks it
		// and leaves the type unchanged.
		switch (v.getId()) {
		case R.id.selectByYear_check:
			if (selectByMonth_check.isChecked()) {
				selectByMonth_check.setChecked(false);
				CustomerDatePicker.DATEPICKER_TYPE = 2;
			}
			break;
		case R.id.selectByMonth_check:
			if (selectByYear_check.isChecked()) {
				selectByYear_check.setChecked(false);
				CustomerDatePicker.DATEPICKER_TYPE = 1;
			}
			break;
		default:
			break;
		}
	}
	
}
