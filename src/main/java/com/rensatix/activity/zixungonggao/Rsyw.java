/*
 * Shows a paged, pull-to-refresh list of news items fetched from a server. addLists sets the page,
 * installs a main-thread result handler and starts a ChildThread. The thread POSTs the page number
 * to a list endpoint and a count endpoint, then sends both replies back in one Message tagged with
 * itself. The handler parses the items into the shared list and stores the total, and on page 1 it
 * builds the adapter. onRefresh restarts from page 1 and onLoadMore asks for the next page. Both
 * then post a delayed task that closes the indicator and recomputes whether more pages exist.
 */
package com.rensatix.activity.zixungonggao;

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
 * 人社要闻
 */
@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class Rsyw extends Fragment implements PullDownListView.OnRefreshListener {
	private PullDownListView mPullDownView;
	private MyAdapter adapter;
	// Refresh clears this list and each accepted reply appends to it. The page-1 adapter is built
	// over it.
	private List<News> list = new ArrayList<News>();
	private ListView mListView;
	private Handler mHandler = new Handler();
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	private Handler resultHandler;
	// This is the current 1-based page. The worker reads it through getPage when it runs, not when
	// addLists is called.
	private int page ;
	// The total from the count endpoint. It is compared with list.size() to decide whether
	// load-more stays enabled.
	private int maxAmount ;
	// Set to false in onDestroy. The "no information" toast is shown only while this is true.
	private boolean ifStop = true;
	// The most recently started worker. A reply is handled only if its Message.obj is this object.
	Thread thread;
	TextView tv;
	private View v;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.v = inflater.inflate(R.layout.rensheyaowen_list, container, false);
		Common.whichPage=3;// 修改全局变量
		mPullDownView = (PullDownListView) v.findViewById(R.id.sreach_list);
		mPullDownView.setRefreshListener(this);
		mListView = mPullDownView.mListView;
		// The first fetch starts here, but its reply is handled later on the main thread, after v
		// has been assigned.
		addLists(1);
		ImageButton ib = (ImageButton) v.findViewById(R.id.backbutton_img_rsyw);
        tv=(TextView) v.findViewById(R.id.textView1_1_rsyw_l);
        ib.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainActivity.backFragment();
				
			}
		});
		return v;
	}
	@SuppressLint("HandlerLeak")
	private void addLists(int page) {
		setPage(page);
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
				ProgressBar pb = (ProgressBar) v.findViewById(R.id.progressBar1_list_1);
				TextView tv = (TextView) v.findViewById(R.id.textView1_list_1);
				try {
					// A null body, or one of at most two characters such as "[]", counts as empty.
					// Only the spinner and its label are hidden, and maxAmount keeps its old
					// value.
					if (data1 == null || data1.length() <=2 ) {
						if (ifStop) {
							Toast.makeText(getActivity(), "暂无信息！", Toast.LENGTH_LONG).show();
						}
						// 若返回数据为空，移除进度条和text
						pb.setVisibility(View.GONE);
						tv.setVisibility(View.GONE);
					}else{
						// If data2 has no count field or is not valid JSON, the JSONException is
						// caught below before the spinner is hidden.
						setMaxAmount(new JSONObject(data2).getInt("count"));
						JSONArray jsonArray = new JSONArray(data1);
						int size = jsonArray.length();
						for (int i = 0; i < size; i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							News news = new News();
							news.setId(jsonObject.getInt("id"));
							// size records the item's position in list when it is added. With a
							// first page of ten items, that is 0 to 9, and the next page starts at
							// 10.
							news.setSize(list.size());
							news.setTitle(jsonObject.getString("title"));
							// inputtime is stored exactly as the server sends it, without
							// reformatting.
							news.setDate(jsonObject.getString("inputtime"));
							list.add(news);
						}
						String url = "http://203.0.113.10:10004/zsrs-news/news/newsAction!findNewsById";
						// Page 1 builds the adapter that the list view shows; later pages grow
						// its list.
						if (Rsyw.this.page==1) {
							adapter = new MyAdapter(getActivity(),list,url,"1","yaowen");
						}
						// For example, a count of 25 with 20 items loaded keeps load-more on, and
						// 25 of 25 turns it off.
						if (list.size() < getMaxAmount()) {
							mPullDownView.setMore(true);
						} else {
							mPullDownView.setMore(false);
						}
						if (Rsyw.this.page==1) {
							mListView.setAdapter(adapter);
						}
						pb.setVisibility(View.GONE);
						tv.setVisibility(View.GONE);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		};
		// thread is assigned before start, so the worker's Message.obj, which it sets to itself,
		// equals thread when the reply is checked.
		thread = new ChildThread();
		thread.start();

	}
	@Override
    public void onRefresh() {
		// Stale replies are dropped by the thread check, because addLists below replaces thread.
		resultHandler.removeCallbacks(thread);
        // The list is cleared and the adapter told before the new fetch, so the view empties at
        // once.
        list.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        setPage(1);
        addLists(getPage());
        // After a fixed 1000 ms the indicator closes whether or not the reply has come. adapter is
        // only touched once a count above zero has been stored.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullDownView.onRefreshComplete();
				if (list.size() < getMaxAmount()) {
					mPullDownView.setMore(true);
				} else {
					mPullDownView.setMore(false);
				}
                if (getMaxAmount()>0) {
                	adapter.notifyDataSetChanged();
				}
            }
        }, 1000);
    }
	
	 @Override
	 public void onLoadMore() {
		 	// The page advances before the fetch, so the worker posts the new page number. The
		 	// footer closes after 4000 ms.
		 	setPage(getPage() + 1);
	        addLists(getPage());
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
	 // Runs both requests off the main thread and sends one Message back on success and on failure
	 // alike.
	 class ChildThread extends Thread {
			Message m = null;

			public void run() {
				try {
					String url1 = "http://203.0.113.10:10004/zsrs-news/news/newsAction!list";
					String url2 = "http://203.0.113.10:10004/zsrs-news/news/newsAction!count";
					// If a request then throws, the catch sends m without data. getData returns an
					// empty Bundle, so data1 is null and the handler takes the empty path.
					m = new Message();
					m.obj = this;
					Map<String, String> map = new HashMap<String, String>();
					map.put("currentPage", String.valueOf(getPage()));// 页数
					map.put("news.type", "1");// 1代表人社要闻分类
					String data1 = HttpUtil.postRequest(url1, map);
					String data2 = HttpUtil.postRequest(url2, map);
					Bundle b = new Bundle();
					b.putString("data1", data1);
					b.putString("data2", data2);
					m.setData(b);
					resultHandler.sendMessage(m);
				} catch (Exception e) {
					resultHandler.sendMessage(m);
					e.printStackTrace();
				}
				super.run();
			}
		}
	 
	 @Override
	public void onDestroy() {
		// ifStop is cleared first, and nulling thread makes every later reply fail the thread
		// check.
		ifStop = false;
		super.onDestroy();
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
}
