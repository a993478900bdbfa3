/*
 * Builds one of several dialogs, chosen by DIALOG_MARK, and each constructor fills only the fields
 * its mode reads. Mode 1 is a date picker that writes into a caller's button. Modes 2, 3 and 4 are
 * keyword searches, and mode 5 is a pick list that writes text and a tag into a caller's TextView.
 * Mode 6 is a wait message with an optional progress bar. Each search mode checks its required
 * input, dismisses itself and hands a new SearchResult to MainActivity.changeFragment. The
 * overridden dismiss lets repeated or early calls pass harmlessly.
 */
package com.rensatix.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rensatix.activity.MainActivity;
import com.rensatix.activity.R;
import com.rensatix.activity.search.SearchResult;
import com.rensatix.array.MyAdapter;
import com.rensatix.util.SystemResource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({ "ValidFragment", "CutPasteId", "InflateParams" })
public class Customer_Dialog extends DialogFragment {
	private View view;

	private Activity act;

	private Button datePickButton;

	// Selects the layout and behaviour in onCreateView; every constructor overwrites the default
	// of 1, and a value outside 1 to 6 returns a null view.
	private int DIALOG_MARK = 1;

	private String title;

	// Chooses the logo in mode 2 and is passed on to SearchResult; it stays 0 when the constructor
	// does not set it, and 0 matches no logo case.
	private int functionMark;

	// Shared by the search listeners of modes 2, 3 and 4, and overwritten from the input field on
	// each search click.
	private String keyWord = "";

	// Changes only when a mode-2 radio button is checked, so a search made without picking a range
	// sends the initial 1.
	private int dateRange = 1;

	// Indexed by list position in mode 5; the entry at the clicked position becomes the TextView's
	// text.
	private List<String> zhaoPinDataList;

	private TextView zhaoPinSelectView;

	// Must line up index by index with zhaoPinDataList, because the same click position selects
	// the tag.
	private List<String> keyDataList;

	private String depCode;

	// Read only by mode 6 to show or hide the progress bar.
	private boolean isShowProgressBar;

	// Set by modes 3 and 4 just before building their SearchResult.
	private String contentType;

	// Read and written only through the getter and setter below.
	private String zhaoPinListSelectContent;

	// Mode 3 compares this with "yaofang" to choose its hint, logo and content type.
	private String functionStr;

	// Stores title and functionStr, the fields mode 3 reads, along with the activity.
	public Customer_Dialog(String _title, FragmentActivity _activity, int _mark, String _functionStr) {
		this.title = _title;
		this.act = _activity;
		this.DIALOG_MARK = _mark;
		this.functionStr = _functionStr;
	}

	// datePickButton receives the confirmed date in mode 1, so it must be non-null before the
	// confirm button is pressed.
	public Customer_Dialog(Button _birthday_Button, FragmentActivity _activity, int _mark) {
		this.datePickButton = _birthday_Button;
		this.act = _activity;
		this.DIALOG_MARK = _mark;
	}

	// Leaves act null; mode 6 reads only title and isShowProgressBar.
	public Customer_Dialog(String _message, int _mark, boolean _isShowBar) {
		this.DIALOG_MARK = _mark;
		this.title = _message;
		this.isShowProgressBar = _isShowBar;
	}

	// The activity argument is not stored, so act stays null with this constructor.
	public Customer_Dialog(String _title, FragmentActivity _activity, int _mark, int _funcionMark) {
		this.DIALOG_MARK = _mark;
		this.title = _title;
		this.functionMark = _funcionMark;
	}

	// Supplies depCode, which mode 4 passes to SearchResult together with the keyword map.
	public Customer_Dialog(FragmentActivity _activity, int _mark, String _depCode) {
		this.act = _activity;
		this.DIALOG_MARK = _mark;
		this.depCode = _depCode;
	}

	// Pick-list constructor; a click sets both the text and the tag taken from the two lists at
	// the same position.
	public Customer_Dialog(FragmentActivity _activity, int _mark, String _title, int _functionMark,
			List<String> _dataList, List<String> keyDataList, TextView _textView) {
		this.act = _activity;
		this.DIALOG_MARK = _mark;
		this.title = _title;
		this.functionMark = _functionMark;
		this.zhaoPinDataList = _dataList;
		this.keyDataList = keyDataList;
		this.zhaoPinSelectView = _textView;
	}

	// Same as the constructor above but without keys, so a selection sets only the text.
	public Customer_Dialog(FragmentActivity _activity, int _mark, String _title, int _functionMark,
			List<String> _dataList, TextView _textView) {
		this.act = _activity;
		this.DIALOG_MARK = _mark;
		this.title = _title;
		this.functionMark = _functionMark;
		this.zhaoPinDataList = _dataList;
		this.zhaoPinSelectView = _textView;
	}

	/**
	 * The list screens dismiss their wait dialog after every page, also when it is already gone;
	 * this support library's DialogFragment fails on a second dismiss, so only a shown dialog is
	 * dismissed.
	 */
	@Override
	public void dismiss() {
		if (isAdded()) {
			super.dismiss();
		}
	}

	/**
	 * 装载布局方法主入口
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		switch (DIALOG_MARK) {
		case 1:
			view = inflater.inflate(R.layout.dialog_birthday, container, false);
			final DatePicker picker = (DatePicker) view.findViewById(R.id.dateselect_datepicker);
			Button close = (Button) view.findViewById(R.id.close_button);
			Button queding = (Button) view.findViewById(R.id.queding_button);
			close.setOnClickListener(new CustomerClickListener());
			queding.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// DatePicker months are zero-based, hence the +1; the parts are not
					// zero-padded, so year Y, month index 0 and day 5 give Y-1-5.
					String birthday = picker.getYear() + "-" + (picker.getMonth() + 1) + "-"
							+ picker.getDayOfMonth();
					datePickButton.setText((birthday == null || birthday.length() <= 0) ? "1990-09-09":birthday);
					Customer_Dialog.this.dismiss();
				}
			});
			break;
		case 2:
			view = inflater.inflate(R.layout.dialog_searchnews, container, false);
			final ImageButton logo = (ImageButton) view.findViewById(R.id.logo);
			TextView dialogTitle_textView = (TextView) view.findViewById(R.id.dialogTitle_textView);
			Button close_button = (Button) view.findViewById(R.id.close_button);
			final EditText keyWord_text = (EditText) view.findViewById(R.id.keyWord_text);
			Button date_button = (Button) view.findViewById(R.id.date_button);
			final ScrollView dateSelect_scrollView = (ScrollView) view
					.findViewById(R.id.dateSelect_scrollView);
			RadioGroup dateSelect_radioGroup = (RadioGroup) view
					.findViewById(R.id.dateSelect_radioGroup);
			final TextView notice_textView = (TextView) view.findViewById(R.id.notice_textView);
			Button search_button = (Button) view.findViewById(R.id.search_button);
			// Maps function codes to logos; an unmatched code keeps the layout's own background.
			switch (functionMark) {
			case 201:
				logo.setBackgroundResource(R.drawable.chuangyedongtai);
				break;
			case 440:
				logo.setBackgroundResource(R.drawable.chuangyepeixun);
				break;
			case 443:
				logo.setBackgroundResource(R.drawable.chuangyezhengce);
				break;
			case 394:
				logo.setBackgroundResource(R.drawable.chuangyexiangmu);
				break;
			case 251:
				logo.setBackgroundResource(R.drawable.zixungonggao);
				break;
			case 252:
				logo.setBackgroundResource(R.drawable.png_peixunbaoming);
				break;
			case 250:
				logo.setBackgroundResource(R.drawable.png_zhongcaigonggao);
				break;
			case 200:
				logo.setBackgroundResource(R.drawable.chuangyezhengce);
				break;
			case 280:
				logo.setBackgroundResource(R.drawable.zixungonggao);
				break;
			case 281:
				logo.setBackgroundResource(R.drawable.dingdianpeixun);
				break;
			case 392:
				logo.setBackgroundResource(R.drawable.chuangyedongtai);
				break;
			case 202:
				logo.setBackgroundResource(R.drawable.png_chengjichaxun);
				break;
			}
			close_button.setOnClickListener(new CustomerClickListener());
			// A title is used only when it has more than one character; otherwise the default
			// heading is shown.
			dialogTitle_textView.setText((title != null && title.length() > 1) ? title : " 检 索");
			date_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Toggles the date range list between shown and gone on each press.
					if (dateSelect_scrollView.isShown()) {
						dateSelect_scrollView.setVisibility(View.GONE);
					} else {
						dateSelect_scrollView.setVisibility(View.VISIBLE);
					}
				}
			});
			dateSelect_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Translates the checked radio id into a SystemResource range constant; an
					// unknown id leaves dateRange unchanged.
					switch (checkedId) {
					case R.id.oneWeek_radioBut:
						dateRange = SystemResource.ONEWEEK;
						break;
					case R.id.twoWeeks_radioBut:
						dateRange = SystemResource.TWOWEEK;
						break;
					case R.id.oneMonth_radioBut:
						dateRange = SystemResource.ONEMONTH;
						break;
					case R.id.ThreeMonths_radioBut:
						dateRange = SystemResource.THREEMONTH;
						break;
					case R.id.sixMonths_radioBut:
						dateRange = SystemResource.SIXMONTH;
						break;
					case R.id.oneYear_radioBut:
						dateRange = SystemResource.ONEYEAR;
						break;
					case R.id.manyYears_radioBut:
						dateRange = SystemResource.MANYYEAR;
						break;
					default:
						break;
					}
				}
			});
			search_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					keyWord = keyWord_text.getText().toString();
					// Empty input shows a notice and keeps the dialog open; otherwise the dialog
					// is dismissed before the result fragment replaces the screen.
					if (keyWord == null || keyWord.length() <= 0) {
						notice_textView.setText("提示：您必须输入关键词");
					} else {
						Customer_Dialog.this.dismiss();
						SearchResult result = new SearchResult(keyWord, dateRange, functionMark,
								title, "snews");
						MainActivity.changeFragment(result);
					}
				}
			});
			break;
		case 3:
			view = inflater.inflate(R.layout.dialog_searchhospital, container, false);
			final ImageButton h_logo = (ImageButton) view.findViewById(R.id.logo);
			TextView h_dialogTitle_view = (TextView) view.findViewById(R.id.dialogTitle_textView);
			Button h_close_button = (Button) view.findViewById(R.id.close_button);
			Button h_fujin_button = (Button) view.findViewById(R.id.fujin_button);
			final EditText h_keyWord_text = (EditText) view.findViewById(R.id.keyWord_text);
			final TextView h_notice_textView = (TextView) view
					.findViewById(R.id.notice_textView);
			Button h_search_button = (Button) view.findViewById(R.id.search_button);
			h_close_button.setOnClickListener(new CustomerClickListener());
			// 判断药房定点还是机构定点
			if (this.functionStr != null && "yaofang".equals(functionStr)) {
				h_keyWord_text.setHint("关键词（如: 天颐药房）");
				h_fujin_button.setText("附近（药房）");
				h_logo.setBackgroundResource(R.drawable.yibaodingdianyaofang);
				contentType = "ddyf";
			} else {
				h_logo.setBackgroundResource(R.drawable.yibaodingdianjigou);
				contentType = "ddjg";
			}
			h_dialogTitle_view.setText((title != null && title.length() > 1) ? title : "检索");
			h_search_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					keyWord = h_keyWord_text.getText().toString();
					if (keyWord == null || keyWord.length() <= 0) {
						h_notice_textView.setText("提示：您必须输入关键词");
					} else {
						Customer_Dialog.this.dismiss();
						// This SearchResult constructor takes no date range or function code.
						SearchResult result = new SearchResult(keyWord, title, contentType);
						MainActivity.changeFragment(result);
					}
				}
			});
			h_fujin_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

				}
			});
			break;
		case 5:// 用于处理企业招聘项目
			// Any exception during inflation or list setup is logged; if inflation itself fails,
			// view keeps its earlier value, which is null on first creation.
			try {
				view = inflater.inflate(R.layout.dialog_zhaopin, container, false);
				Button closeButton = (Button) view.findViewById(R.id.zhaopin_dialogclose_but);
				TextView title = (TextView) view.findViewById(R.id.zhaopin_dialog_textView);
				ListView dialogListView = (ListView) view.findViewById(R.id.zhaopin_dialog_listview);
				// The local TextView named title hides the field, so the field has to be reached
				// through this.title.
				title.setText(this.title);
				closeButton.setOnClickListener(new CustomerClickListener());
				dialogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// When the data list is null or empty, a click does nothing and the dialog
						// stays open.
						if (zhaoPinDataList != null && zhaoPinDataList.size() > 0) {
							zhaoPinSelectView.setText(zhaoPinDataList.get(position));
							if (keyDataList != null && keyDataList.size() > 0) {
								zhaoPinSelectView.setTag(keyDataList.get(position));
							}
							Customer_Dialog.this.dismiss();
						}
					}
				});
				MyAdapter zhaoPinAdapter = new MyAdapter(act, zhaoPinDataList, 2, -1);
				dialogListView.setAdapter(zhaoPinAdapter);
			} catch (Exception e) {
				Log.e("Customer_Dialog 处理企业招聘对话框异常", e.getMessage());
			}
			break;
		case 4:
			view = inflater.inflate(R.layout.dialog_searchgaikuangku, container, false);
			final Button g_close_button = (Button) view.findViewById(R.id.close_button);
			final EditText g_keyWord_danwei_text = (EditText) view.findViewById(R.id.keyWord_danwei_text);
			EditText g_keyWord_gaiyao_text = (EditText) view.findViewById(R.id.keyWord_gaiyao_text);
			EditText g_keyWord_chengguo_text = (EditText) view.findViewById(R.id.keyWord_chengguo_text);
			EditText g_keyWord_shuju_text = (EditText) view.findViewById(R.id.keyWord_shuju_text);
			EditText g_keyWord_plan_text = (EditText) view.findViewById(R.id.keyWord_plan_text);
			final TextView g_notice_textView = (TextView) view
					.findViewById(R.id.notice_textView);
			final Button g_search_button = (Button) view.findViewById(R.id.search_button);
			g_close_button.setOnClickListener(new CustomerClickListener());
			// Created once per view and reused across clicks, so each search overwrites the same
			// "danwei" entry.
			final Map<String, String> keyWordMap = new HashMap<String, String>();
			g_search_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					keyWord = g_keyWord_danwei_text.getText().toString();
					if (keyWord == null || keyWord.length() <= 0) {
						g_notice_textView.setText("提示：您必须输入关键词");
					} else {
						Customer_Dialog.this.dismiss();
						// Dismissal happens before the map is filled; the listener still holds its
						// references, so the search continues after the dialog closes.
						keyWordMap.put("danwei", keyWord);
						contentType = "gkk";
						SearchResult result = new SearchResult(keyWordMap, contentType, depCode);
						MainActivity.changeFragment(result);
					}
				}
			});
			break;
		case 6:// 用于处理数据交换时进度条
			// Inflated with no parent, so no container layout parameters are applied to the root
			// view.
			view = inflater.inflate(R.layout.dialog_progress, null);
			TextView dataLoad_text = (TextView) view.findViewById(R.id.dataLoad_text);
			ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.dataload_progressbar);
			if ((isShowProgressBar)) {
				progressBar.setVisibility(View.VISIBLE);
			} else {
				progressBar.setVisibility(View.GONE);
			}
			// Unlike the search titles, a one-character message is accepted here, because the
			// check is length greater than 0.
			dataLoad_text.setText((title != null && title.length() > 0) ? title
					: "处理中,请稍等……");
			break;
		}
		return view;
	}

	// Both close-button ids dismiss the dialog; clicks from any other view are ignored.
	private class CustomerClickListener implements android.view.View.OnClickListener {
		public void onClick(View _view) {
			switch (_view.getId()) {
			case R.id.close_button:
				Customer_Dialog.this.dismiss();
				break;
			case R.id.zhaopin_dialogclose_but:
				Customer_Dialog.this.dismiss();
				break;
			default:
			}
		}
	}

	// Returns whatever the setter last stored, or null if it has never been set.
	public String getZhaoPinListSelectContent() {
		return zhaoPinListSelectContent;
	}

	public void setZhaoPinListSelectContent(String zhaoPinListSelectContent) {
		this.zhaoPinListSelectContent = zhaoPinListSelectContent;
	}
}
