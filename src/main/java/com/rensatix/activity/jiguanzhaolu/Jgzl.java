/*
 * Fragment that loads a paged news list for one news type as soon as its view is created. It uses
 * the same worker and handler pairing as the other list pages. addLists sets the page, starts a
 * ChildThread and installs resultHandler, which accepts only the reply tagged with the current
 * thread. Pull-to-refresh clears the list and reloads page 1. Load-more increments the page and
 * appends its rows, and a delayed runnable closes each gesture after a fixed wait.
 */
package com.rensatix.activity.jiguanzhaolu;

import android.annotation.SuppressLint;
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
import android.widget.TextView;
import android.widget.Toast;

import com.rensatix.activity.MainActivity;
import com.rensatix.activity.R;
import com.rensatix.array.MyAdapter;
import com.rensatix.util.Common;
import com.rensatix.util.HttpUtil;
import com.rensatix.view.PullDownListView;
import com.rensatix.zskapp.model.News;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机关招录
 */
@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class Jgzl extends Fragment implements PullDownListView.OnRefreshListener {
	//声明对象
	private View v;
	private PullDownListView mPullDownView;
	private MyAdapter adapter;
	private List<News> list = new ArrayList<News>();
	/** ListView对象 */
	private ListView mListView;
	private Handler mHandler = new Handler();
	
	//时间格式
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	Thread thread;

	String url = "http://203.0.113.10:10004/zsrs-news/news/newsAction!findNewsById";
	TextView tv1;
	// Cleared in onDestroy so that a late empty reply does not show a toast.
	private boolean ifStop=true;
	private int page;

	private Handler resultHandler;

	/** 最大数量. */
	private int maxAmount;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.jiguanzhaolu, container, false);
		Common.whichPage=3;
		mPullDownView = (PullDownListView)v.findViewById(R.id.sreach_list);
		mPullDownView.setRefreshListener(this);
		mListView = mPullDownView.mListView;

		// Loads the first page immediately, which also guarantees that resultHandler exists before
		// onRefresh or onDestroy use it.
		addLists(1);
		ImageButton ib=(ImageButton)this.v.findViewById(R.id.backbutton_img_jgzl);
		tv1 = (TextView)this.v.findViewById(R.id.textView1_1_jgzl_l);
		ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.backFragment();
			}
		});
		return v;
	}

	// Starts a fetch for page p and replaces resultHandler with a handler that appends the returned rows to
	// list.
	private void addLists(int p) {
		this.setPage(p);
		thread =new ChildThread();
		thread.start();

		resultHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 只处理最新一次请求的回复；刷新前或离开本页前发出的请求，其回复不再处理
				if (msg.obj != thread) {
					return;
				}
				
				Bundle b = msg.getData();
				String data1 = b.getString("data1");
				String data2 = b.getString("data2");
				// The progress views are looked up on each reply rather than kept in fields.
				ProgressBar pb=(ProgressBar)v.findViewById(R.id.progressBar1_list_1_jgzl);
				TextView tv=(TextView)v.findViewById(R.id.textView1_list_1_jgzl);
				try {
					// "[]" has length 2 and so counts as no data; data2 is parsed only when rows
					// are present.
					if(data1!=null&&data1.length()>2){
					JSONObject js = new JSONObject(data2);
					setMaxAmount(js.getInt("count"));
					JSONArray jsonArray = new JSONArray(data1);
					int size = jsonArray.length();
					
						for (int i = 0; i < size; i++)
						// 遍历jsonArray
						{
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							News news = new News();
							news.setId(jsonObject.getInt("id"));
							news.setSize(list.size());
							news.setTitle(jsonObject.getString("title"));
							// The date column shows the raw "inputtime" string; sdf is not applied
							// here.
							news.setDate(jsonObject.getString("inputtime"));
							list.add(news);// 将News对象添加
						}
						// The local page shadows the field and holds the same value via getPage().
						int page=getPage();
						// 第一页新建列表视图所用的适配器，以后各页只在其 list 后追加
						if(page==1){
							adapter = new MyAdapter(getActivity(), list, url, "1","");
						}
						// For example, count 30 with 20 rows loaded keeps load-more on; 30 of 30
						// turns it off.
						if (list.size() < getMaxAmount()) {
							mPullDownView.setMore(true);
						} else {
							mPullDownView.setMore(false);
						}
						// Only page 1 sets the adapter on the ListView. Later pages are shown
						// through notifyDataSetChanged on that adapter.
						if(page==1){
							// 与adapter产生联系，把数据装在mListView
							mListView.setAdapter(adapter);
						}
						pb.setVisibility(View.GONE);
						tv.setVisibility(View.GONE);
					
				}else{
					if(ifStop){
					 // Also shown when a later page comes back empty, not only when page 1 is
					 // empty.
					 Toast.makeText(getActivity(), "暂无信息！", Toast.LENGTH_LONG).show();	}
					if(getPage()==1){
						// An empty first page still gets an adapter so later notifyDataSetChanged
						// calls have one, but it is not set on mListView.
						adapter = new MyAdapter(getActivity(), list, url, "1","");
					}
					
					pb.setVisibility(View.GONE);
					tv.setVisibility(View.GONE);
				}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}

		};

	}

	// 手指向下拉刷新,系统会自动回调这个函数
	@Override
	public void onRefresh() {
		resultHandler.removeCallbacks(thread);
		list.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		this.setPage(1);
		addLists(this.getPage());
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 更新界面
				mPullDownView.onRefreshComplete();
				if (list.size() < getMaxAmount()) {
					mPullDownView.setMore(true);
				} else {
					mPullDownView.setMore(false);
				}
				// The adapter is refreshed only when the server reported a positive count.
				if (getMaxAmount() > 0) {
					adapter.notifyDataSetChanged();
				}
			}
		}, 3000);
	}

	// 加载更多的回调
	@Override
	public void onLoadMore() {
		this.setPage(this.getPage() + 1);
		addLists(this.getPage());
		// 处理完成，回调更新界面
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullDownView.onLoadMoreComplete();
				if (list.size() < getMaxAmount()) {
					mPullDownView.setMore(true);
				} else {
					mPullDownView.setMore(false);
				}
				adapter.notifyDataSetChanged();
			}
		}, 4000);
	}
	@Override
	public void onDestroy(){
		this.ifStop=false;
		super.onDestroy();
		// Setting thread to null makes any reply still in flight fail the msg.obj check.
		resultHandler.removeCallbacks(thread);  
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
	class ChildThread extends Thread {
	    Message m = null;
	    public void run() {
	      try {
	         // The half-second wait comes before resultHandler is used, since addLists assigns it
	         // after starting this thread.
	         Thread.sleep(500);
	          String url1="http://203.0.113.10:10004/zsrs-news/news/newsAction!list";
	          String url2="http://203.0.113.10:10004/zsrs-news/news/newsAction!count";
	        	m = new Message();
	        	m.obj = this;
	        	 Map<String, String> map = new HashMap<String, String>();
			        // Each request asks for type "2" news at the current page, read through
			        // getPage() when the worker runs.
			        map.put("currentPage", Jgzl.this.getPage()+"");
			        map.put("news.type", "2");
			        String data1 = HttpUtil.postRequest(url1, map);
			        String data2 = HttpUtil.postRequest(url2, map);
			        Bundle b = new Bundle();
			        b.putString("data1", data1);
			        b.putString("data2", data2);
					m.setData(b);
			        resultHandler.sendMessage(m);
	       } catch (Exception e) {
	         // A failed request sends the message without a data Bundle, so data1 reads as null
	         // and the handler shows the "no information" toast.
	         resultHandler.sendMessage(m);
	         e.printStackTrace();
	       }
	    super.run();
	  }
	}
}
