/*
 * Shows a paged list of news items from one news class, with pull-to-refresh and load-more.
 * onCreateView loads page 1 through addLists and wires the navigation bar. addLists starts a
 * ChildThread worker and replaces the main-thread resultHandler. The worker posts a page request,
 * then a count request, and sends both replies in one Message tagged with itself. The handler
 * ignores Messages from older workers and turns each item's edittime milliseconds into a
 * yyyy-MM-dd string stored in News. An empty reply opens the settings screen while ifStop is true.
 */
package com.rensatix.activity.woyaopeixun;

import android.annotation.SuppressLint;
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

import com.rensatix.activity.HomePageActivity;
import com.rensatix.activity.MainActivity;
import com.rensatix.activity.R;
import com.rensatix.activity.SystemSetActivity;
import com.rensatix.array.MyAdapter;
import com.rensatix.util.Common;
import com.rensatix.util.HistoryUtil;
import com.rensatix.util.HttpUtil;
import com.rensatix.util.NetworkAvailable;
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
 * 我要培训中的具体内容
 */
@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class Zypx extends Fragment implements PullDownListView.OnRefreshListener {

	private ListView mListView;// 内容列表
	private MyAdapter adapter;// 内容适配器
	private RelativeLayout qianjin;
	private RelativeLayout index;
	private RelativeLayout more;
	private RelativeLayout back;// 返回图标按钮
	// The adapter built for page 1 holds this same list object. Refresh clears it and later pages
	// append to it.
	private List<News> list = new ArrayList<News>();// 内容链表
	private Handler mHandler = new Handler();
	private PullDownListView mPullDownView;// 刷新和加载更多
	private Handler resultHandler;
	private View v;// 父层视图容器
	private int page;// 当前页数
	private int maxAmount;// 信息总条数
	// This is the newest worker, and handleMessage accepts only Messages whose obj is this thread.
	Thread thread;// 子线程
	// Formats dates in the device's default time zone.
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");// 数据格式转换
	TextView tv;

	// This detail address is handed to the adapter. It is not used for fetching the list.
	String url = "http://203.0.113.10:10004/zsrs-hajynews/hajynews/hajyNewsAction!findNewsById";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		new NetworkAvailable().onReceive(getActivity(), null);
		v = inflater.inflate(R.layout.shehuipeixun_list, container, false);// 关联布局文件
		Common.whichPage = 3;
		mPullDownView = (PullDownListView) v.findViewById(R.id.sreach_list);// 获取布局文件中的下拉列表控件
		mPullDownView.setRefreshListener(this);// 下拉列表的刷新
		mListView = mPullDownView.mListView;// 获得下拉列表的listview
		// Loads page 1 right away. resultHandler is assigned inside addLists after the thread starts, and the
		// worker's 500 ms sleep covers that gap.
		list.clear();
		addLists(1);
		ImageButton ib = (ImageButton) v.findViewById(R.id.backbutton_img_shpx);
		ib.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				HistoryUtil.btn_back();
				MainActivity.backFragment();
			}
		});
		tv = (TextView) v.findViewById(R.id.textView1_1_shpx);// 文本信息
		qianjin = (RelativeLayout) v.findViewById(R.id.qianjin);
		// Forward is disabled and has no listener on this screen.
		qianjin.setEnabled(false);
		index = (RelativeLayout) v.findViewById(R.id.index);
		index.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("rawtypes")
			@Override
			public void onClick(View arg0) {
				MainActivity.initFragment(new HomePageActivity());
				HistoryUtil.backToIndex();
			}
		});
		more = (RelativeLayout) v.findViewById(R.id.more);// 设置图标按钮
		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(getActivity(),
						SystemSetActivity.class);
				intent.putExtra("mark", 2);
				startActivity(intent);// 切换至该页面

			}
		});
		back = (RelativeLayout) v.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onClick(View arg0) {
				try {
					MainActivity.changeFragment((Fragment) HistoryUtil
							.btn_back().newInstance());
				} catch (java.lang.InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		});
		return v;
	}

	/*
	 * 获取具体内容
	 */
	@SuppressWarnings("static-access")
	private void addLists(int page) {
		setPage(page);
		thread = new ChildThread();
		thread.start();
		// Replaced on every addLists call. The worker thread reads the field, so the newest
		// handler gets the message and keeps it only from the newest worker.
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
				// Both views are looked up again on every Message. Unlike the fields, they come
				// from the _list_shpx ids.
				ProgressBar pb = (ProgressBar) v
						.findViewById(R.id.progressBar1_list_shpx);
				TextView tv = (TextView) v
						.findViewById(R.id.textView1_list_shpx);
				try {
					// "[]" is exactly 2 characters, so an empty page goes to the else branch, as
					// does a null reply.
					if (data1 != null && data1.length() > 2) {
						// Hidden before parsing, so a JSONException below still removes the
						// progress views.
						pb.setVisibility(View.GONE);
						tv.setVisibility(View.GONE);
						// The count is parsed first. A missing "count" throws JSONException, and
						// then no items are added.
						setMaxAmount(new JSONObject(data2).getInt("count"));
						JSONArray jsonArray = new JSONArray(data1);
						int size = jsonArray.length();
						for (int i = 0; i < size; i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							JSONObject jObject = (JSONObject) jsonObject
									.get("edittime");
							// Example: {"time":"86400000"} gives a Date one day after the epoch,
							// which formats as 1970-01-02 in UTC.
							Date date = new Date(Long.parseLong(jObject
									.getString("time")));
							News news = new News();
							news.setId(jsonObject.getInt("id"));
							// Stores the index the item will take in the list. The first item
							// after a refresh gets 0.
							news.setSize(list.size());
							news.setTitle(jsonObject.getString("newstitle"));
							news.setDate(sdf.format(date));
							list.add(news);
						}
						// 第一页新建列表视图所用的适配器，以后各页只在其 list 后追加
						if (getPage() == 1)
							adapter = new MyAdapter(getActivity(), list, url,
									"2", "peixun");
						// With a count of 20 and 20 items listed, load-more turns off. With 10
						// items listed, it stays on.
						if (list.size() < getMaxAmount())
							mPullDownView.setMore(true);
						else
							mPullDownView.setMore(false);
						// Only the first page attaches the adapter. Later pages depend on its
						// delayed notify in onLoadMore.
						if (getPage() == 1)
							mListView.setAdapter(adapter);
						pb.setVisibility(View.GONE);
						tv.setVisibility(View.GONE);
					} else {
						// Only a refresh or the first load, where ifStop is true, opens the
						// settings screen on an empty reply. An empty load-more just ends.
						if (ifStop) {
							Intent intent = new Intent(getActivity(),
									SystemSetActivity.class);
							intent.putExtra("mark", 2);
							startActivity(intent);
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

	/*
	 * 刷新页面
	 */
	@Override
	public void onRefresh() {
		// Removes only queued posts of that Runnable. A fetch already running still reaches
		// handleMessage, which drops its reply.
		resultHandler.removeCallbacks(thread);
		// Cleared and notified before the new fetch, so the list shows empty until page 1 arrives.
		list.clear();
		if (adapter != null)
			adapter.notifyDataSetChanged();
		setPage(1);
		ifStop = true;
		addLists(getPage());

		// The delay is fixed at 3000 ms. When maxAmount is still 0, no notify happens.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullDownView.onRefreshComplete();
				if (list.size() < getMaxAmount())
					mPullDownView.setMore(true);
				else
					mPullDownView.setMore(false);
				if (getMaxAmount() > 0)
					adapter.notifyDataSetChanged();
			}
		}, 3000);
	}

	/*
	 * 获取更多页面
	 */
	@Override
	public void onLoadMore() {
		// The page is advanced first so the worker requests the next page number.
		setPage(getPage() + 1);
		ifStop = false;
		addLists(getPage());
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPullDownView.onLoadMoreComplete();
				if (list.size() < getMaxAmount())
					mPullDownView.setMore(true);
				else
					mPullDownView.setMore(false);
				// Later pages are appended without re-attaching the adapter, so this delayed
				// notify is what shows them.
				adapter.notifyDataSetChanged();
			}
		}, 4000);

	}

	// Declared after the methods that use it. onLoadMore and onDestroy clear it.
	private boolean ifStop = true; // 无数据时是否跳转设置页面

	/*
	 * 移除子线程回调
	 */
	@Override
	public void onDestroy() {
		// The thread is set to null below, so any late reply fails the obj check in handleMessage.
		ifStop = false;
		super.onDestroy();
		resultHandler.removeCallbacks(thread);
		thread = null;
	}

	class ChildThread extends Thread {
		Message m = null;

		@Override
		public void run() {
			try {
				// This pause covers the gap before addLists assigns resultHandler, which the send
				// below reads.
				Thread.sleep(500);
				String url1 = "http://203.0.113.10:10004/zsrs-hajynews/hajynews/hajyNewsAction!list";
				String url2 = "http://203.0.113.10:10004/zsrs-hajynews/hajynews/hajyNewsAction!count";
				m = new Message();
				m.obj = this;
				Map<String, String> map = new HashMap<String, String>();
				// The page request and the count request use the same class id, so the count
				// matches the list being paged.
				map.put("hajyNews.classid", NewsClass.tzgg);
				// The page number is read here, after the sleep, so it is the value set by
				// addLists.
				map.put("currentPage", getPage() + "");
				String data1 = HttpUtil.postRequest(url1, map);
				Map<String, String> map1 = new HashMap<String, String>();
				map1.put("hajyNews.classid", NewsClass.tzgg);
				String data2 = HttpUtil.postRequest(url2, map1);
				Bundle b = new Bundle();
				b.putString("data1", data1);
				b.putString("data2", data2);
				m.setData(b);
				resultHandler.sendMessage(m);
			} catch (Exception e) {
				// A failure after m is built sends it with no Bundle data, so data1 is null and
				// the handler takes the else branch.
				resultHandler.sendMessage(m);
				e.printStackTrace();
			}
			super.run();
		}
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
