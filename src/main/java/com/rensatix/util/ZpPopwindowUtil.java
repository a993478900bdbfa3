/*
 * Shows a full-screen job-detail popup for one position ID and, from it, a login/register popup
 * that can apply for that position. Every network step goes the same way: a UI handler sets the
 * shared URL field and paramsMap, posts a request code to `handler`, `handler` starts a
 * `BusinessThread`, and the thread posts the HTTP reply back under the matching response code.
 * `handler` then parses the reply with fastjson, updates the views and swaps the progress dialog
 * in `noticeDialog` for a result dialog. Failures are funnelled into the single
 * `DATE_HANDLE_ERROR` path. `showPopWindow` must run first, because it creates the lists, map and
 * `fragment` that the other methods and the handler use.
 */
package com.rensatix.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.rensatix.activity.R;
import com.rensatix.activity.woyaoqiuzhi.model.JCb21ForDetail;
import com.rensatix.view.Customer_Dialog;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**  
* Description:  该工具类主要处理职位详情的PopupWindow,设置相应的布局,处理对应的事件  
* 
*/
@SuppressLint({ "InflateParams", "HandlerLeak", "UseValueOf", "SimpleDateFormat" })
public class ZpPopwindowUtil      
{
	/**
	 * 
	 * ZP_detail_gangwei:岗位
	 * ZP_detail_gongsi:公司
	 * ZP_detail_didian:地点
	 * ZP_detail_wenhua:文化
	 * ZP_detail_yuexin:月薪
	 * ZP_detai_publishTime_date:发布日期
	 * ZP_detai_stopTime_date:截止日期
	 * ZP_detail_renshu:招聘人员(人数)
	 * ZP_detai_jingyan_count:工作经验(年)
	 * ZP_detai_age_count:期望年龄(岁)
	 * ZP_detai_fuli_detail:福利
	 * positionDetail：对应职位详情
	 * positionID：特定职位ID
	 * ZP_detail_require_content：要求的学习能力等
	 * 
	 */
	private TextView ZP_detail_gangwei,ZP_detail_gongsi,ZP_detail_didian,ZP_detail_wenhua,ZP_detail_yuexin,ZP_detai_publishTime_date
						,ZP_detai_stopTime_date,ZP_detail_renshu,ZP_detai_jingyan_count,ZP_detai_age_count,ZP_detai_fuli_detail
						,ZP_detail_require_content;
	// Rebuilt from scratch each time a detail reply is parsed, so it only ever holds the last
	// loaded position.
	private JCb21ForDetail positionDetail;
	// Sent as the "id" parameter both when loading the details and when applying for the position.
	private long positionID;
	/**
	 * 
	 * zhaopin_detail_shenqing_but:申请职位按钮
	 * 
	 */
	private Button zhaopin_detail_shenqing_but;
	/**
	 * paramsMap:访问链接的有关键值对
	 * msg:handler消息传递实体
	 * 
	 */
	private Map<String, String> paramsMap;
	// Holds the last message built, whether on the UI thread or by a worker thread; each send
	// obtains a fresh message first.
	private Message msg;
	// Request codes are even and each reply code is the request plus one (0→1, 2→3, 4→5); request
	// codes start work, reply codes carry the server text in `msg.obj`.
	private final static int SHOW_GET_DATE_NOTICE=0,HANDLER_GET_DATE=1,LOGIN=2,HANDLER_LOGIN=3,REGISTER=4,HANDLER_REGISTER=5,DATE_HANDLE_ERROR=9;
	// Set by `showPopWindow`; the handler shows every result dialog through this fragment's
	// manager, so it must be set before any reply arrives.
	private Fragment fragment;
      
	/**
	 * showPopWindow:显示对应职位详情的主要方法,初始化控件，初始化各种事件
	 * @param f
	 * @param _statusHeight
	 * @param _positionID
	 * 
	 */
	@SuppressLint("SimpleDateFormat")
	public void showPopWindow(final Fragment f,final int _statusHeight,long _positionID)
	{
		setPositionID(_positionID);
		final View vPopWindow=this.getPopupWindowView(f, R.layout.zhaopin_detail_popupwindow);
		DisplayMetrics dm = new DisplayMetrics();
		f.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Sized to the full display width and the display height minus the caller's status bar
		// height, e.g. 1920 - 60 = 1860 pixels; the last argument makes it focusable.
		final PopupWindow pop = new PopupWindow(vPopWindow, dm.widthPixels, (dm.heightPixels-_statusHeight), true);
		pop.setAnimationStyle(R.style.popupwindow_rl_animation);
		vPopWindow.setFocusableInTouchMode(true);
		// The animation style is set first so that it applies when the popup appears.
		pop.showAtLocation(vPopWindow, Gravity.RIGHT, 0, 0);
		ImageButton backBut=(ImageButton)vPopWindow.findViewById(R.id.zhaopin_detail_backbut_imgbut);
		ZP_detail_gangwei=(TextView)vPopWindow.findViewById(R.id.ZP_detail_gangwei);
		ZP_detail_gongsi=(TextView)vPopWindow.findViewById(R.id.ZP_detail_gongsi);
		ZP_detail_didian=(TextView)vPopWindow.findViewById(R.id.ZP_detail_didian);
		ZP_detail_wenhua=(TextView)vPopWindow.findViewById(R.id.ZP_detail_wenhua);	
		ZP_detail_yuexin=(TextView)vPopWindow.findViewById(R.id.ZP_detail_yuexin);	
		ZP_detai_publishTime_date=(TextView)vPopWindow.findViewById(R.id.ZP_detai_publishTime_date);	
		ZP_detai_stopTime_date=(TextView)vPopWindow.findViewById(R.id.ZP_detai_stopTime_date);	
		ZP_detail_renshu=(TextView)vPopWindow.findViewById(R.id.ZP_detail_renshu);	
		ZP_detai_jingyan_count=(TextView)vPopWindow.findViewById(R.id.ZP_detai_jingyan_count);	
		ZP_detai_age_count=(TextView)vPopWindow.findViewById(R.id.ZP_detai_age_count);	
		ZP_detai_fuli_detail=(TextView)vPopWindow.findViewById(R.id.ZP_detai_fuli_detail);	
		ZP_detail_require_content=(TextView)vPopWindow.findViewById(R.id.ZP_detail_require_content);	
		zhaopin_detail_shenqing_but=(Button)vPopWindow.findViewById(R.id.zhaopin_detail_shenqing_but);	
		
		fragment=f;
		paramsMap=new HashMap<String,String>();
		// Read later by `BusinessThread` case 0; the worker uses whatever URL the field holds when
		// it runs.
		zhaoPin_detail_URL=SystemResource.URL_QIUZHI+"jobdata/ydzdAction!getCb21.do";
		// The option pickers in `loginRegisterWindow` clear and refill these lists, so that method
		// requires `showPopWindow` to have run first.
		dataList=new LinkedList<String>();
		keyDataList=new LinkedList<String>();
		
		/**
		 * 点击事件逻辑，整个页面返回,判断是否登录,未登录则弹出登录注册页面
		 * 
		 */
		backBut.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only this popup is dismissed; a login/register popup opened from it has its own
				// back button.
				pop.dismiss();
			}
		});
		zhaopin_detail_shenqing_but.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Stored credentials are used as they are; the stored password is the value that a
				// successful login sent earlier.
				String storedSFZ=DBHelper.getUserinformation(DBHelper.LOGINSFZ);
				String storedPWD=DBHelper.getUserinformation(DBHelper.LOGINPWD);
				// Both stored values must be non-null and non-empty for a direct apply; otherwise
				// the user is sent to the login/register popup.
				if(storedSFZ!=null&&storedPWD!=null&&storedSFZ.length()>0&&storedPWD.length()>0)
				{
					login_URL=SystemResource.URL_QIUZHI+"jobdata/ydzdAction!bm.do";
					paramsMap=new HashMap<String, String>();
					paramsMap.put("aac002", storedSFZ);
					paramsMap.put("awb004", storedPWD);
					paramsMap.put("id", getPositionID()+"");
					// A new map is built per request so that the detail request's "id"-only map is
					// not reused.
					noticeDialog=new Customer_Dialog("数据处理中……  ",6,true);
					noticeDialog.setStyle(-1, R.style.AlertDialogTheme);
					noticeDialog.show(fragment.getFragmentManager(), null);
					// Mark 1 tells the login reply handler that the request came from the apply
					// button, so it neither re-enables the login button nor stores credentials.
					setLoginLogic_Mark(1);
					msg = handler.obtainMessage(LOGIN);
					handler.sendMessage(msg);
				}
				else
				{
					loginRegisterWindow(f, pop.getWidth(), pop.getHeight(), _statusHeight);
				}
			}
		});
		
		// This loading dialog is dismissed by the detail reply when it is visible, or replaced by
		// `DATE_HANDLE_ERROR` on failure.
		noticeDialog=new Customer_Dialog("数据加载中,请稍等……  ",6,true);
		noticeDialog.setStyle(-1, R.style.AlertDialogTheme);
		noticeDialog.show(f.getFragmentManager(), null);
		msg = handler.obtainMessage(SHOW_GET_DATE_NOTICE,getPositionID());
		handler.sendMessage(msg);
	}
	
	@SuppressLint("DefaultLocale")
	public void loginRegisterWindow(final Fragment _fragment,int _width,int _height,int _statusHeight)
	{
		View popView=this.getPopupWindowView(_fragment, R.layout.loginandregister);
		DisplayMetrics dm = new DisplayMetrics();
		_fragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Height is twice the passed height, e.g. a 1860-pixel detail popup gives 3720 pixels
		// here.
		loginRegisterPOP = new PopupWindow(popView, _width, _height*2, true);
		loginRegisterPOP.setAnimationStyle(R.style.popupwindow_bt_animation);
		popView.setFocusableInTouchMode(true);
		loginRegisterPOP.showAtLocation(popView, Gravity.RIGHT, 0, 0);
		/**
		 * 
		 * 登录注册界面的组件初始化
		 * 
		 */
		ImageButton loginreg_backbut_imgbut=(ImageButton)popView.findViewById(R.id.loginreg_backbut_imgbut);
		TextView loginreg_text=(TextView)popView.findViewById(R.id.loginreg_text);
		Button loginreg_navigateLogin_but=(Button)popView.findViewById(R.id.loginreg_navigatelogin_but);
		RelativeLayout loginreg_registerdetail_rl=(RelativeLayout)popView.findViewById(R.id.loginreg_registerdetail_rl);
		ImageView loginreg_login_line_img=(ImageView)popView.findViewById(R.id.loginreg_login_line_img);
		/**
		 * 
		 * 登录布局
		 * 
		 */
		loginreg_sfz_text=(EditText)popView.findViewById(R.id.loginreg_sfz_text);
		loginreg_pwd_text=(EditText)popView.findViewById(R.id.loginreg_pwd_text);
		loginreg_login_but=(Button)popView.findViewById(R.id.loginreg_login_but);
		remberPWD=(CheckBox)popView.findViewById(R.id.loginreg_rember_checkbox);
		String storedSFZ=DBHelper.getUserinformation(DBHelper.LOGINSFZ);
		String storedPWD=DBHelper.getUserinformation(DBHelper.LOGINPWD);
		// Unlike the apply check, this prefill only tests for null, so empty stored values still
		// tick the remember box.
		if(storedSFZ!=null&&storedPWD!=null)
		{
			loginreg_sfz_text.setText(storedSFZ);
			loginreg_pwd_text.setText(storedPWD);
			remberPWD.setChecked(true);
		}
		loginreg_login_but.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Kept in fields rather than locals so that the login reply handler can store them
				// after a successful login.
				sfz=loginreg_sfz_text.getText().toString();
				pwd=loginreg_pwd_text.getText().toString();
				// A remembered password is kept hashed, so it is sent as it is.
				final boolean remembered=pwd.equals(DBHelper.getUserinformation(DBHelper.LOGINPWD));
					// Only the length is checked here: exactly 18 characters; registration also
					// runs `IdCardUtil.veryfy1`.
					if(sfz!=null&&sfz.length()==18)
					{
						if(pwd!=null&&pwd.length()>0)
						{
							// Unticking the box wipes any stored credentials at once, before the
							// request is sent.
							if(remberPWD.isChecked()!=true)
							{
								DBHelper.clearUserinformation(DBHelper.LOGINSFZ);
								DBHelper.clearUserinformation(DBHelper.LOGINPWD);
							}
							// Disabled to stop repeat taps; the login reply re-enables it when the
							// mark is 2.
							loginreg_login_but.setEnabled(false);
							loginreg_login_but.setBackgroundResource(R.drawable.unableshape);
							login_URL=SystemResource.URL_QIUZHI+"jobdata/ydzdAction!bm.do";
							paramsMap=new HashMap<String, String>();
							paramsMap.put("aac002", sfz);
							paramsMap.put("awb004", (pwd=remembered?pwd:Common.MD5(pwd)));
							paramsMap.put("id", getPositionID()+"");
							noticeDialog=new Customer_Dialog("登录中…… ",6,true);
							noticeDialog.setStyle(-1, R.style.AlertDialogTheme);
							noticeDialog.show(_fragment.getFragmentManager(), null);
							// Mark 2 identifies a login started from this form.
							setLoginLogic_Mark(2);
							msg = handler.obtainMessage(LOGIN);
							handler.sendMessage(msg);
						}
						else
						{
							noticeDialog=new Customer_Dialog("密码不能为空 ",6,false);
							noticeDialog.setStyle(-1, R.style.AlertDialogTheme);
							noticeDialog.show(_fragment.getFragmentManager(), null);
						}
					}
					else
					{
						noticeDialog=new Customer_Dialog("身份证号不正确",6,false);
						noticeDialog.setStyle(-1, R.style.AlertDialogTheme);
						noticeDialog.show(_fragment.getFragmentManager(), null);
					}
			}
		});
		
		/**
		 * 
		 * 注册布局,设置各选择项的监听事件,注册时校验输入的数据,生成注册参数并进行注册操作
		 * 
		 */
		Button loginreg_navigateRegister_but=(Button)popView.findViewById(R.id.loginreg_navigateregister_but);
		RelativeLayout loginreg_logindetail_rl=(RelativeLayout)popView.findViewById(R.id.loginreg_logindetail_rl);
		ImageView loginreg_register_line_img=(ImageView)popView.findViewById(R.id.loginreg_register_line_img);
		final EditText loginreg_regsfz_text=(EditText)popView.findViewById(R.id.loginreg_regsfz_text);
		final EditText loginreg_regname_text=(EditText)popView.findViewById(R.id.loginreg_regname_text);
		final EditText loginreg_regpwd_text=(EditText)popView.findViewById(R.id.loginreg_regpwd_text);
		final EditText loginreg_confirmation_text=(EditText)popView.findViewById(R.id.loginreg_confirmation_text);
		final EditText loginreg_regphone_text=(EditText)popView.findViewById(R.id.loginreg_regphone_text);
		final EditText loginreg_regmail_text=(EditText)popView.findViewById(R.id.loginreg_regmail_text);
		Button loginreg_register_next_btn=(Button)popView.findViewById(R.id.loginreg_register_next_btn);
		final RelativeLayout loginreg_registerdetail_rl2=(RelativeLayout)popView.findViewById(R.id.loginreg_registerdetail_rl2);
		Button loginreg_register_previous_btn=(Button)popView.findViewById(R.id.loginreg_register_previous_btn);
		RelativeLayout wenhuachengdu_rl=(RelativeLayout)popView.findViewById(R.id.wenhuachengdu_rl);
		final TextView wenhuachengdu_selected_textview=(TextView)popView.findViewById(R.id.wenhuachengdu_selected_textview);
		// Each picker clears and refills the two shared lists, so `dataList` entry i is the label
		// for `keyDataList` entry i, and only the last opened picker's options remain.
		wenhuachengdu_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dataList.clear();
				keyDataList.clear();
				dataList.add("博士研究生");keyDataList.add("11");
				dataList.add("硕士研究生");keyDataList.add("14");
				dataList.add("大学本科");keyDataList.add("21");
				dataList.add("大学专科");keyDataList.add("31");
				dataList.add("中专技校");keyDataList.add("40");
				dataList.add("中等专科");keyDataList.add("41");
				dataList.add("技工学校");keyDataList.add("47");
				dataList.add("职业高中");keyDataList.add("44");
				dataList.add("小学");keyDataList.add("81");
				dataList.add("其他");keyDataList.add("90");
				dataList.add("普通高中");keyDataList.add("61");
				dataList.add("初中");keyDataList.add("71");
				// The target text view is passed in; the register handler later reads its text to
				// check that a choice was made and its tag as the submitted code.
				zhaoPinDialog=new Customer_Dialog(_fragment.getActivity(), 5, "文化程度选择", 3,dataList,keyDataList,wenhuachengdu_selected_textview);
				zhaoPinDialog.setStyle(-1, R.style.AlertDialogTheme);
				zhaoPinDialog.show(_fragment.getFragmentManager(), null);
			}
		});
		RelativeLayout renyuanleibie_rl=(RelativeLayout)popView.findViewById(R.id.renyuanleibie_rl);
		final TextView renyuanleibie_selected_textview=(TextView)popView.findViewById(R.id.renyuanleibie_selected_textview);
		renyuanleibie_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dataList.clear();
				keyDataList.clear();
				dataList.add("新成长失业青年");keyDataList.add("1");
				dataList.add("应届高校毕业生");keyDataList.add("2");
				dataList.add("就业转失业人员");keyDataList.add("3");
				dataList.add("其他失业人员");keyDataList.add("4");
				dataList.add("在业人员");keyDataList.add("5");
				dataList.add("下岗职工");keyDataList.add("6");
				dataList.add("退休人员");keyDataList.add("7");
				dataList.add("在学人员");keyDataList.add("8");
				dataList.add("外埠人员");keyDataList.add("10");
				dataList.add("其他求职人员");keyDataList.add("90");
				dataList.add("本市农村人员");keyDataList.add("9");
				zhaoPinDialog=new Customer_Dialog(_fragment.getActivity(), 5, "人员类别选择", 3,dataList,keyDataList,renyuanleibie_selected_textview);
				zhaoPinDialog.setStyle(-1, R.style.AlertDialogTheme);
				zhaoPinDialog.show(_fragment.getFragmentManager(), null);
			}
		});
		RelativeLayout jishudengji_rl=(RelativeLayout)popView.findViewById(R.id.jishudengji_rl);
		final TextView jishudengji_selected_textview=(TextView)popView.findViewById(R.id.jishudengji_selected_textview);
		jishudengji_rl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dataList.clear();
				keyDataList.clear();
				dataList.add("职业资格五级（初级技能）");keyDataList.add("1");
				dataList.add("职业资格四级（中级技能）");keyDataList.add("2");
				dataList.add("职业资格三级（高级技能）");keyDataList.add("3");
				dataList.add("职业资格二级（技师）");keyDataList.add("4");
				dataList.add("职业资格一级（高级技师）");keyDataList.add("5");
				dataList.add("初级专业技术职务");keyDataList.add("6");
				dataList.add("中级专业技术职务");keyDataList.add("7");
				dataList.add("高级专业技术职务");keyDataList.add("8");
				dataList.add("无技术等级或职称");keyDataList.add("9"); 
				dataList.add("无要求");keyDataList.add("10");
				zhaoPinDialog=new Customer_Dialog(_fragment.getActivity(), 5, "技术等级选择", 3,dataList,keyDataList,jishudengji_selected_textview);
				zhaoPinDialog.setStyle(-1, R.style.AlertDialogTheme);
				zhaoPinDialog.show(_fragment.getFragmentManager(), null);
			}
		});
		
		
		// The register form spans two pages; this flag records that page two is showing so the
		// register tab can restore it.
		loginreg_register_next_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				isLoginRegisterRL2Show=true;
				loginreg_logindetail_rl.setVisibility(View.GONE);
				loginreg_registerdetail_rl.setVisibility(View.GONE);
				loginreg_registerdetail_rl2.setVisibility(View.VISIBLE);
			}
		});
		// Returns to page one and clears the flag, so the register tab reopens on page one.
		loginreg_register_previous_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				isLoginRegisterRL2Show=false;
				loginreg_logindetail_rl.setVisibility(View.GONE);
				loginreg_registerdetail_rl2.setVisibility(View.GONE);
				loginreg_registerdetail_rl.setVisibility(View.VISIBLE);
			}
		});
		loginreg_Register_but=(Button)popView.findViewById(R.id.loginreg_register_but);
		loginreg_Register_but.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Mail and the three selections are trimmed but the other inputs are not, so a
				// name of two spaces passes the length check.
				String reg_sfz=loginreg_regsfz_text.getText().toString();
				String reg_name=loginreg_regname_text.getText().toString();
				String reg_pwd=loginreg_regpwd_text.getText().toString();
				String reg_confirmation=loginreg_confirmation_text.getText().toString();
				String reg_phone=loginreg_regphone_text.getText().toString();
				String reg_mail=loginreg_regmail_text.getText().toString().trim();
				String reg_wenhua=wenhuachengdu_selected_textview.getText().toString().trim();
				String reg_renyuan=renyuanleibie_selected_textview.getText().toString().trim();
				String reg_jishudengji=jishudengji_selected_textview.getText().toString().trim();
				// The checks run in a fixed order and the first failure shows its own message. For
				// example, a valid ID with the name "李" (length 1) stops at the name check. The
				// phone must be at least 3 characters, and the confirmation must equal the
				// password exactly.
				if(reg_sfz!=null&&reg_sfz.length()==18&&IdCardUtil.veryfy1(reg_sfz))
				{
					if(reg_name!=null&&reg_name.length()>1)
					{
						if(reg_pwd!=null&&reg_pwd.length()>0)
						{
							if(reg_phone!=null&&reg_phone.length()>2)
							{
								if(reg_confirmation!=null&&reg_confirmation.equals(reg_pwd))
								{
									if(reg_mail!=null&&reg_mail.length()>0)
									{
										if(reg_wenhua!=null&&reg_wenhua.length()>0)
										{
											if(reg_renyuan!=null&&reg_renyuan.length()>0)
											{
												if(reg_jishudengji!=null&&reg_jishudengji.length()>0)
												{
													// The ID is saved so that a successful reply can
													// prefill the login field; the password is passed
													// through `Common.MD5` before it is sent.
													registerSuccessSZH=reg_sfz;
													registerSuccessPWD=Common.MD5(reg_pwd);
													// Re-enabled at the start of the register reply
													// case, whatever the outcome.
													loginreg_Register_but.setEnabled(false);
													loginreg_Register_but.setBackgroundResource(R.drawable.unableshape);
													register_URL=SystemResource.URL_QIUZHI+"jobdata/ydzdAction!register.do";
													paramsMap=new HashMap<String, String>();
													paramsMap.put("aac003", reg_name);
													paramsMap.put("aac002", reg_sfz);
													paramsMap.put("awb004", registerSuccessPWD);
													paramsMap.put("aae139", reg_phone);
													paramsMap.put("aae015", reg_mail);
													// These codes come from each text view's tag, not
													// from its displayed label.
													paramsMap.put("aac011", (String)(wenhuachengdu_selected_textview.getTag()));
													paramsMap.put("acc20t", (String)(renyuanleibie_selected_textview.getTag()));
													paramsMap.put("jsdj", (String)(jishudengji_selected_textview.getTag()));
													
													noticeDialog=new Customer_Dialog("注册操作中…… ",6,true);
													noticeDialog.setStyle(-1, R.style.AlertDialogTheme);
													noticeDialog.show(_fragment.getFragmentManager(), null);
													// Unlike login, registration sets no logic mark; its
													// reply has its own case.
													msg = handler.obtainMessage(REGISTER);
													handler.sendMessage(msg);
												}
												else
												{
													noticeDialog=new Customer_Dialog("技术等级",6,false);
													noticeDialog.setStyle(-1, R.style.AlertDialogTheme);
													noticeDialog.show(_fragment.getFragmentManager(), null);
												}
											}
											else
											{
												noticeDialog=new Customer_Dialog("人员类别",6,false);
												noticeDialog.setStyle(-1, R.style.AlertDialogTheme);
												noticeDialog.show(_fragment.getFragmentManager(), null);
											}
										}
										else
										{
											noticeDialog=new Customer_Dialog("文化程度",6,false);
											noticeDialog.setStyle(-1, R.style.AlertDialogTheme);
											noticeDialog.show(_fragment.getFragmentManager(), null);
										}
									}
									else
									{
										noticeDialog=new Customer_Dialog("上一页中邮箱不能为空",6,false);
										noticeDialog.setStyle(-1, R.style.AlertDialogTheme);
										noticeDialog.show(_fragment.getFragmentManager(), null);
									}
								}
								else
								{
									noticeDialog=new Customer_Dialog("上一页中两次密码输入不一致",6,false);
									noticeDialog.setStyle(-1, R.style.AlertDialogTheme);
									noticeDialog.show(_fragment.getFragmentManager(), null);
								}
							}
							else
							{
								noticeDialog=new Customer_Dialog("上一页中联系方式输入有误",6,false);
								noticeDialog.setStyle(-1, R.style.AlertDialogTheme);
								noticeDialog.show(_fragment.getFragmentManager(), null);
							}
						}
						else
						{
							noticeDialog=new Customer_Dialog("上一页中密码不能为空",6,false);
							noticeDialog.setStyle(-1, R.style.AlertDialogTheme);
							noticeDialog.show(_fragment.getFragmentManager(), null);
						}
					}
					else
					{
						noticeDialog=new Customer_Dialog("上一页中姓名输入有误",6,false);
						noticeDialog.setStyle(-1, R.style.AlertDialogTheme);
						noticeDialog.show(_fragment.getFragmentManager(), null);
					}
				}
				else
				{
					noticeDialog=new Customer_Dialog("上一页中身份证号不正确",6,false);
					noticeDialog.setStyle(-1, R.style.AlertDialogTheme);
					noticeDialog.show(_fragment.getFragmentManager(), null);
				}
			}
		});
		
		
		// Switching to the login tab hides both register pages but leaves the page-two flag
		// unchanged.
		loginreg_navigateLogin_but.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				loginreg_login_line_img.setVisibility(View.VISIBLE);
				loginreg_register_line_img.setVisibility(View.GONE);
				loginreg_logindetail_rl.setVisibility(View.VISIBLE);
				loginreg_registerdetail_rl2.setVisibility(View.GONE);
				loginreg_registerdetail_rl.setVisibility(View.GONE);
				
				loginreg_text.setText("登 录");
			}
		});
		// Restores whichever register page was last shown, based on `isLoginRegisterRL2Show`.
		loginreg_navigateRegister_but.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				loginreg_login_line_img.setVisibility(View.GONE);
				loginreg_register_line_img.setVisibility(View.VISIBLE);
				loginreg_logindetail_rl.setVisibility(View.GONE);
				if(isLoginRegisterRL2Show)
				{
					loginreg_registerdetail_rl.setVisibility(View.GONE);
					loginreg_registerdetail_rl2.setVisibility(View.VISIBLE);
				}
				else
				{
					loginreg_registerdetail_rl.setVisibility(View.VISIBLE);
					loginreg_registerdetail_rl2.setVisibility(View.GONE);
				}
				loginreg_text.setText("注 册");
			}
		});
		loginreg_backbut_imgbut.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only the login/register popup closes; the detail popup beneath stays open.
				loginRegisterPOP.dismiss();
			}
		});
	}
                                    
	public long getPositionID() {
		return positionID;
	}
	public void setPositionID(long positionID) {
		this.positionID = positionID;
	}
	public int getLoginLogic_Mark() {
		return loginLogic_Mark;
	}
	public void setLoginLogic_Mark(int loginLogic_Mark) {
		this.loginLogic_Mark = loginLogic_Mark;
	}
	// Created without a Looper argument, so it posts to the looper of the thread that constructs
	// this object; worker threads send to it, and all view updates happen in `handleMessage`.
	private Handler handler=new Handler()
	{
		// Formats the publish and stop dates; it is used only inside this handler.
		SimpleDateFormat dateFromat=new SimpleDateFormat("yyyy-MM-dd");
		@Override
		public void handleMessage(Message msg)
		{
			try
			{
			  switch(msg.what)
			  {
			  	case SHOW_GET_DATE_NOTICE:
			  		// The box must hold a Long; the map is cleared first so that only "id" is sent
			  		// for the detail request.
			  		long id=(Long)(msg.obj);
			  		paramsMap.clear();
			  		paramsMap.put("id", id+"");
			  		new BusinessThread(0).start();
			  	break;
			  	case HANDLER_GET_DATE:
				  	String result=(String)msg.obj;
			  		// Null replies, and replies of 6 characters or fewer, are sent to the error
			  		// path instead of being parsed.
			  		if(result!=null&&result.length()>6)
			  		{
			  			// The reply is parsed into a JSON object whose "obj" member holds the
			  			// position; if "obj" is missing, `get` returns null, `toString` throws,
			  			// and the catch at the bottom reports the error.
			  			JSONObject resultJSON=JSON.parseObject(JSON.parse(result).toString());
			  			JSONObject jsonObj=JSON.parseObject(resultJSON.get("obj").toString());
			  			positionDetail=new JCb21ForDetail();
			  			// Each value is copied into `positionDetail` and then shown from it; a
			  			// missing numeric or date field that cannot be read or formatted throws
			  			// and falls to the catch.
			  			positionDetail.setId(jsonObj.getLong("id"));
			  			Log.i("职位详情显示界面，职位ID", positionDetail.getId()+"");
			  			positionDetail.setAab004(jsonObj.getString("aab004"));
			  			ZP_detail_gongsi.setText(positionDetail.getAab004());
			  			positionDetail.setAac011(jsonObj.getString("aac011"));
			  			ZP_detail_wenhua.setText(" | "+positionDetail.getAac011());
			  			positionDetail.setAae030(jsonObj.getDate("aae030"));
			  			ZP_detai_publishTime_date.setText(dateFromat.format(positionDetail.getAae030()));
			  			positionDetail.setAae031(jsonObj.getDate("aae031"));
			  			ZP_detai_stopTime_date.setText(dateFromat.format(positionDetail.getAae031()));
			  			positionDetail.setAcb214(jsonObj.getString("acb214"));
			  			ZP_detail_yuexin.setText(positionDetail.getAcb214());
			  			positionDetail.setAcb21a(jsonObj.getString("acb21a"));
			  			ZP_detail_gangwei.setText(positionDetail.getAcb21a());
			  			positionDetail.setAcb21r(jsonObj.getLong("acb21r"));
			  			// A count of 5 displays as "5人".
			  			ZP_detail_renshu.setText(positionDetail.getAcb21r()+"人");
			  			positionDetail.setAcb221(jsonObj.getString("acb221"));
			  			positionDetail.setAcb222(jsonObj.getString("acb222"));
			  			// The two age bounds are joined, e.g. "18" and "35" show as "18-35岁".
			  			ZP_detai_age_count.setText(positionDetail.getAcb221()+"-"+positionDetail.getAcb222()+"岁");
			  			positionDetail.setAcc214(jsonObj.getString("acc214"));
			  			ZP_detai_fuli_detail.setText(positionDetail.getAcc214());
			  			positionDetail.setAcc217(jsonObj.getString("acc217"));
			  			ZP_detai_jingyan_count.setText(positionDetail.getAcc217()+"年");
			  			positionDetail.setBcb202(jsonObj.getString("bcb202"));
			  			ZP_detail_didian.setText(positionDetail.getBcb202());
			  			positionDetail.setAcb224(jsonObj.getString("acb224"));
			  			ZP_detail_require_content.setText(positionDetail.getAcb224());
			  			// The apply button is enabled here, once the details have filled in.
			  			zhaopin_detail_shenqing_but.setEnabled(true);
			  			if(noticeDialog!=null&&noticeDialog.isVisible())
				  		{
				  			noticeDialog.dismiss();
				  		}
			  		}
			  		else
			  		{
			  			Message message=handler.obtainMessage(DATE_HANDLE_ERROR, "数据处理未能完成,请重试");
			  			handler.sendMessage(message);
			  		}
				break;
			  	case LOGIN:
			  		new BusinessThread(1).start();
			  	break;
			  	case HANDLER_LOGIN:
			  		String login_Result=(String)msg.obj;
			  		// Only a form login (mark 2) re-enables the form's button; this happens before
			  		// the reply is checked, so it also covers failures.
			  		if(getLoginLogic_Mark()==2)
			  		{
			  			loginreg_login_but.setEnabled(true);
			  			loginreg_login_but.setBackgroundResource(R.drawable.shape_blue);
			  		}
			  		if(login_Result!=null&&login_Result.length()>6)
			  		{
				  		JSONObject loginJson=JSONObject.parseObject(JSON.parse(login_Result).toString());
				  		if(loginJson!=null)
				  		{
				  			Integer integer=null; 
				  			Log.i("打印信息","从json对象中获取对应值");
				  			String stateTmp=loginJson.getString("state");
					  		String message=loginJson.getString("message");
				  			Log.i("打印信息","转换state值");
					  		// A missing or empty state becomes -1, which falls to the generic
					  		// failure branch.
					  		if(stateTmp==null||stateTmp.length()<=0){stateTmp="-1";}
					  		// A non-numeric state throws `NumberFormatException`, which the outer
					  		// catch turns into an error dialog.
					  		int state=(integer=new Integer(stateTmp));
					  		if(state==1)
					  		{
					  			Log.i("打印信息","state=1判定逻辑");
					  			// 登录成功后才记住身份证号和密码
					  			if(getLoginLogic_Mark()==2&&remberPWD.isChecked())
					  			{
					  				DBHelper.toStoreUserInformation(DBHelper.LOGINSFZ, sfz);
					  				DBHelper.toStoreUserInformation(DBHelper.LOGINPWD, pwd);
					  			}
					  			if(message==null||message.length()<=0){message="操作成功";}
					  			// A successful login closes the login/register popup when it is
					  			// open, whichever button started the login.
					  			if(loginRegisterPOP!=null&&loginRegisterPOP.isShowing())
						  		{
					  				loginRegisterPOP.dismiss();
						  		}
					  		}
					  		else if(state==5)
					  		{
					  			Log.i("打印信息","进入state=5判断逻辑中");
								Log.i("打印信息","离开state=5判断逻辑中");
					  		}
					  		else
					  		{
					  			if(message==null||message.length()<=0){message="操作失败";}
					  		}
					  		Log.i("打印信息","关闭noticeDialog");
					  		// Every parsed login reply replaces the progress dialog with a dialog
					  		// showing the chosen message.
					  		noticeDialog.dismiss();
					  		noticeDialog=new Customer_Dialog(message,6,false);
							noticeDialog.setStyle(-1, R.style.AlertDialogTheme);
							noticeDialog.show(fragment.getFragmentManager(), null);
				  			Log.i("打印信息","离开case "+HANDLER_LOGIN);
			  			}
			  		}
			  		else
			  		{
			  			// 请求失败或回复为空时提示，并关闭登录中的提示框
			  			handler.sendMessage(handler.obtainMessage(DATE_HANDLE_ERROR, "数据处理未能完成"));
			  		}
			  	break;
			  	case REGISTER:
			  		new BusinessThread(2).start();
			  	break;
			  	case HANDLER_REGISTER:
			  		String register_Result=(String)msg.obj;
			  		loginreg_Register_but.setEnabled(true);
			  		loginreg_Register_but.setBackgroundResource(R.drawable.shape_blue);
			  		if(register_Result!=null&&register_Result.length()>6)
			  		{
			  			JSONObject registerJson=JSONObject.parseObject(JSON.parse(register_Result).toString());
			  			if(registerJson!=null)
						{
				  			String stateTmp=registerJson.getString("state");
					  		String message=registerJson.getString("message");
					  		if(stateTmp==null||stateTmp.length()<=0){stateTmp="-1";}
					  		// Parsed the same way as login: missing becomes -1, and non-numeric
					  		// throws to the catch.
					  		int state=new Integer(stateTmp);
					  		if(state==1)
					  		{
					  			// On success the server message is replaced and the registered ID
					  			// is put into the login form for the next step.
					  			message="操作成功,请点击登录";
					  			loginreg_sfz_text.setText(registerSuccessSZH);
					  		}
					  		else
					  		{
					  			if(message==null||message.length()<=0){message="操作失败";}
					  		}
					  		noticeDialog.dismiss();
					  		// Like login, the progress dialog is swapped for the result dialog.
					  		noticeDialog=new Customer_Dialog(message+"      ",6,false);
							noticeDialog.setStyle(-1, R.style.AlertDialogTheme);
							noticeDialog.show(fragment.getFragmentManager(), null);
						}
			  		}
			  		else
			  		{
			  			// 请求失败或回复为空时提示，并关闭注册中的提示框
			  			handler.sendMessage(handler.obtainMessage(DATE_HANDLE_ERROR, "数据处理未能完成"));
			  		}
			  	break;
			  	case DATE_HANDLE_ERROR:
			  		String errorMessage=(String)(msg.obj);
			  		// An empty or null error text leaves the current dialog untouched.
			  		if(errorMessage!=null&&errorMessage.length()>0)
			  		{
			  			// Dismisses whatever progress dialog is current before showing the error,
			  			// so each failure path ends with a single visible dialog.
			  			noticeDialog.dismiss();
				  		noticeDialog=new Customer_Dialog(errorMessage,6,false);
						noticeDialog.setStyle(-1, R.style.AlertDialogTheme);
						noticeDialog.show(fragment.getFragmentManager(), null);
			  		}
			  	break;
			  }
			}
			catch(Exception e)
			{
				Log.i("打印信息","handler出现异常");
				Log.e("popwindow的handler处理数据异常", e.toString());
				// 回复缺少字段等无法处理时，关闭等待提示框并告知用户
				if(msg.what!=DATE_HANDLE_ERROR)
				{
					// Errors raised inside the error case itself are not re-posted, so a failing
					// error dialog cannot loop.
					handler.sendMessage(handler.obtainMessage(DATE_HANDLE_ERROR, "数据处理未能完成,请重试"));
				}
			}
		}
	};
	// Runs one blocking POST off the UI thread; `logicMark` picks the URL and reply code (0
	// detail, 1 login, 2 register) and uses the shared `paramsMap` as it stands when the thread
	// runs.
	private class BusinessThread extends Thread
	{
		int logicMark;
		public BusinessThread(int _logicMark)
		{
			logicMark=_logicMark;
		}
		@Override
		public void run() {
			try
			{
				// Each request waits one second before it is sent.
				Thread.sleep(1000);
				switch(logicMark)
				{
					case 0:
						// The raw reply string, possibly null, is handed to the handler; all
						// checks and parsing happen on the handler side.
						String result=HttpUtil.postRequest(zhaoPin_detail_URL, paramsMap);
						msg=handler.obtainMessage(HANDLER_GET_DATE,result);
				  		handler.sendMessage(msg);
					break;
					case 1:
						String loginResult=HttpUtil.postRequest(login_URL, paramsMap);
				  		msg=handler.obtainMessage(HANDLER_LOGIN,loginResult);
				  		handler.sendMessage(msg);
					break;
					case 2:
						String registerResult=HttpUtil.postRequest(register_URL, paramsMap);
				  		msg=handler.obtainMessage(HANDLER_REGISTER,registerResult);
				  		handler.sendMessage(msg);
					break;
				}
			}
			catch(InterruptedException e)
			{
				if(e!=null){Log.e("线程终端异常", e.getMessage());}
				// An interruption is reported through the same error path as any other failure,
				// and no reply message is sent.
				msg=handler.obtainMessage(DATE_HANDLE_ERROR,"数据处理未能完成");
		  		handler.sendMessage(msg);
			}
			catch(Exception e)
			{
				Log.i("打印信息","线程处理异常");
				if(e!=null){Log.e("线程处理异常", e.toString());}
				// Any exception from the HTTP call ends in the error message, which dismisses the
				// current progress dialog.
				msg=handler.obtainMessage(DATE_HANDLE_ERROR,"数据处理未能完成");
		  		handler.sendMessage(msg);
			}
		}
	}
	// Inflates a layout with the fragment's activity inflater for use as popup content.
	private View getPopupWindowView(Fragment _fragment,int _resource)
	{
		int resource=_resource;
		LayoutInflater inflater=(LayoutInflater)_fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent and not attached, so the `PopupWindow` becomes the view's only
		// container.
		View view=inflater.inflate(resource, null, false);
		return view;
	}
	// Set by `loginRegisterWindow`; a successful login dismisses it when it is showing.
	private PopupWindow loginRegisterPOP;
	private String login_URL;     //登录的URL
	private String register_URL;  //注册的URL
	private String zhaoPin_detail_URL; //点击对应的职位条目后，获取详情的URL
	private Customer_Dialog noticeDialog; //一般提示Dialog
	private Customer_Dialog zhaoPinDialog; //有多项选择的Dialog处理
	private List<String> dataList;  //显示到对话框（Dialog）的数据集合(列表)
	private List<String> keyDataList; //与对话框对应的key集合(列表)
	private Button loginreg_Register_but; //注册按钮
	private int loginLogic_Mark; //登录逻辑中，对于点击登录、点击申请职位按钮进行登录操作的标识
	// After a form login click, `pwd` holds the value actually sent, which is the one stored on
	// success.
	protected String sfz,pwd; //记载最近一次的身份证号,登录密码
	private String registerSuccessSZH,registerSuccessPWD; //注册成功时的身份证号,登录密码
	private boolean isLoginRegisterRL2Show=false; //判断注册页面下半部分(第二页)是否正在显示,true:正在显示
	private Button loginreg_login_but;
	private CheckBox remberPWD; //是否记住密码
	// Filled in by `loginRegisterWindow`; a successful registration writes the new ID into the ID
	// field.
	private EditText loginreg_sfz_text,loginreg_pwd_text; //登录时输入的相关数据的布局
}
