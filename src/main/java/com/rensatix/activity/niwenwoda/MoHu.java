/*
 * Runs a keyword search and shows the results as a paged list with pull-to-refresh and load-more.
 * The keyword comes from the fragment arguments. addLists stores the page, starts a ChildThread
 * that posts the keyword and page to a search URL and a count URL, and sets resultHandler, which
 * parses the reply into News items appended to the shared list. Each reply carries its thread in
 * msg.obj and is handled only if that thread is still current, so a newer request or onDestroy
 * causes older replies to be ignored. An empty result shows a toast and a pop-up.
 */
package com.rensatix.activity.niwenwoda;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rensatix.activity.HomePageActivity;
import com.rensatix.activity.MainActivity;
import com.rensatix.activity.R;
import com.rensatix.activity.SystemSetActivity;
import com.rensatix.array.MoHuSearchAdapter;
import com.rensatix.util.Common;
import com.rensatix.util.HistoryUtil;
import com.rensatix.util.HttpUtil;
import com.rensatix.util.NetworkAvailable;
import com.rensatix.view.PullDownListView;
import com.rensatix.zskapp.model.News;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoHu extends Fragment implements PullDownListView.OnRefreshListener{
	private ListView mListView;	
	private PullDownListView mPullDownView;
	private RelativeLayout back,index,more;
	ImageButton ib_back;
	private RelativeLayout qianjin;
	private int page;//记录当前页数
	private int maxAmount;
	private MoHuSearchAdapter adapter;
	private Handler resultHandler;
	private Handler mHandler=new Handler();
	private ArrayList<News>list=new ArrayList<News>();
	/**
	 * The most recent ChildThread; replies whose msg.obj is a different object are ignored.
	 */
	private Thread thread;
	private String keyword;
	private String url="http://203.0.113.10:10004/zsrs-zsk/zskAction!showZskDetail";//处理id内容的地址
	/**
	 * Cleared in onDestroy, which suppresses the no-data toast from then on.
	 */
	private boolean ifStop=true;
	ProgressBar pb;TextView tv;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View _view = inflater.inflate(R.layout.mohuchaxun_list, container, false);
		new NetworkAvailable().onReceive(getActivity(), null);//网络判断
		// Sets the shared whichPage marker to 3, the same value MoHuSearch sets.
		Common.whichPage=3;
		mPullDownView = (PullDownListView) _view.findViewById(R.id.sreach_list);//刷新
		mPullDownView.setRefreshListener(this);
		mListView=mPullDownView.mListView;
		pb=(ProgressBar) _view.findViewById(R.id.progressBar1_mh_nwwd);
		tv=(TextView) _view.findViewById(R.id.textView1_mh_nwwd);
		ib_back=(ImageButton) _view.findViewById(R.id.backbutton_img_mohusearch);//返回按钮
		// Requires arguments that hold "keyWord", as MoHuSearch supplies; without arguments
		// getArguments() returns null and this line throws.
		keyword=getArguments().getString("keyWord");		
		list.clear();
		addLists(1);//加载数据
		ib_back.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// btn_back is called for its effect on HistoryUtil and its return value is
				// dropped; backFragment performs the navigation.
				HistoryUtil.btn_back();
				MainActivity.backFragment();
			}
		});
		qianjin=(RelativeLayout) _view.findViewById(R.id.qianjin);//底部
		qianjin.setEnabled(false);
		index = (RelativeLayout) _view.findViewById(R.id.index);
		index.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				MainActivity.initFragment(new HomePageActivity());
				HistoryUtil.backToIndex();
			}
		});
		more=(RelativeLayout) _view.findViewById(R.id.more);
		more.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(getActivity(),SystemSetActivity.class);
	      		intent.putExtra("mark", 2);
	      		startActivity(intent);
			}
		});
		back=(RelativeLayout) _view.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				try {
					MainActivity.changeFragment((Fragment) HistoryUtil.btn_back().newInstance());
				} catch (java.lang.InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		});
		return _view;
	}	
	private void addLists(int page){		
	setPage(page);
	// As in Gkk, the thread starts before resultHandler is set and relies on its 500 ms sleep.
	thread=new ChildThread();
	thread.start();	
	resultHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 只处理最新一次请求的回复；刷新前或离开本页前发出的请求，其回复不再处理
			if (msg.obj != thread) {
				return;
			}
			Bundle b = msg.getData();
			String data1=b.getString("data1");
			String data2=b.getString("data2");			
    		try {	    		
				// Requires a non-empty array ("[]" has length 2 and fails) and a non-zero count;
				// because && short-circuits, data2 is parsed only when data1 passes.
				if (!(data1==null) && data1.length()>2 && !((new JSONObject(data2).getInt("count"))==0)) {
					setMaxAmount(new JSONObject(data2).getInt("count"));						
					JSONArray jsonArray = new JSONArray(data1);
					int size =jsonArray.length();					
					for (int i = 0; i < size; i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						News news = new News();
						news.setId(jsonObject.getInt("id"));
						// The index continues across pages, so page 2's first item gets the size
						// that page 1 left.
						news.setSize(list.size());
						news.setTitle(jsonObject.getString("title"));
						news.setUnit(jsonObject.getString("provideDept"));
						news.setClassName(jsonObject.getString("className"));
						list.add(news);//添加到数据
					 }					
					// The adapter is built and set on the ListView for page 1 only; later pages
					// grow its list.
					if (getPage()==1){
						adapter=new MoHuSearchAdapter(getActivity(),list,url,"-1");
					}
					// Example: with count 8 and 8 items on page 1, 8 < 8 is false, so load-more is
					// switched off at once.
					if (list.size()<getMaxAmount()) {
						mPullDownView.setMore(true);
					}else{
						mPullDownView.setMore(false);							
					}					
					if (getPage()==1){					
						mListView.setAdapter(adapter);					
					}
					pb.setVisibility(View.GONE);
	    			tv.setVisibility(View.GONE);																										
				} else {					
					if (ifStop) {
						Toast.makeText(getActivity(), "暂无信息！", Toast.LENGTH_LONG).show();
					}	
					pb.setVisibility(View.GONE);
	    			tv.setVisibility(View.GONE);
	    			// No results, a zero count and a reply without data all reach this point and
	    			// open the edit pop-up for this fragment.
	    			new NwwdEditPopUtil();
					NwwdEditPopUtil.showPopWindow(MoHu.this);
				}	
			} catch (JSONException e) {					
				e.printStackTrace();
			}
			}
		};
		
	}
	class ChildThread extends Thread{
		Message m=null;
		public void run() {
			String url1="http://203.0.113.10:8090/knowledgebase/searchAction!search_mobile";
			String url2="http://203.0.113.10:8090/knowledgebase/searchAction!count_search";
			try {
				Thread.sleep(500);
				m=new Message();
				// Tags the reply with this thread so the handler can tell whether it came from the
				// latest request.
				m.obj = this;
				Map <String,String> map=new HashMap<String,String>();
				// The parameter names are keyword and currentpage, and both URLs receive the same
				// map.
				map.put("keyword",getKeyword());
				map.put("currentpage",getPage()+"");
				String data1=HttpUtil.postRequest(url1, map);
				String data2=HttpUtil.postRequest(url2, map);
				Bundle b=new Bundle();
				b.putString("data1", data1);
				b.putString("data2", data2);
				m.setData(b);
				resultHandler.sendMessage(m);
			 } catch (Exception e) {
				resultHandler.sendMessage(m);
				e.printStackTrace();
			}  //异常时发送空消息，由Handler按无数据处理
			super.run();
		}
	}
	
	@Override
	public void onRefresh() {
		resultHandler.removeCallbacks(thread);//移除
		list.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		setPage(1);
		addLists(getPage());
		// After 3 seconds the refresh indicator completes; the adapter is notified only once a
		// count above zero has been received, because before that it may not exist.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {//刷新后动作
				mPullDownView.onRefreshComplete();
				if (list.size()<getMaxAmount()) {
					mPullDownView.setMore(true);
				}else{
					mPullDownView.setMore(false);					
				}
				if (getMaxAmount()>0) {//总条数>0
					adapter.notifyDataSetChanged();
				}
			}
		}, 3000);  
	}
	public void onLoadMore() {
		setPage(getPage()+1);
		addLists(getPage());
		// After 4 seconds the load-more indicator completes and the more flag is recomputed from
		// the list and count present then.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {//刷新后动作
				mPullDownView.onLoadMoreComplete();
				if (list.size()<getMaxAmount()) {
					mPullDownView.setMore(true);
				}else{
					mPullDownView.setMore(false);					
				}
				adapter.notifyDataSetChanged();
			}
		}, 4000);  
		}
	 /**
	  * Clears ifStop and sets thread to null; a thread object never equals null, so every reply
	  * that arrives after this fails the msg.obj check.
	  */
	 public void onDestroy(){
		 ifStop=false;
		super.onDestroy();
		resultHandler.removeCallbacks(thread);//移除
		thread = null;
	}
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public int getMaxAmount() {
		return maxAmount;
	}
	public void setMaxAmount(int maxAmount) {
		this.maxAmount = maxAmount;
	}
	public String getKeyword() {
		return keyword;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}	
}
