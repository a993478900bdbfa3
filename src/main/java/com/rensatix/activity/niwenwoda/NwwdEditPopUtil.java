/*
 * Shows a full-screen popup form over a fragment, where the user enters a name, an identity
 * number, a phone number and a question, then submits them to the question service. showPopWindow
 * builds the window, wires its buttons and creates resultHandler. The submit button validates the
 * fields and starts a thread that posts the form; the thread reports back to resultHandler with
 * what=1. Views and the handler sit in static fields, so each call replaces the previous popup's.
 * Any dismissal pops the fragment stack through MainActivity.backFragment.
 */
package com.rensatix.activity.niwenwoda;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.Toast;

import com.rensatix.activity.MainActivity;
import com.rensatix.activity.R;
import com.rensatix.util.HttpUtil;
import com.rensatix.util.IdCardUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NwwdEditPopUtil {
	private static ImageButton ib;
	private static Spinner spinner_xianqu;
	private static ArrayAdapter<String> spinnerAdapter;
	private static List<String> xianQu_Data;
	private static Map<String,String> xingzhengData;
	static Handler resultHandler;static Thread thread;
	static EditText et1;static EditText et2;static EditText et3;static EditText et4;
	private static Button bt;
	static void showPopWindow(final Fragment f) {  
        View vPopWindow = ((LayoutInflater) f.getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.niwenwoda_edit, null, false);  
        DisplayMetrics dm = new DisplayMetrics();
        f.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);                
        // Width and height come from the display metrics, so the popup covers the whole screen.
        // The final true makes it focusable so its edit texts can take input.
        final PopupWindow popWindow = new PopupWindow(vPopWindow,
        		dm.widthPixels, dm.heightPixels, true);  
        popWindow.setBackgroundDrawable(new BitmapDrawable());  
        popWindow.setFocusable(true);  
        vPopWindow.setFocusableInTouchMode(true);    
        et1=(EditText) vPopWindow.findViewById(R.id.editText1_edit_nwwd);
        et2=(EditText) vPopWindow.findViewById(R.id.editText2_edit_nwwd);
        et3=(EditText) vPopWindow.findViewById(R.id.editText3_edit_nwwd);
        et4=(EditText) vPopWindow.findViewById(R.id.editText4_edit_nwwd);        
        spinner_xianqu =(Spinner) vPopWindow.findViewById(R.id.spinner_xianqu);
        bt=(Button) vPopWindow.findViewById(R.id.button1_edit_nwwd);
        ib=(ImageButton) vPopWindow.findViewById(R.id.backbutton_nwwd_edit_pop);
        // xingzhengData must exist before initData runs, because initData fills it with the same
        // district names it returns for xianQu_Data.
        xingzhengData=new HashMap<String, String>();
        xianQu_Data=new ArrayList<String>();
        xianQu_Data=initData(xianQu_Data);
        popWindow.showAtLocation(vPopWindow, Gravity.CENTER, 0, 0);
        
        vPopWindow.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The back key dismisses the popup, which fires the dismiss listener below.
				// Returning false leaves the key event unconsumed.
				if(keyCode==KeyEvent.KEYCODE_BACK){
					popWindow.dismiss();
				}
				return false;
			}
		});
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// Runs on every dismissal, whether from the back key or the back image, so closing
				// the form also leaves the current fragment.
				MainActivity.backFragment();				
			}
		});
        ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
        bt.setOnClickListener(new View.OnClickListener() {
			
			// Checks run in order and stop at the first failure, each with its own toast. First
			// the identity number must pass IdCardUtil.veryfy1; then the name needs at least 2
			// characters and the identity field must be non-empty. Next the phone must be exactly
			// 11 characters, and the question at least 8. A 10-character phone entry, for example,
			// shows the phone toast and sends nothing.
			@Override
			public void onClick(View v) {
				//验证身份证，手机号码，
				//若都通过，提交服务器保存数据
				if(IdCardUtil.veryfy1(et2.getText().toString()))
				{
					if(et1.length()>=2&&et2.length()>=1)
					{
						if(et3.length()!=11)
						{
							Toast.makeText(f.getActivity(), "请确认您的手机号码！", Toast.LENGTH_LONG).show();
							et3.setFocusable(true);
						}
						else if(et4.length()<8)
						{
							Toast.makeText(f.getActivity(), "请您至少用8个字形容您的问题", Toast.LENGTH_LONG).show();
							et4.setFocusable(true);
						}
						else
						{
							thread=new Thread(){
								@Override
								public void run() {
									super.run();
									final String url="http://203.0.113.10:10004//zsrs-zsk/zskAction!addQuestion";									
									Map<String, String> map = new HashMap<String, String>();
									map.put("question.asker", et1.getText().toString());
									map.put("question.identityId", et2.getText().toString());
									map.put("question.telphone", et3.getText().toString());
									map.put("question.questionName", et4.getText().toString());
									map.put("question.questionType", "问答库");
									map.put("question.type", "新问题");
									String data1=null;
									try {
										data1 = HttpUtil.postRequest(url,
												map);
										Bundle b=new Bundle();
										b.putString("data1", data1);
										// The reply travels in a Bundle as the message's obj with
										// what=1, the case resultHandler handles. If postRequest
										// throws, no message is sent and the form keeps its text.
										Message m=resultHandler.obtainMessage(1, b);
										resultHandler.sendMessage(m);
									} catch (Exception e) {
										e.printStackTrace();
									}	
								}
							};
							thread.start();
							
						}
						
					}
					else
						Toast.makeText(f.getActivity(), "所有内容不能为空，请重新输入！", Toast.LENGTH_LONG).show();
				}
				else
				{
					Toast.makeText(f.getActivity(), "身份证号不合法，请重新输入！", Toast.LENGTH_LONG).show();
				}
			}
		});
        // Created inside showPopWindow, which builds views on the UI thread, so handleMessage runs
        // there and may touch the edit texts.
        resultHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Bundle b = (Bundle) msg.obj;
					String data=b.getString("data1");
					// A null or empty reply counts as failure and leaves the fields filled; any
					// other reply clears all four fields.
					if(data==null||"".equals(data))
					{
						Toast.makeText(f.getActivity(), "提交数据出现异常！请重新提交", Toast.LENGTH_LONG).show();
					}
					else
					{
						et1.setText("");
						et2.setText("");
						et3.setText("");
						et4.setText("");
						Toast.makeText(f.getActivity(), "提交成功", Toast.LENGTH_LONG).show();
					}
					break;
	
				default:
					break;
				}
			}
        };
    }  
	  
	/**
	 * Builds a new list of eleven district names and puts each name as a key into xingzhengData.
	 * It returns this new list rather than filling the one passed in.
	 */
	private static List<String> initData(List<String> strings)
	{
		List<String> data=new ArrayList<String>();
		data.add("全市");
		data.add("市直");
		data.add("清河区");
		data.add("清浦区");
		data.add("淮安区");
		data.add("淮阴区");
		data.add("涟水县");
		data.add("金湖县");
		data.add("盱眙县");
		data.add("洪泽县");
		data.add("开发区");
			
		xingzhengData.put("全市","");
		xingzhengData.put("市直","");
		xingzhengData.put("清河区","");
		xingzhengData.put("清浦区","");
		xingzhengData.put("淮安区","");
		xingzhengData.put("淮阴区","");
		xingzhengData.put("涟水县","");
		xingzhengData.put("金湖县","");
		xingzhengData.put("盱眙县","");
		xingzhengData.put("洪泽县","");
		xingzhengData.put("开发区","");
		return data;
	}
	/**
	 * Returns an empty string for a null or empty key. Otherwise it returns the HashMap lookup,
	 * which is null for any name initData did not add.
	 */
	private static String getXingZhengCode(String key)
	{
		String jcodeS="";
		if(key!=null&&key.length()>0)
		{
			jcodeS=xingzhengData.get(key); 
		}
		return jcodeS;
	}
}
