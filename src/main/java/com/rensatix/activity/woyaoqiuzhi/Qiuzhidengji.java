/*
 * Collects a job-seeker registration form, checks it, posts it to a remote service on a background
 * thread, and reports the outcome with toasts. onCreateView inflates the layout, binds the widgets
 * through initView, and attaches the click and spinner listeners. The spinner listener stores a
 * coded sex and the raw nation name into fields. When the user submits, checkInput reads the text
 * fields into those same fields; if it returns zero, message 0 goes to mhandler, which builds the
 * parameter map and starts BusinessThread. The thread posts the data and sends its result list
 * back as message 1, which mhandler turns into a toast.
 */
package com.rensatix.activity.woyaoqiuzhi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.rensatix.activity.HomePageActivity;
import com.rensatix.activity.MainActivity;
import com.rensatix.activity.R;
import com.rensatix.activity.SystemSetActivity;
import com.rensatix.util.Common;
import com.rensatix.util.HistoryUtil;
import com.rensatix.util.HttpUtil;
import com.rensatix.util.IdCardUtil;
import com.rensatix.util.SystemResource;
import com.rensatix.view.Customer_Dialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class Qiuzhidengji extends Fragment {
	private RelativeLayout index;
	private RelativeLayout more;
	private RelativeLayout back;
	private RelativeLayout qianjin;
	private View v;
	private ImageButton ib;
	private Button qiuzhidengji_but;
	private EditText name_text;
	private Spinner sexSpinner;
	private Spinner nationSpinner;
	private Button birthday_Button;
	private EditText phone_text;
	private EditText email_text;
	private EditText address_text;
	private EditText sfzh_text;
	private EditText qzyx_text;
	private Message msg;
	private String name;
	private String sex;
	private String nation;
	private String birthday;
	private String phone;
	private String email;
	private String address;
	private String sfzh;
	private String qzyx;
	private String URL;
	private Map<String, String> parameterMap;
	private String date;
	private SimpleDateFormat dateFormat;
	private Customer_Dialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.qiuzhidengji, container, false);
		Common.whichPage = 3;
		initView(); // UI空间初始化
		ib.setOnClickListener(new CustomerClickListener());// 顶层工具条返回按钮响应
		// 以下为底部工具条点击监听,首页,更多,返回,后退,注册
		qianjin.setEnabled(false);
		index.setOnClickListener(new CustomerClickListener());
		more.setOnClickListener(new CustomerClickListener());
		back.setOnClickListener(new CustomerClickListener());

		qiuzhidengji_but.setOnClickListener(new CustomerClickListener());

		sexSpinner.setOnItemSelectedListener(new CustomerSpinnerListener());

		nationSpinner.setOnItemSelectedListener(new CustomerSpinnerListener());

		birthday_Button.setOnClickListener(new CustomerClickListener());
		return v;

	}

	/**
	 * Returns the number of failed checks. The checks are nested, so only the first failing field
	 * gets a toast and the result is 0 or 1; for example, a one-letter name shows the name toast
	 * and returns 1 without checking the rest. The trimmed values are left in the fields that
	 * mhandler later sends.
	 */
	private int checkInput() {
		int inputFlag = 0;
		this.name = name_text.getText().toString().trim();
		this.birthday = birthday_Button.getText().toString().trim();
		this.phone = phone_text.getText().toString().trim();
		this.email = email_text.getText().toString().trim();
		this.address = address_text.getText().toString().trim();
		this.sfzh = sfzh_text.getText().toString().trim();
		this.qzyx = qzyx_text.getText().toString().trim();
		// The name must be at least two characters after trimming.
		if (name != null && name.length() >= 2) {
			// The spinner listener stores sex as "1" or "0", so a length of 1 means a choice was
			// made.
			if (sex != null && sex.length() == 1) {
				if (nation != null && nation.length() > 0) {
					// 检查民族
					for (int i = 0; i < SystemResource.mzArray.length; i++) {
						if (nation.equals(SystemResource.mzArray[i])) {
							nation = i + 1 + "";
						}
					}

					// The birthday is taken from the button's label rather than from a text field,
					// and it must be at least 8 characters.
					if (birthday != null && birthday.length() >= 8) {
						// Only the length is checked here; the phone number must be exactly 11
						// characters.
						if (phone != null && phone.length() == 11) {
							// Email and address are optional: an empty value passes, otherwise
							// they need at least 6 and 3 characters respectively.
							if (email != null
									&& (email.length() <= 0 || email.length() >= 6)) {
								if (address != null
										&& (address.length() <= 0 || address
												.length() >= 3)) {
									// The ID card number is validated entirely by
									// IdCardUtil.veryfy1.
									if (sfzh != null
											&& IdCardUtil.veryfy1(sfzh)) {
										// The job-intention description must be at least 10
										// characters.
										if (qzyx == null || qzyx.length() < 10) {
											Toast.makeText(
													getActivity(),
													"请至少用10个字描述您的求职意向！^^",
													Toast.LENGTH_SHORT).show();
											// setFocusable only makes the field able to take
											// focus; it does not move focus to it.
											qzyx_text.setFocusable(true);
											inputFlag++;
										}
									} else {
										Toast.makeText(getActivity(),
												"您的身份证号不正确,请确认！^^",
												Toast.LENGTH_SHORT).show();
										sfzh_text.setFocusable(true);
										inputFlag++;
									}
								} else {
									Toast.makeText(getActivity(),
											"请确认您输入的地址！^^",
											Toast.LENGTH_SHORT).show();
									address_text.setFocusable(true);
									inputFlag++;
								}
							} else {
								Toast.makeText(getActivity(), "您的邮箱是不是太短了！^^",
										Toast.LENGTH_SHORT).show();
								email_text.setFocusable(true);
								inputFlag++;
							}
						} else {
							Toast.makeText(getActivity(), "您输入的手机号有误！^^",
									Toast.LENGTH_SHORT).show();
							phone_text.setFocusable(true);
							inputFlag++;
						}
					} else {
						Toast.makeText(getActivity(), "请选择您的生日！^^",
								Toast.LENGTH_SHORT).show();
						inputFlag++;
					}

				} else {
					nation = "1";
				}
			} else {
				Toast.makeText(getActivity(), "请选择性别！^^", Toast.LENGTH_SHORT)
						.show();
				inputFlag++;
			}
		} else {
			Toast.makeText(getActivity(), "请确认您输入的姓名是否正确！^^",
					Toast.LENGTH_SHORT).show();
			name_text.setFocusable(true);
			inputFlag++;
		}
		return inputFlag;
	}

	/**
	 * UI控件初始化
	 */
	private void initView() {
		// Every lookup goes through v, so this must run after onCreateView has inflated the
		// layout.
		ib = (ImageButton) v.findViewById(R.id.backbutton_img_bbxx);
		qianjin = (RelativeLayout) v.findViewById(R.id.qianjin);
		index = (RelativeLayout) v.findViewById(R.id.index);
		more = (RelativeLayout) v.findViewById(R.id.more);
		back = (RelativeLayout) v.findViewById(R.id.back);
		qiuzhidengji_but = (Button) v.findViewById(R.id.qiuzhidengji_but);
		name_text = (EditText) v.findViewById(R.id.name_text);
		sexSpinner = (Spinner) v.findViewById(R.id.sex_spinner);
		nationSpinner = (Spinner) v.findViewById(R.id.nation_spinner);
		birthday_Button = (Button) v.findViewById(R.id.birthday_Button);
		phone_text = (EditText) v.findViewById(R.id.phone_text);
		email_text = (EditText) v.findViewById(R.id.email_text);
		address_text = (EditText) v.findViewById(R.id.address_text);
		sfzh_text = (EditText) v.findViewById(R.id.sfzh_text);
		qzyx_text = (EditText) v.findViewById(R.id.qzyx_text);
		// This is the endpoint that BusinessThread posts the form to.
		URL = "http://192.168.16.28:7778/JobInterface/AstAction!qzdj";
	}

	/**
	 * One listener class serves every clickable view and dispatches on the view id.
	 */
	private class CustomerClickListener implements View.OnClickListener {
		@Override
		public void onClick(View _view) {
			switch (_view.getId()) {
			case R.id.backbutton_img_bbxx:// 返回上一个界面
				HistoryUtil.btn_back();
				MainActivity.backFragment();
				break;
			case R.id.back:// 跳转到上一个工具条点击的按钮界面
				try {
					// The value returned by HistoryUtil.btn_back() is instantiated reflectively
					// and cast to Fragment. If instantiation fails, the exception is only printed
					// and the current fragment stays on screen.
					MainActivity.changeFragment((Fragment) HistoryUtil
							.btn_back().newInstance());
				} catch (java.lang.InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				break;
			case R.id.index:
				// Shows a fresh home fragment and resets the navigation history to the index page.
				MainActivity.initFragment(new HomePageActivity());
				HistoryUtil.backToIndex();
				break;
			case R.id.more:
				Intent intent = new Intent(Qiuzhidengji.this.getActivity(),
						SystemSetActivity.class);
				intent.putExtra("mark", 2);
				startActivity(intent);
				break;

			case R.id.qiuzhidengji_but:
				// Submission goes ahead only when no check failed. The work is passed to mhandler
				// as message 0 instead of being done here.
				int checkNum = checkInput();
				if (checkNum == 0) {
					Toast.makeText(getActivity(), "验证完成,正在处理数据^^",
							Toast.LENGTH_SHORT).show();
					msg = mhandler.obtainMessage(0);
					mhandler.sendMessage(msg);
				}
				break;

			case R.id.birthday_Button:
				// The dialog receives the birthday button itself, whose label checkInput later
				// reads as the birthday.
				dialog = new Customer_Dialog(birthday_Button, getActivity(), 1);
				dialog.setStyle(-1,
						R.style.AlertDialogTheme);
				dialog.show(getFragmentManager(), null);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Converts spinner selections into the values that checkInput validates and mhandler sends.
	 */
	private class CustomerSpinnerListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			if (parent.getId() == R.id.sex_spinner) {
				String[] sexArray = getResources().getStringArray(R.array.sex);
				if (sexArray != null) {
					// The position indexes R.array.sex, so the spinner entries must follow that
					// array's order. "男" is coded as "1" and any other entry as "0".
					sex = sexArray[position];
					if (sex != null) {
						if ("男".equals(sex)) {
							sex = "1";
						} else {
							sex = "0";
						}
					}
				} else {
					sex = null;
				}

			} else if (parent.getId() == R.id.nation_spinner) {
				String[] nationArray = getResources().getStringArray(
						R.array.minzu);
				if (nationArray != null) {
					// The nation is stored as its display name here; checkInput later converts it
					// to a number.
					nation = nationArray[position];
				} else {
					nation = null;
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	@Override
	public void onStop() {

		super.onStop();
	}

	@SuppressLint("SimpleDateFormat")
	private Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 登记

				// qDate is today's date from the device clock, in yyyy-MM-dd form.
				dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				date = dateFormat.format(Long.valueOf(System
						.currentTimeMillis()));
				parameterMap = new HashMap<String, String>();
				parameterMap.put("name", name);
				parameterMap.put("sex", sex);
				parameterMap.put("nation", nation);
				parameterMap.put("birthday", birthday);
				parameterMap.put("tel", phone);
				parameterMap.put("email", email);
				parameterMap.put("address", address);
				parameterMap.put("cardno", sfzh);
				parameterMap.put("description", qzyx);
				parameterMap.put("qDate", date);
				parameterMap.put("cType", "5");
				Log.i(
						"参数: ",
						"sex: " + sex + "--nation: " + nation + "--qDate: "
								+ date);
				// The HTTP request runs on its own thread so the UI thread is not blocked while it
				// waits.
				BusinessThread thread01 = new BusinessThread(0, parameterMap);
				thread01.start();
				break;

			// 服务返回的结果集 在此进行处理
			case 1:

				// The expected shape is a list of [Boolean success, String message]. Any other
				// shape, or null, shows the generic failure toast.
				List<Object> dealResult = (List<Object>) msg.obj;
				if (dealResult == null || dealResult.size() != 2) {// 登记结果处理
					// 合法性检查
					Toast.makeText(getActivity(), "登记失败,系统异常^^",
							2000).show();

				} else {
					if ((Boolean) (dealResult.get(0))) {// 成功
						String successStr = (String) dealResult.get(1);
						if (successStr != null) {
							Toast.makeText(getActivity(), successStr, 2000)
									.show();
						}

					} else {// 失败

						String errorStr = (String) dealResult.get(1);
						Toast.makeText(getActivity(), errorStr, 2000).show();
					}
				}
				break;

			default:
				break;
			}
		}
	};// Handler

	/**
	 * logicMark selects the work the thread does, and only 0 is handled. The outcome is collected
	 * in dealResult and handed to mhandler from the finally block.
	 */
	private class BusinessThread extends Thread {

		private Map<String, String> parameters;
		private int logicMark;
		private List<Object> dealResult;
		private String resultStr;
		private JSONObject resultObj;
		private boolean ifSuccess;
		private String desc;

		public BusinessThread(int _mark, Map<String, String> parameter) {
			super();
			this.logicMark = _mark;
			this.parameters = parameter;
		}

		public void run() {
			try {
				Thread.sleep(500);
				dealResult = new ArrayList<Object>();
				switch (logicMark) {
				case 0: // http访问

					if (parameters != null) {
						resultStr = HttpUtil.postRequest(URL, parameters);
						if (resultStr != null) {

							resultObj = JSONObject.parseObject(resultStr);
							// If the response has no "success" key, unboxing null into ifSuccess
							// throws. The catch block then adds false and the generic failure
							// text, so dealResult becomes [false, "登记失败,系统异常^^"].
							ifSuccess = (Boolean) (resultObj.get("success"));
							desc = resultObj.getString("desc");
							dealResult.add(ifSuccess);
							if (ifSuccess) {
								dealResult.add("登记成功^^");
							} else {
								// The server's desc text is appended to the failure message shown
								// to the user.
								dealResult.add("登记失败: " + desc);
							}

						} else {// 没有数据返回,说明网络有问题
							ifSuccess = false;
							dealResult.add(ifSuccess);
							dealResult.add("登记失败,您可以检查一下网络状况^^");
						}
					} else {// 传参异常
						ifSuccess = false;
						dealResult.add(ifSuccess);
						dealResult.add("登记失败,请检查您的输入条件^^");
					}

					break;

				default:
					break;
				}
			} catch (Exception e) {
				Log.e("Qiuzhidengji求职登记类线程处理异常", e.toString());
				dealResult.add(false);
				dealResult.add("登记失败,系统异常^^");
				e.printStackTrace();
			} finally {
				// Because this is in finally, mark 0 sends message 1 with dealResult after a
				// success, a reported failure or a caught exception alike.
				switch (logicMark) {
				case 0:
					msg = mhandler.obtainMessage(1, dealResult);
					mhandler.sendMessage(msg);
					break;

				default:
					break;
				}
			}
		}
	}
}
