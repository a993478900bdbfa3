/*
 * Shows a form for a name and an ID-card number, runs a server lookup with them, and opens Ylcx2
 * with the result. The form can be pre-filled from values saved through DBHelper, and the checkbox
 * saves or clears those values. The query button hands off to resultHandler, which shows progress
 * and starts a BusinessThread. That thread posts the form and sends back either what=1 with the
 * response or what=2 with an error text. The handler then restores the button and either opens
 * Ylcx2 with the inputs and a mode key ("9", "11" or "8"), or shows a toast.
 */
package com.rensatix.activity.shebaochaxun;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rensatix.activity.HomePageActivity;
import com.rensatix.activity.MainActivity;
import com.rensatix.activity.R;
import com.rensatix.activity.SystemSetActivity;
import com.rensatix.util.Common;
import com.rensatix.util.DBHelper;
import com.rensatix.util.HistoryUtil;
import com.rensatix.util.HttpUtil;
import com.rensatix.util.IdCardUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 社保查询 -- 养老查询Fragment
 */

@SuppressLint("HandlerLeak")
public class Ylcx extends Fragment{

    /**
     * Root view inflated in onCreateView; initView and every later findViewById call read from it,
     * so it must be assigned first.
     */
    private View v;
    private RelativeLayout back,index,more,qianjin;
	private ImageButton ib;//返回按钮
	private TextView tv;
	private ProgressBar searchProgress;
	
    EditText et1,et2;
    Button bt;
    CheckBox cb;
    private Message msg;
    private int sdkVersionCode;
    
    /*
     * 初始化控件
     */
    private void initView(){
    	// Only valid after onCreateView has inflated v, because every lookup goes through it.
    	cb = (CheckBox) v.findViewById(R.id.checkBox1);
    	searchProgress=(ProgressBar)v.findViewById(R.id.searchProgress);
    	et1  = (EditText) v.findViewById(R.id.editText1_ylcx);
        et2 = (EditText) v.findViewById(R.id.editText2_ylcx);
        bt =  (Button) v.findViewById(R.id.button1_ylcx);
        ib =  (ImageButton) v.findViewById(R.id.backbutton_img_ylcx); 
        tv  = (TextView)v.findViewById(R.id.textView_title_list_ylcx);
    }
    
	@SuppressLint("CommitPrefEdits")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.yanglaochaxun, container, false);
		initView();
		
		// 记录当前页面
		Common.whichPage = 3;
		
		// Pre-fills only when a non-empty saved name exists; the saved ID number is then copied
		// without its own check. This setChecked runs before the listener below is attached, so it
		// does not re-save or clear anything.
		if(DBHelper.getUserinformation(DBHelper.USERNAME)!=null&&!DBHelper.getUserinformation(DBHelper.USERNAME).equals("")){
			et1.setText(DBHelper.getUserinformation(DBHelper.USERNAME));  // 填充姓名
			et2.setText(DBHelper.getUserinformation(DBHelper.LOGINSFZ)); // 填充身份证
			cb.setChecked(true);
		}else{
			cb.setChecked(false);
		}
		
		// Checking saves both fields only if both are non-empty; otherwise it shows a toast and
		// unchecks. That setChecked(false) fires this listener again with false, which clears both
		// saved values. Unchecking always clears both.
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					if(et1.getText().toString()!=null&&!et1.getText().toString().equals("")&&
							et2.getText().toString()!=null&&!et2.getText().toString().equals("")){
							DBHelper.toStoreUserInformation(DBHelper.USERNAME, et1.getText().toString());
							DBHelper.toStoreUserInformation(DBHelper.LOGINSFZ, et2.getText().toString());
							cb.setChecked(true);
					}else{
						Toast.makeText(getActivity(),"姓名或身份证为空！不能设置", Toast.LENGTH_SHORT).show();
						cb.setChecked(false);
					}
				}else{
					DBHelper.clearUserinformation(DBHelper.USERNAME);
					DBHelper.clearUserinformation(DBHelper.LOGINSFZ);
					cb.setChecked(false);
				}
			}
		});
		
		
		ib.setOnClickListener(new View.OnClickListener() {  // 返回按钮
			@Override
			public void onClick(View v) {
				MainActivity.showHistoryPage(HistoryUtil.btn_back_only());
			}
		});
		
        // Key "9" wins over "11" when both are present; with neither key, or no arguments, the
        // layout's own title stays.
        Bundle mBundle = getArguments();
        if (mBundle != null){
			if (getArguments().getString("9") != null && !"".equals(getArguments().getString("9"))){
				tv.setText("医保年度账户查询");
			}else if (getArguments().getString("11") != null && !"".equals(getArguments().getString("11"))){
				tv.setText("个人医保刷卡明细");
			}
		}
		
		bt.setOnClickListener(new View.OnClickListener(){  // 判断输入数据合法性，不合法施展提示条目。合法，进行网络请求操作
			@Override
			public void onClick(View arg0) {
				// The ID number is checked first, then the name. For example, a valid ID with an
				// empty name gives the "content cannot be empty" toast, and an invalid ID gives
				// the ID toast whatever the name holds.
				if (IdCardUtil.veryfy1(et2.getText().toString())){
					if (et1.length() >= 1){
                        // The request is not started here but through message 0, so the progress
                        // and button changes happen in the handler.
                        msg = resultHandler.obtainMessage(0);
                        resultHandler.sendMessage(msg);//启动线程进行网络请求
					}else{
						Toast.makeText(getActivity(), "内容不能为空！请重新提交", Toast.LENGTH_LONG).show();
					}
				}else
					Toast.makeText(getActivity(), "身份证号码不合法！请重新提交", Toast.LENGTH_LONG).show();
			}
		});

		qianjin = (RelativeLayout) v.findViewById(R.id.qianjin);
		// The forward button is inert on this page.
		qianjin.setEnabled(false);

		index  = (RelativeLayout)v.findViewById(R.id.index); // 首页
		index.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				MainActivity.initFragment(new HomePageActivity());
				HistoryUtil.backToIndex(); // 页面跳转处理
			}
		});

		more = (RelativeLayout)v.findViewById(R.id.more); // 系统设置
		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), SystemSetActivity.class);
				// Extra "mark" is 2 for this entry point; SystemSetActivity reads it.
				intent.putExtra("mark", 2);
				startActivity(intent);
			}
		});
		back  = (RelativeLayout)v.findViewById(R.id.back); // 返回
		back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				MainActivity.showHistoryPage(HistoryUtil.btn_back_only());
			}
		});
		return v;
	}
	
    Thread thread;
    @SuppressLint("HandlerLeak")
	private Handler resultHandler = new Handler(){   // 处理网络请求数据操作
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 离开本页后迟到的查询结果不再处理
			if (getView() == null) {
				return;
			}
			switch (msg.what) {
			case 0:
				// The button stays disabled and grey until message 1 or 2 arrives, so repeated
				// taps cannot start a second thread meanwhile.
				searchProgress.setVisibility(View.VISIBLE);
				bt.setEnabled(false);
				bt.setBackgroundResource(R.drawable.shape_huise);
				    new BusinessThread(0).start();// 启动具体业务逻辑线程--查询养老账户明细
				break;
			case 1:
				searchProgress.setVisibility(View.GONE);
				bt.setBackgroundResource(R.drawable.shape_blue);
				bt.setEnabled(true);
				// 1. 获取网络请求回来的数据
				Bundle bundle = msg.getData();
				String s = bundle.getString("data");

				// 2.判断数据正确性，决定跳转到正确页面
				   if(s!=null && !("".equals(s))){
					// 请求数据没有问题，用户查询有数据 , 跳转到Ylcx2.java
					   Ylcx2 yl = new Ylcx2();
					   // A fresh bundle replaces the message's bundle and carries only the inputs
					   // and one mode key to Ylcx2.
					   bundle=new Bundle();
					   bundle.putString("name", et1.getText().toString());
					   bundle.putString("cardno", et2.getText().toString());
					   // 经历史前进、后退打开的本页没有参数，按养老查询处理
					   Bundle args = getArguments() != null ? getArguments() : new Bundle();
					   // Same precedence as the title: "9" beats "11", and otherwise "8". For
					   // example, a page reopened without arguments passes "8".
					   if (args.getString("9") != null && !"".equals(args.getString("9"))){
						   bundle.putString("9", "9");
					   }else if (args.getString("11") != null && !"".equals(args.getString("11"))){
						   bundle.putString("11","11");
					   }else {
						   bundle.putString("8","8");
					   }
					   yl.setArguments(bundle);
					   MainActivity.changeFragment(yl);
					}else{
						// 用户查询没有数据 ，提示显示，并要求用户重新查询提交
						Toast.makeText(getActivity(), "账号查询不到！请重新提交", Toast.LENGTH_LONG).show();
					}
				break;
				
			case 2:
				// Restores the button just as case 1 does, then shows the text the thread put in
				// obj.
				searchProgress.setVisibility(View.GONE);
				bt.setBackgroundResource(R.drawable.shape_blue);
				bt.setEnabled(true);
				// 网络请求超时或有异常的时候的错误提示
				Toast.makeText(getActivity(), (String)msg.obj, Toast.LENGTH_LONG).show();
				break;
				
			default:
				break;
			}
		}
    };   	
  /*
   * 具体业务逻辑线程类
   */
  private class BusinessThread extends Thread{
     /**
      * Only 0 has a branch in run; any other mark sends no message.
      */
     private int logicMark = 0;
	  public BusinessThread(int mark){
		  this.logicMark = mark;
	  }
	  
	  @Override
	  public void run() {
      try {
    	  // An InterruptedException from this sleep lands in the catch below and is reported as a
    	  // network error.
    	  sleep(500);
   	   //首先定义变量接收从服务器返回来的具体业务数据
  	   String data = null;  
  	   
  	   /*
  		* 利用服务器接口封装好的HttpUtil类发送网络请求，具体接错业务逻辑根据各个子页面而定。
  		*/
  	   switch (logicMark) {
		case 0:
		  String url = "http://203.0.113.10:10004/zsrs-sb/yb/ybAction!grzh";
		  Map<String,String> map =new HashMap<String, String>();
		  // The fields are read from the EditTexts when the thread runs, not when the button was
		  // tapped.
		  map.put("man.cardNo", et2.getText().toString());
		  map.put("man.name", et1.getText().toString());
	      data = HttpUtil.postRequest(url, map);
	      
   		   //然后将返回服务器的数据传到Handler， 通知Handler处理数据
   		    Message m = new Message();
   		    m.what = 1;
   		    Bundle b = new Bundle();
   		    b.putString("data", data);
   		    m.setData(b);
   		    resultHandler.sendMessage(m);
			break;
		default:
			break;
		}
		} catch (Exception e) {
				//将网络错误传到Handler， 通知Handler处理错误信息
			   Message msg = resultHandler.obtainMessage();
				msg.what = 2;
				msg.obj = "请求数据异常，检查网络连接问题！";
				resultHandler.sendMessage(msg);
				e.printStackTrace();
		}
     	  
	  }
  }

  		@Override
  		public void onDestroy() {
  			super.onDestroy();
  			resultHandler.removeCallbacks(thread);
  		}

 }
