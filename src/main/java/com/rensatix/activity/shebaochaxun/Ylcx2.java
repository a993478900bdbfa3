/*
 * Lists the accounts found for a name and ID number, and forwards the chosen one to a detail page.
 * On creation it reads the name, card number and a mode key from its arguments, and a background
 * thread posts the name and card number to the account query. resultHandler turns the JSON array
 * reply into Grzh entries in list and shows them through a Zhanghao adapter. A tapped row sends
 * its id under key "5", with the name and card number, to Ybcxlist, YbskmxActivity or Ylcxlist,
 * chosen by the mode key. An error gives a toast, and an empty result shows the no-data image.
 */
package com.rensatix.activity.shebaochaxun;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rensatix.activity.MainActivity;
import com.rensatix.activity.R;
import com.rensatix.array.Zhanghao;
import com.rensatix.util.HttpUtil;
import com.rensatix.zskapp.model.Grzh;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 社保查询--养老查询第二个页面 选择列表项
 */

@SuppressLint("HandlerLeak")
public class Ylcx2 extends Fragment{
    private View v;
    /**
     * Filled by each response and cleared when a row is tapped; the adapter is built on this list.
     */
    private List<Grzh> list = new ArrayList<Grzh>();
	private ListView mListView;
	private Zhanghao adapter;
    EditText et1,et2, et3, et4;
    private ImageView nodata_image;
    private String name,cardno;
	private LinearLayout detail;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.yanglaochaxun2, container, false);
		// Arguments are required; Ylcx always supplies name, cardno and a mode key.
		Bundle b = getArguments();
		this.name=b.getString("name");
		this.cardno = b.getString("cardno");
		
		mListView = (ListView) v.findViewById(R.id.listView1_ylcx_2);
		detail = (LinearLayout) v.findViewById(R.id.detail);
		nodata_image = (ImageView) v.findViewById(R.id.nodata_image);
		ImageButton ib = (ImageButton) v.findViewById(R.id.backbutton_img_ylcx2);
		TextView tv = (TextView)v.findViewById(R.id.textView_title_list_2_ybcx);
		
			// The thread's messages carry no what code; the handler tells success from failure
			// only by the bundle keys "data1" and "error".
			new Thread(){
				@SuppressLint("HandlerLeak")
				@Override
				public void run() {
					super.run();
					try {
						String url1 = "http://203.0.113.10:10004/zsrs-sb/yb/ybAction!grzh";
						Map<String,String> map=new HashMap<String, String>();
						map.put("man.name",name);
						map.put("man.cardNo",cardno);
						String data1 = HttpUtil.postRequest(url1, map);
						Message m = new Message();
						Bundle b = new Bundle();
						b.putString("data1", data1);
						m.setData(b);
						resultHandler.sendMessage(m);
					} catch (Exception e) {
						e.printStackTrace();

						Message m = new Message();
						Bundle b = new Bundle();
						// "1" is the only value the handler treats as an error.
						b.putString("error", "1");
						m.setData(b);
						resultHandler.sendMessage(m);
					}
				}
			}.start();
		
		// "9" and "11" share a title; "8" (plain pension query) keeps the layout's default.
		if (getArguments().getString("9") != null && !"".equals(getArguments().getString("9"))) {
			tv.setText("帐号选择");
		} else if (getArguments().getString("10") != null && !"".equals(getArguments().getString("10"))) {
			tv.setText("农保查询");
		} else if (getArguments().getString("11") != null && !"".equals(getArguments().getString("11"))) {
			tv.setText("帐号选择");
		}
		
		ib.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Leaves through MainActivity's fragment back stack rather than the history used
				// by Ylcx.
				MainActivity.backFragment();
			}
		});
		return v;
	}
	
	private Handler resultHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 离开本页后迟到的帐号列表不再处理
			if (getView() == null) {
				return;
			}
			Bundle bundle = msg.getData();
			String data = bundle.getString("data1"); //获取帐户信息
			String error = bundle.getString("error");

			// The error flag is checked first. data is parsed only when longer than 6 characters;
			// for example "[]" (2 characters) skips parsing and falls to the no-data branch.
			if (error !=null && error.equals("1")){
				Toast.makeText(getActivity(), "网络连接异常！" , Toast.LENGTH_LONG).show();
			}else if(data!=null && data.length() > 6){
				
			 try {
				 // Each element needs all four keys; a missing one makes getString throw, which
				 // ends the loop and keeps the entries already added, and the adapter below is
				 // still built from them.
				 JSONArray ja = new JSONArray(data);
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.getJSONObject(i);
					Grzh grzh = new Grzh();
					grzh.setAac001(jo.getString("aac001"));
					grzh.setAac003(jo.getString("aac003"));
					grzh.setAab001(jo.getString("aab001"));
					grzh.setAab004(jo.getString("aab004"));
					list.add(grzh);
				}
				
			  } catch (JSONException e) {
				e.printStackTrace();
			  }
			
			 adapter = new Zhanghao(getActivity(), list,true);
			 mListView.setAdapter(adapter);
			 mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
						// The selected id is taken from arg3, not from list, so clearing list
						// first does not change what is sent.
						list.clear();
						// arg3 is the row id that Zhanghao reports for the tapped item, turned
						// into a string.
						String gerenbianhao = String.valueOf(arg3);// 获取列表选中的编号
						Bundle bundle = new Bundle();
						// Set before branching, so the "8" branch also carries it; the puts inside
						// the branches write the same value again.
						bundle.putString("5", gerenbianhao);

						if (getArguments().getString("9") != null && !"".equals(getArguments().getString("9"))) {
							bundle.putString("5", gerenbianhao); // 保存选中的个人编号
							bundle.putString("9", "9");
							bundle.putString("name",name);
							bundle.putString("cardno",cardno);
							Ybcxlist yb = new Ybcxlist();
							yb.setArguments(bundle);
							MainActivity.changeFragment(yb);
						} else if (getArguments().getString("11") != null && !"".equals(getArguments().getString("11"))) {
							bundle.putString("5", gerenbianhao); // 保存选中的个人编号
							bundle.putString("11", "11");
							bundle.putString("name",name);
							bundle.putString("cardno",cardno);
							YbskmxActivity ya = new YbskmxActivity();
							ya.setArguments(bundle);
							MainActivity.changeFragment(ya);
						} else if (getArguments().getString("8") != null && !"".equals(getArguments().getString("8"))) {
							Ylcxlist y2 = new Ylcxlist();
							bundle.putString("name",name);
							bundle.putString("cardno",cardno);
							y2.setArguments(bundle);
							MainActivity.changeFragment(y2);
						}
					}
			    });
			}else if (list.size() <= 0){
				detail.setVisibility(View.GONE);
				nodata_image.setVisibility(View.VISIBLE);
			}
		}
	};
}
