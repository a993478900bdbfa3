/*
 * Shows a paged, pull-to-refresh list of notices. addLists starts a ChildThread that POSTs the
 * category and page to a list endpoint and the category alone to a count endpoint. The thread
 * returns both replies in a Message tagged with itself. A main-thread handler accepts only the
 * reply of the current thread. It turns each item's edit timestamp into a yyyy-MM-dd date, appends
 * the items to the shared list and stores the total. On page 1 it builds the adapter. onRefresh
 * and onLoadMore change the page, refetch, and post a delayed task that closes the indicator and
 * recomputes whether more pages exist.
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

/**
 * 通知公告
 */
@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class Tzgg extends Fragment implements PullDownListView.OnRefreshListener {
	private PullDownListView mPullDownView;
	private MyAdapter adapter;
	// Refresh clears this list and each accepted reply appends to it. The page-1 adapter is built
	// over it.
	private List<News> list = new ArrayList<News>();
	private ListView mListView;
	private Handler mHandler = new Handler();
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	private Handler resultHandler;
	// The current 1-based page. The worker reads it when it runs.
	private int page;
	// The category total from the count endpoint. It is compared with list.size() to enable or
	// disable load-more.
	private int maxAmount;
	private boolean ifStop = true;
	// The latest worker. onDestroy sets it to null so that no pending reply passes the check in
	// handleMessage.
	Thread thread;
	// This detail URL is passed to every adapter this fragment builds, along with "2" and
	// "gonggao".
	String url = "http://203.0.113.10:10004/zsrs-hajynews/hajynews/hajyNewsAction!findNewsById";
	private View v;
	TextView tv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.tongzhigonggao_list, container, false);
		Common.whichPage = 3;// 修改全局变量
		mPullDownView = (PullDownListView) v.findViewById(R.id.sreach_list);
		mPullDownView.setRefreshListener(this);
		mListView = mPullDownView.mListView;
		addLists(1);
		ImageButton ib = (ImageButton) v.findViewById(R.id.backbutton_img_tzgg);
		ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.backFragment();
			}
		});
		tv = (TextView) v.findViewById(R.id.textView1_tzgg);
		return v;
	}

	@SuppressLint("HandlerLeak")
	private void addLists(int page) {
		// A fresh handler and worker are made on every call. Replacing thread makes replies from
		// earlier workers fail the check.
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
				ProgressBar pb = (ProgressBar) v.findViewById(R.id.progressBar1_list);
				TextView tv = (TextView) v.findViewById(R.id.textView1_list);
				try {
					// A null body or one of at most two characters, such as "[]", is treated as
					// empty. Only the spinner and label are hidden.
					if (data1 == null || data1.length() <=2) {
						if (ifStop) {
							Toast.makeText(getActivity(), "暂无信息！", Toast.LENGTH_LONG).show();
						}
						
						// 若返回数据为空，移除进度条和text
						pb.setVisibility(View.GONE);
						tv.setVisibility(View.GONE);
					}else{
						// A bad or missing count throws a JSONException, which is caught below
						// before the spinner is hidden.
						setMaxAmount(new JSONObject(data2).getInt("count"));
						JSONArray jsonArray = new JSONArray(data1);
						int size = jsonArray.length();
						for (int i = 0; i < size; i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							// edittime is an object whose time field holds epoch milliseconds as
							// text. It is formatted with sdf in the device's default time zone.
							JSONObject jObject = (JSONObject) jsonObject.get("edittime");
							Date date = new Date(Long.parseLong(jObject.getString("time")));
							News news = new News();
							news.setId(jsonObject.getInt("id"));
							// size is the item's position in list when added, so a second page of
							// ten starts at 10.
							news.setSize(list.size());
							news.setTitle(jsonObject.getString("newstitle"));
							news.setDate(sdf.format(date));
							list.add(news);
						}
						// Page 1 builds the adapter that the list view shows; later pages grow
						// its list.
						if (Tzgg.this.page == 1) {
							adapter = new MyAdapter(getActivity(), list, url, "2", "gonggao");
						}
						// For example, a total of 30 with 30 items loaded turns load-more off, and
						// 20 of 30 keeps it on.
						if (list.size() < getMaxAmount()) {
							mPullDownView.setMore(true);
						} else {
							mPullDownView.setMore(false);
						}
						if (Tzgg.this.page == 1) {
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
		// thread is set before start, so the worker's self-tagged Message matches it.
		thread = new ChildThread();
		thread.start();

	}

	@Override
	public void onRefresh() {
		// Stale replies are dropped by the thread check, since addLists replaces thread.
		resultHandler.removeCallbacks(thread);
		list.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		setPage(1);
		addLists(getPage());
		// After 3000 ms the indicator closes whether or not the reply has arrived. adapter is
		// touched only once a positive count was stored.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullDownView.onRefreshComplete();
				if (list.size() < getMaxAmount()) {
					mPullDownView.setMore(true);
				} else {
					mPullDownView.setMore(false);
				}
				if (getMaxAmount() > 0) {
					adapter.notifyDataSetChanged();
				}
			}
		}, 3000);
	}

	@Override
	public void onLoadMore() {
		// The page advances before the fetch. The footer closes after 4000 ms.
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

	class ChildThread extends Thread {
		Message m = null;

		public void run() {
			try {
				String url1 = "http://203.0.113.10:10004/zsrs-hajynews/hajynews/hajyNewsAction!list";
				String url2 = "http://203.0.113.10:10004/zsrs-hajynews/hajynews/hajyNewsAction!count";
				// m is created before the requests, so the catch always has a Message to send. Its
				// missing data makes the handler take the empty path.
				m = new Message();
				m.obj = this;
				Bundle b = new Bundle();
				Map<String, String> map = new HashMap<String, String>();
				map.put("hajyNews.classid",NewsClass.tzgg);// 通知公告的分类
				map.put("currentPage", String.valueOf(getPage()));// 页数
				String data1 = HttpUtil.postRequest(url1, map);
				Map<String, String> map1 = new HashMap<String, String>();
				// The count request carries only the category, not the page, so the total covers
				// the whole category.
				map1.put("hajyNews.classid", NewsClass.tzgg);// 通知公告的分类
				String data2 = HttpUtil.postRequest(url2, map1);
				// A null list reply also drops the count, so the handler sees both values as null.
				if (data1 == null) {
					data2 = null;	
				}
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
		// Clearing ifStop suppresses the toast, and nulling thread drops every pending reply.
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
