/*
 * Builds a knowledge-search form and routes the user to the result page or elsewhere in the app.
 * onCreateView starts the first ChildThread before the handler exists. The worker posts its raw
 * reply to the handler tagged with itself. The handler turns the JSON array into spinner items and
 * wires the next level's listener. The fields stage, id and thread are shared between the UI
 * thread and the workers. The search button accepts the form only once every spinner has left its
 * prompt entry.
 */
package com.rensatix.activity.niwenwoda;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.rensatix.activity.HomePageActivity;
import com.rensatix.activity.MainActivity;
import com.rensatix.activity.R;
import com.rensatix.activity.SystemSetActivity;
import com.rensatix.util.Common;
import com.rensatix.util.HistoryUtil;
import com.rensatix.util.HttpUtil;
import com.rensatix.util.NetworkAvailable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Knowledge-search page with cascading drop-downs. sp1, sp2 and sp3 are filled level by level from
 * the server: each selection sends the chosen id as parentID and fills the next spinner. The stage
 * field decides which spinner receives each response; only the newest request's response is
 * taken.
 */
@SuppressLint("HandlerLeak")
public class ZswdSearch extends Fragment {
	private View v;
	private Button bt;
	private RelativeLayout more,back,qianjin,index;
	private ImageButton ib;
	private TextView tView;
	/**
	 * Parent id for the next request, "0" for the top level and afterwards the id looked up from
	 * the chosen name; ChildThread copies it when constructed, so later changes do not affect a
	 * running request.
	 */
	String id;
	//当前加载的下拉框级别：1、2 之后为 3
	int stage;
	Handler handler;
	/**
	 * Compared by identity in handleMessage, so replacing it makes every older thread's reply be
	 * ignored.
	 */
	private ChildThread thread;//最新的请求
	private Spinner sp1,sp2,sp3,sp4;
	ArrayAdapter adapter;
	/**
	 * Inserted at position 0 of every list, so server items start at position 1; the search button
	 * also compares selections against it.
	 */
	private String defaultString = "请点击选择";//默认选中的文本
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		new NetworkAvailable().onReceive(getActivity(), null);	//检查网络连接状态
		v = inflater.inflate(R.layout.niwenwoda_zswd_search, container, false);
		id = String.valueOf(0);
		Common.whichPage = 3 ;
		sp1=(Spinner)v.findViewById(R.id.spinner1_nwwd_zswd_search);
		sp2=(Spinner)v.findViewById(R.id.spinner2_nwwd_zswd_search);
		sp3=(Spinner)v.findViewById(R.id.spinner3_nwwd_zswd_search);
		sp4=(Spinner)v.findViewById(R.id.spinner4_nwwd_zswd_search);
		// id was just set to "0", so this always runs and loads the top level with parentID 0. The
		// worker sleeps 500 ms before posting, and in that time the handler below gets assigned.
		if(id.equals("0"))
		{
			this.stage=1;
			thread = new ChildThread();
			thread.start();
		}
		handler = new Handler() {

			@SuppressWarnings({ "unchecked", "rawtypes" })
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 只处理最新请求的回复；之后又有选择时，之前请求的回复不再处理
				if (msg.obj != thread) {
					return;
				}
				try {
					Bundle b = new Bundle();
					String data1 = msg.getData().getString("data1");
					ArrayList<String> list = new ArrayList<String>();
					// Maps each display name to its id; final so the listeners created below can
					// read it. With duplicate names the later entry overwrites the earlier one, so
					// either name yields the last id.
					final Hashtable<String,String> hnameids=new Hashtable<String,String>();
					// Example: reply [{"name":"A","id":"7"}] gives items [prompt, "A"] and map
					// A→7.
					list.add(defaultString);
					// A null or non-array reply throws here, which the catch below reports,
					// leaving every spinner as it was.
					JSONArray array = new JSONArray(data1);
					for(int i=0;i<array.length();i++)
					{
						JSONObject obj = array.getJSONObject(i);
						list.add(obj.getString("name"));
						hnameids.put(obj.getString("name"),obj.getString("id"));
					}
					adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, list);
					//按当前级别填充对应的下拉框，选中后加载下一级
					if(ZswdSearch.this.stage==1)	{
						ZswdSearch.this.sp1.setAdapter(adapter);
						// Setting an adapter makes the spinner select position 0, which the
						// listener ignores, so no request starts until the user picks a real item.
						ZswdSearch.this.sp1.setOnItemSelectedListener(new OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> arg0, View arg1,
									int arg2, long arg3) {
								// 选中提示项时没有上级分类，不加载下一级
								if(arg2==0) {
									return;
								}
								// stage must change before the thread starts so the reply fills
								// sp2; picking in sp1 again later resets it to 2, so the reply
								// refills sp2.
								ZswdSearch.this.stage=2;
		                String data=ZswdSearch.this.sp1.getSelectedItem().toString();
		                ZswdSearch.this.id=hnameids.get(data);
		                // Replacing the field drops any reply still pending for an older
		                // selection.
		                thread = new ChildThread();
		                thread.start();
							}

							@Override
							public void onNothingSelected(AdapterView<?> arg0) {
								
							}
						});
						
					}
					else if(ZswdSearch.this.stage==2)
					{
						ZswdSearch.this.sp2.setAdapter(adapter);
						ZswdSearch.this.sp2.setOnItemSelectedListener(new OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> arg0, View arg1,
									int arg2, long arg3) {
								if(arg2==0) {
									return;
								}
								// Same pattern one level down: the reply to this request fills
								// sp3.
								ZswdSearch.this.stage=3;
                String data=ZswdSearch.this.sp2.getSelectedItem().toString();
                
                ZswdSearch.this.id=hnameids.get(data);
                
                thread = new ChildThread();
                thread.start();
							}

							@Override
							public void onNothingSelected(AdapterView<?> arg0) {
								
							}
						});
						
					}
					else
					{
						// Any stage other than 1 or 2 fills sp3, the last cascaded level, so no
						// listener is attached.
						ZswdSearch.this.sp3.setAdapter(adapter);
						// After sp3 is filled, stage returns to 1.
						ZswdSearch.this.stage=1;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		};
		//搜索按钮
		bt = (Button)v.findViewById(R.id.button1_nwwd_zswd_search);
		ib=(ImageButton)v.findViewById(R.id.backbutton_nwwd_zswd_search);
		tView=(TextView)v.findViewById(R.id.textview_nwwd_zswd_search);
		bt.setOnClickListener(new OnClickListener() {
			// One Bundle per listener, reused across clicks; each click overwrites all four keys
			// before it is used.
			Bundle b =new Bundle();
			
			@Override
			public void onClick(View v) {
				b.putString("liebiao1", ZswdSearch.this.sp1.getSelectedItem().toString());
				b.putString("liebiao2", ZswdSearch.this.sp2.getSelectedItem().toString());
				b.putString("liebiao3", ZswdSearch.this.sp3.getSelectedItem().toString());
				b.putString("liebiao4", ZswdSearch.this.sp4.getSelectedItem().toString());
				
				// Every category spinner must be off defaultString, and sp4 off its own region
				// prompt; otherwise tView is shown as a hint instead.
				if(!defaultString.equals(ZswdSearch.this.sp1.getSelectedItem().toString())&&!defaultString.equals(ZswdSearch.this.sp2.getSelectedItem().toString())&&!defaultString.equals(ZswdSearch.this.sp3.getSelectedItem().toString())&&!"请选择地区".equals(ZswdSearch.this.sp4.getSelectedItem().toString()))
				{
					Zswd zswd = new Zswd();
					zswd.setArguments(b);
					// The current page is recorded in history before switching, so going back can
					// return here.
					HistoryUtil.item_forward(ZswdSearch.class);
					MainActivity.changeFragment(zswd);
				}
				else
					tView.setVisibility(View.VISIBLE);
			}

		});
		ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pops the history entry before the fragment is swapped back.
				HistoryUtil.btn_back();
				MainActivity.backFragment();
			}
		});
		// 底部导航栏按钮
		qianjin = (RelativeLayout) v
				.findViewById(R.id.qianjin);
		// Forward navigation is not offered from this page.
		qianjin.setEnabled(false);
		index = (RelativeLayout) v.findViewById(R.id.index);
		index.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Home replaces the fragment stack and clears the history.
				MainActivity.initFragment(new HomePageActivity());
				HistoryUtil.backToIndex();
			}
		});
		more = (RelativeLayout) v
				.findViewById(R.id.more);
		more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						SystemSetActivity.class);
				intent.putExtra("mark", 2);
				startActivity(intent);
			}
		});
		back = (RelativeLayout) v
				.findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					// btn_back returns a class that is instantiated through its no-argument
					// constructor; reflection failures are only printed and the page stays.
					MainActivity.changeFragment(((Class<Fragment>)HistoryUtil.btn_back()).newInstance());
				} catch (java.lang.InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		});
		return v;
	};	
	/**
	 * One instance performs exactly one request for the parentID captured at creation.
	 */
	class ChildThread extends Thread{
		// 请求的上级分类在启动时取定
		private final String parentID = id;
    	@Override
    	public void run() {
    		try {
    			// Delay before the request, which also lets onCreateView finish assigning handler.
    			Thread.sleep(500);
    			String url1="http://203.0.113.10:10004/zsrs-zsk/zskAction!getWord";
    			Map<String, String> map = new HashMap<String, String>();
    			map.put("parentID",parentID );
    			// Blocking network call, run here so the UI thread is not blocked.
    			String data1=HttpUtil .postRequest(url1, map);
    			Message m = new Message();
    			// Tags the message so the handler can tell whether this is still the newest
    			// request.
    			m.obj = this;
    			Bundle b = new Bundle();
    			b.putString("data1", data1);
    			m.setData(b);
    			// The handler was created on the UI thread, so handleMessage runs there and may
    			// update the spinners.
    			handler.sendMessage(m);
    			
    		} catch (Exception e) {
    			// On a network error or interruption no message is sent and the spinners keep
    			// their contents.
    			e.printStackTrace();
    		}
    		// The thread has no Runnable target, so this call does nothing.
    		super.run();
    	}
    }
}
