/*
 * Shows a paged list of news titles and dates fetched over HTTP, with pull-to-refresh at the top
 * and load-more at the bottom. addLists records the page and starts a ChildThread, which posts a
 * list request for that page and a count request, then hands both response strings in one Message
 * to resultHandler on the main thread. The handler ignores replies not tagged with the latest
 * thread, appends parsed News items to the shared list and stores the total in maxAmount. It
 * creates and binds the adapter for page 1 and shows the load-more footer while fewer items than
 * the total are loaded.
 */
package com.rensatix.activity.woyaoqiuzhi;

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
import com.rensatix.zskapp.model.NewsClass;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class Redianqiye extends Fragment implements PullDownListView.OnRefreshListener{

	private View v;
	private MyAdapter adapter;
	private ListView mListView;
	// The same list object is handed to MyAdapter, so appended items appear once
	// notifyDataSetChanged runs; onRefresh clears it in place rather than replacing it.
	private List<News> list = new ArrayList<News>();
	private PullDownListView mPullDownView;
	private Handler mHandler = new Handler();
	// Current 1-based page; ChildThread reads it when building the request, and the reply handler
	// uses it to decide whether to build a new adapter.
	private int page;
	private Handler resultHandler;
	// Latest fetch thread; the reply handler compares each message's obj with it to drop stale
	// replies.
	Thread thread;
	TextView tv;
	SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd"); 
	// Handed to MyAdapter as its third argument; ChildThread fetches from its own URLs.
	String url="http://203.0.113.10:10004/zsrs-hajynews/hajynews/hajyNewsAction!findNewsById";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.redianqiye, container, false);
		Common.whichPage = 3;
		mPullDownView = (PullDownListView) v.findViewById(R.id.sreach_list);
		// 为刷新界面设置监听器
		mPullDownView.setRefreshListener(this);
		mListView = mPullDownView.mListView;
		addLists(1);
		ImageButton ib = (ImageButton) v.findViewById(R.id.backbutton_img_1_zpm);
		ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.backFragment();
			}
		});
		tv = (TextView) v.findViewById(R.id.textView1_1_rdqy);
		return v;
	}

	/**
	 * 初始化数据的方法
	 * 
	 * @param page
	 */
	public void addLists(int page) {
		setPage(page);
		thread = new ChildThread();
		thread.start();
		// The thread started just above reads resultHandler only after its 500 ms sleep, so resultHandler must be
		// assigned here before that sleep ends; moving the sleep or this assignment can make the
		// thread post to a stale or null handler.
		resultHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 只处理最新一次请求的回复；刷新前或离开本页前发出的请求，其回复不再处理
				if (msg.obj != thread) {
					return;
				}
				Bundle b = msg.getData();
				String data1 = b.getString("data1");
				String data2 = b.getString("data2");
				ProgressBar pb=(ProgressBar) v.findViewById(R.id.progressBar1_list_1_rdqy);
				TextView tv=(TextView) v.findViewById(R.id.textView1_list_1_rdqy);
				try {
					// A null or empty list reply still builds the page 1 adapter in the else
					// branch, so the list view gets bound even with no rows.
					if (data1 != null && !"".equals(data1)) {
						pb.setVisibility(View.GONE);
						tv.setVisibility(View.GONE);
						// 获取最多多少条数据
						setMaxAmount(new JSONObject(data2).getInt("count"));
						JSONArray jsonArray = new JSONArray(data1);
						int size = jsonArray.length();
						for (int i = 0; i < size; i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							JSONObject jObject = (JSONObject) jsonObject.get("edittime");
							// edittime.time holds epoch milliseconds as a string, which sdf
							// formats as year-month-day.
							Date date = new Date(Long.parseLong(jObject.getString("time")));
							News news = new News();
							news.setId(jsonObject.getInt("id"));
							// Size is the item's index in list at the moment it is added: with 10
							// items already loaded, the first item of the next page gets 10.
							news.setSize(list.size());
							news.setTitle(jsonObject.getString("newstitle"));
							news.setDate(sdf.format(date));
							list.add(news);
						}
					// 第一页新建列表视图所用的适配器，以后各页只在其 list 后追加
					if (Redianqiye.this.page == 1) {
						adapter = new MyAdapter(getActivity(), list,url,"2","");
					}
					adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(getActivity(), "暂无信息！", Toast.LENGTH_LONG).show();
						pb.setVisibility(View.GONE);
						tv.setVisibility(View.GONE);
						if (Redianqiye.this.page == 1) {
							adapter = new MyAdapter(getActivity(), list,url,"2","");
						}
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// 如果数据小于getMaxAmount()则满了则隐藏下拉条
				if (list.size() < getMaxAmount()) {
					mPullDownView.setMore(true);
				} else {
					mPullDownView.setMore(false);
				}
				// 如果是第一页，则使其和适配器进行绑定
				if (Redianqiye.this.page == 1) {
					mListView.setAdapter(adapter);
				}
			}
		};
	}

	/**
	 * 顶部刷新
	 */
	@Override
	public void onRefresh() {
		list.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// 线程加载 不能直接更新
		setPage(1);
		addLists(getPage());
		// Runs 3 s after the request starts, whether or not the reply has arrived, so it re-checks
		// the footer and notifies the adapter only if one exists.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				// 关闭
				mPullDownView.onRefreshComplete();
				// 通知主界面更新 ，不调用不会显示更新的数据
				if (list.size() < getMaxAmount()) {
					mPullDownView.setMore(true);
				} else {
					mPullDownView.setMore(false);
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}, 3000);
	}

	/**
	 * 底部刷新
	 */
	@Override
	public void onLoadMore() {
		setPage(getPage() + 1);
		addLists(getPage());
		mHandler.postDelayed(new Runnable() {
			public void run() {
				// 关闭
				mPullDownView.onLoadMoreComplete();
				// 通知主界面更新 ，不调用不会显示更新的数据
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
	public void onDestroy() {
		super.onDestroy();
		// removeCallbacks matches posted Runnables, so it does not stop this Thread or cancel a
		// message already sent to resultHandler.
		resultHandler.removeCallbacks(thread);
		// Any reply delivered afterwards carries a ChildThread as obj, which never equals null, so
		// the handler returns without touching the view.
		thread = null;
	}


	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	private int maxAmount;

	public int getMaxAmount() {
		return maxAmount;
	}

	public void setMaxAmount(int maxAmount) {
		this.maxAmount = maxAmount;
	}

	/**
	 * 获取数据线程
	 * 
	 */
	class ChildThread extends Thread {
		@Override
		public void run() {
			try {
				// The short sleep gives addLists time to create resultHandler before this thread sends to it.
				Thread.sleep(500);
				String url1="http://203.0.113.10:10004/zsrs-hajynews/hajynews/hajyNewsAction!list";
				String url2="http://203.0.113.10:10004/zsrs-hajynews/hajynews/hajyNewsAction!count";
				Map<String,String> map=new HashMap<String,String>();
				map.put("hajyNews.classid", NewsClass.zph);
				// The page is read after the sleep, so it reflects any page change made in the
				// meantime.
				map.put("currentPage", getPage()+"");
				String data1=HttpUtil.postRequest(url1, map);
				Map<String,String> map1=new HashMap<String,String>();
				map1.put("hajyNews.classid", NewsClass.zph);
				String data2=HttpUtil.postRequest(url2, map1);
				Message m = new Message();
				// Tags the reply with its sender so the handler can tell it from replies of older
				// threads.
				m.obj = this;
				Bundle b = new Bundle();
				b.putString("data1", data1);
				b.putString("data2", data2);
				m.setData(b);
				resultHandler.sendMessage(m);
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.run();
		}
	}
}
