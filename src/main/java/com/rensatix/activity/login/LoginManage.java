/*
 * Validates the entered name and password and submits them to the server off the main thread. A
 * click on the login button runs checkUserInfor; if that passes, it disables the button, fills
 * params and sends message 0 to mHandle, which starts a BusinessThread. The thread waits a second,
 * posts params to loginUrl and returns the raw reply as message 1. The handler reads depcode and
 * message from the reply. Only the exact success text stores the user name, records history, sets
 * GkkActivity.depCode and switches to OAActivity; any other outcome re-enables the button with an
 * error. positionDetail must be set before the view is created.
 */
package com.rensatix.activity.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rensatix.activity.MainActivity;
import com.rensatix.activity.R;
import com.rensatix.activity.gaikuangku.GkkActivity;
import com.rensatix.activity.oaxitong.OAActivity;
import com.rensatix.activity.woyaoqiuzhi.model.JCb21ForDetail;
import com.rensatix.util.Common;
import com.rensatix.util.DBHelper;
import com.rensatix.util.HistoryUtil;
import com.rensatix.util.HttpUtil;
import com.rensatix.util.SystemResource;

import java.util.HashMap;
import java.util.Map;

/*
 *  登录管理视图
 * */
@SuppressLint("ResourceAsColor")
public class LoginManage extends Fragment {
	// 参数详解：name=用户名，pwd=密码 , depCode=部门编码
	private View loginView ;  // 视图对象
	/**
	 * Host activity captured in onCreateView and used as the Toast context.
	 */
	private Activity act ; 
	private EditText nameText = null ; // 用户名，密码
	private EditText pwdText = null ;
	private Button login_button ; // 登录按钮显示区域
	private TextView login_tishi ; // 登录提示信息	
	private ProgressBar login_progress ; // 登录进度条控制区域
	private ImageButton backbutton_img_login ; // 返回按钮
	
	private String depCode ; // 部门编码
	/**
	 * Not cleared between attempts, so a failed attempt with no reply shows the text kept from the
	 * previous server reply.
	 */
	private String message ; // 服务器响应回来的信息
	/**
	 * Must be set through setPositionDetail before onCreateView, which reads its id without a null
	 * check.
	 */
	private JCb21ForDetail positionDetail ; // 职位对象
	
	private String loginUrl ; // 登录URL地址
	private Message androidMessage ; // 消息对象
	/**
	 * Filled by checkUserInfor; read when params are filled and again after a successful login to
	 * store the name.
	 */
	private String nameStr , pwdStr ; // 用户名称、密码
	/**
	 * One map is reused for every attempt, and its two keys are overwritten each time.
	 */
	private Map<String , String> params ; // 参数集合
	public View onCreateView(LayoutInflater inflater ,
			ViewGroup container, Bundle savedInstanceState) {
		
		loginView = inflater.inflate(R.layout.login, container, false); // 打开登录视图	
		act = getActivity();
		Common.whichPage = 2; // 视图ID
		initView();
		
		long id = getPositionDetail().getId();
		Log.i("登录界面的职位id","职位ID: "+id);
		
		// Each button gets its own CustomerClick and therefore its own mHandle; the whole login
		// flow runs on the login button's instance.
		login_button.setOnClickListener(new CustomerClick()); // 登录按钮监听事件
		backbutton_img_login.setOnClickListener(new CustomerClick()); // 返回按钮的监听事件
		return loginView;
    }
	
	// 初始化控件
	private void initView(){
		backbutton_img_login = (ImageButton) loginView.findViewById(R.id.backbutton_img_login); // 返回按钮的布局					
		login_progress = (ProgressBar) loginView.findViewById(R.id.login_progress); // 进度条
		login_button = (Button) loginView.findViewById(R.id.login_button); // 登陆按钮		
		nameText = (EditText) loginView.findViewById(R.id.login_form_namelayout_text);
		pwdText = (EditText) loginView.findViewById(R.id.login_form_pwdlayout_text);				
		login_tishi = (TextView) loginView.findViewById(R.id.login_tishi);		
		loginUrl = SystemResource.URL_LOGIN_SEARCH+"zsrs-zsk/zskAction!login_Sys?"; // 登录
				
		params = new HashMap<String , String>();
	}

	public String getDepCode() {
		return depCode;
	}

	public void setDepCode(String depCode) {
		this.depCode = depCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}


	public JCb21ForDetail getPositionDetail() {
		return positionDetail;
	}

	public void setPositionDetail(JCb21ForDetail positionDetail) {
		this.positionDetail = positionDetail;
	}	
	
	//正常的按钮事件,以后新的按钮事件需要添加该类,不要以新建的类来做按钮事件
	private class CustomerClick implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			switch(view.getId()){
			case R.id.backbutton_img_login: 
				MainActivity.backFragment();
				break;	
			case R.id.login_button: // 登录窗体
				try{		
					Map<String,Object> checkMap = checkUserInfor();
					// checkUserInfor puts both keys in every branch, so this test passes and the
					// casts below find values.
					if(checkMap!=null && !checkMap.isEmpty()){
						String msg = (String)checkMap.get("message");
						boolean isok = (Boolean)checkMap.get("issuccess");
						if(isok){
							Toast.makeText(act, msg!=null? msg :"加载中……", Toast.LENGTH_SHORT).show();							
							Common.closeBoard(getActivity());
							// The disabled button stops a second tap from starting another request
							// while one is pending.
							changeControlState(0);
							params.put("userInfo.name", nameStr);
							params.put("userInfo.password", pwdStr);			
							// The thread is not started here; message 0 makes the handler start it
							// when the main loop next processes messages.
							androidMessage = mHandle.obtainMessage(0);
							mHandle.sendMessage(androidMessage);
						}else{
							// A validation failure leaves the button enabled and shows the prompt
							// from checkUserInfor.
							login_progress.setVisibility(View.GONE);
							Toast.makeText(act, msg!=null?msg :"", Toast.LENGTH_SHORT).show();		
						}
					}
				}catch(Exception ex){
					if(ex!=null){
						Log.e("点击登录按钮异常" , ex.getMessage());
					}					
				}				
				break;		
			}			
		}
		
		// 业务变更控制状态  ,  变更单的登录状态
		// 业务变更控制状态 logicMark 的0 登录加载状态 , 1 登录错误提示信息
		// login_progress 进度条 
	    private void changeControlState(int logicMark){
	    	// Mark 0 shows the busy state. Mark 1 restores the button and shows the server
	    	// message, or a network-failure text when that message is null or empty. Any other
	    	// mark changes nothing.
	    	switch(logicMark){
	    	case 0:
	    		login_progress.setVisibility(View.VISIBLE);
	    		login_button.setEnabled(false); // 不可用
	    		login_button.setBackgroundResource(R.drawable.shape_blue);
	    		login_button.setText("登 录 中 .....");
	    		login_button.setTextColor(getResources().getColor(R.color.baise));
	    		login_tishi.setText("提示：系统正在处理登录请求,若您放弃登录请点击左上角返回键^^");
	    		break;
	    	case 1:	    	
	    		login_progress.setVisibility(View.GONE);
	    		login_button.setText("");
	    		login_button.setBackgroundResource(R.drawable.png_login_buttonbg);
	    		login_button.setEnabled(true); // 可用
	    		Toast.makeText(act, getMessage()!=null && getMessage().length()>0 ? getMessage(): "登录失败,请检查网络！", Toast.LENGTH_LONG).show();
	    		login_tishi.setText("提示："+(
	    				getMessage()!=null && getMessage().length()>0?getMessage():"登录失败,请检查网络！"
	    		));	    		
	    		break;
	    	}	    	
	    }
	    	    
	    /**
	     * Only mark 0 is handled; for any other mark the request is still sent but nothing is
	     * posted back.
	     */
	    private class BusinessThread extends Thread{
	    	private int logicMark = 0 ;
	    	public BusinessThread(int _logicMark){
	    		logicMark = _logicMark;
	    	}
	    	public void run(){
	    		try{
	    			// The request is sent only after a one-second wait.
	    			Thread.sleep(1000);
	    			// Runs on this worker thread so the network call stays off the main thread.
	    			String result = HttpUtil.postRequest(loginUrl, params);
	    			switch(logicMark ){
	    			case 0: // 登录线程
	    				androidMessage = mHandle.obtainMessage(1,result);
	    				mHandle.sendMessage(androidMessage);
	    				break;
	    			}	
	    		}catch(InterruptedException ex){
	    			// Both failure paths post message 1 with no obj, so the handler takes its
	    			// empty-result branch and restores the button.
	    			if(ex!=null) Log.e("向服务器提交登录请求异常",ex.toString());
	    			// 没有结果也回报，按钮恢复可用并提示登录失败
	    			mHandle.sendMessage(mHandle.obtainMessage(1));
	    		}catch(Exception ex){
	    			if(ex!=null)Log.e("LoginManage(Line177)登录处理线程异常",ex.toString());
	    			mHandle.sendMessage(mHandle.obtainMessage(1));
	    		}
	    	}
	    }	    
		
		/* 	初始化登录方法的数据资源
		 * 返回值为key与value形式 issuccess与message
		 * 要求返回格式如下 
		 * Map<String,Object> map = {"issuccess":true or false,
		 * "message":"提示信息"
		 * } */
		private Map<String , Object> checkUserInfor(){
			// Both fields are trimmed, and the name is checked before the password: a name made
			// only of spaces gets the name prompt even when a password is filled in.
			Map<String , Object> checkMap = new HashMap<String , Object>();
			nameStr = nameText.getText().toString().trim(); // trim()用于过滤空格
			pwdStr = pwdText.getText().toString().trim();
			if(nameStr != null && pwdStr!=null ){
				if(nameStr.length() == 0 ){
					checkMap.put("message", "提示：请输入您的登录名称 ！");
					checkMap.put("issuccess", false);
				}else if(pwdStr.length() == 0){
					checkMap.put("message", "提示：请输入您的登录密码 ！");
					checkMap.put("issuccess", false);					
				}else{
					checkMap.put("message", "提示：系统正在处理您的登录请求,请稍后……");
					checkMap.put("issuccess", true);					
				}
			}else{
				checkMap.put("message", "提示：请输入用户名、密码！");
				checkMap.put("issuccess", false);					
			}
			return checkMap;
		}
		
		/*
		 * 刷新UI
		 * */
		private Handler mHandle = new Handler(){
			// Created as a field of CustomerClick during onCreateView, so it runs on the main
			// thread. Message 0 starts the worker, and message 1 carries its reply.
			public void handleMessage(Message msg){
				switch(msg.what){
				case 0:
					Thread thread = new BusinessThread(0);
					thread.start();
					break;
				case 1: // 处理登录结果
					String result = (String)msg.obj;
					try{
					  if(result != null && result.length()>0){					  					  
								// A reply that parses to a JSON array fails this cast and lands in
								// the catch, which restores the button.
								JSONObject obj = (JSONObject)JSONArray.parse(result); 
								setDepCode(obj.getString("depcode"));
								setMessage(obj.getString("message")); 
								// Success depends on the exact message text. Any other text,
								// including null, keeps the user on this screen with that text
								// shown.
								if(getMessage()!=null && "登陆成功".equals(getMessage())){									
									DBHelper.toStoreUserInformation(DBHelper.USERNAME, nameStr); // 存储用户名称
									HistoryUtil.item_forward(OAActivity.class); //  记录跳转到OAActivity的历史
									GkkActivity.depCode = getDepCode();
									MainActivity.changeFragment(new OAActivity()); // 登录成功，跳转界面
								}else{
									changeControlState(1);
								}
					  }else{
						  // Reached for a null or empty reply, such as the one the worker's catch
						  // blocks send.
						  changeControlState(1);
					  }		
					}catch(Exception ex){
						changeControlState(1);
						if(ex!=null)Log.e("LoginManage类的用户登录JSON解析异常", ex.getMessage());
					}					
					break;
				}	
			}
		};		
	}	

}
