/*
 * Shows a paged list of training news for this section and keeps it current through
 * pull-to-refresh and load-more. onCreateView starts the page 1 load through addLists and wires
 * the navigation bar. addLists starts a ChildThread worker and installs a new main-thread
 * resultHandler. The worker posts a count request and a page request, then sends both replies in
 * one Message tagged with itself. The handler drops any Message that is not from the newest
 * worker, parses the rest into SNews entries and appends them to the shared list. onRefresh and
 * onLoadMore move the page and then finish the pull-down state after fixed delays.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.rensatix.activity.HomePageActivity;
import com.rensatix.activity.MainActivity;
import com.rensatix.activity.R;
import com.rensatix.activity.SystemSetActivity;
import com.rensatix.array.CYXXAdapter;
import com.rensatix.util.Common;
import com.rensatix.util.HistoryUtil;
import com.rensatix.util.HttpUtil;
import com.rensatix.util.NetworkAvailable;
import com.rensatix.util.SystemResource;
import com.rensatix.view.Customer_Dialog;
import com.rensatix.view.PullDownListView;
import com.rensatix.zskapp.model.SNews;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我要培训中的具体内容
 */
@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class Jypx extends Fragment implements PullDownListView.OnRefreshListener,
		View.OnClickListener {

	private ListView mListView;// 内容列表
	private CYXXAdapter adapter;// 内容适配器
	private RelativeLayout qianjin;
	private RelativeLayout index;
	private RelativeLayout more;
	private RelativeLayout back;// 返回图标按钮
	private ImageButton searchButton;
	// The same list object is passed to the adapter built for page 1. The handler appends to it
	// and onRefresh clears it, so both must run on the main thread.
	private List<SNews> list = new ArrayList<SNews>();// 内容链表
	// This handler is bound to the thread that creates the fragment. It only runs the delayed
	// completion runnables from onRefresh and onLoadMore.
	private Handler mHandler = new Handler();
	private PullDownListView mPullDownView;// 刷新和加载更多
	// A new handler is assigned on every addLists call. The worker reads this field when it sends,
	// so the newest handler gets the reply.
	private Handler resultHandler;
	private View v;// 父层视图容器
	private int page;// 当前页数
	private int maxAmount;// 信息总条数
	// This is the newest worker. handleMessage compares msg.obj with it to ignore replies from
	// earlier requests.
	Thread thread;// 子线程
	// Set to true by a refresh and to false by onLoadMore and onDestroy. An empty reply shows the
	// no-data image only while it is true.
	private boolean ifStop = true; // 无数据时是否显示提示图片
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");// 数据格式转换
	// Counts taps on the no-data image. Once it reaches 3, the worker skips the network and
	// replies with an empty list after 2000 ms.
	private int freshCount = 0;
	private ImageView nodata_image;

	ProgressBar pb;
	TextView tv;
	TextView ttv;

	// This detail-page address is passed to the adapter. It is not used for fetching the list.
	String url = SystemResource.URL1 + "jobdata/snewsAction!getSNewsDetails.do?";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		new NetworkAvailable().onReceive(getActivity(), null);
		v = inflater.inflate(R.layout.jiuyepeixun, container, false);// 关联布局文件
		// Sets the shared page marker to 3, the same value Zypx sets.
		Common.whichPage = 3;
		mPullDownView = (PullDownListView) v.findViewById(R.id.sreach_list);// 获取布局文件中的下拉列表控件
		nodata_image = (ImageView) v.findViewById(R.id.nodata_image);
		nodata_image.setOnClickListener(this);
		pb = (ProgressBar) v
				.findViewById(R.id.progressBar1_list_1_jypx);
		tv = (TextView) v.findViewById(R.id.textView1_list_1_jypx);
		mPullDownView.setRefreshListener(this);// 下拉列表的刷新
		// The adapter is attached to this inner ListView of the pull-down view, and only when page
		// 1 arrives.
		mListView = mPullDownView.mListView;// 获得下拉列表的listview
		// Starts loading page 1 before the rest of the views are wired. The result arrives through
		// resultHandler on the main thread later.
		list.clear();
		addLists(1);
		final ImageButton ib = (ImageButton) v
				.findViewById(R.id.backbutton_img_jypx);
		// The class returned by btn_back is discarded here, and backFragment performs the screen
		// change.
		ib.setOnClickListener(new View.OnClickListener() {// 返回按钮事件
					public void onClick(View v) {
						HistoryUtil.btn_back();
						MainActivity.backFragment();
					}
				});
		ttv = (TextView) v.findViewById(R.id.textView1_1_jypx);// 文本信息
		qianjin = (RelativeLayout) v.findViewById(R.id.qianjin);// 前进图标按钮
		// Forward is disabled here and gets no listener.
		qianjin.setEnabled(false);
		index = (RelativeLayout) v.findViewById(R.id.index);// 主页图标按钮
		index.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MainActivity.initFragment(new HomePageActivity());// 加载主页视图
				HistoryUtil.backToIndex();
			}
		});
		more = (RelativeLayout) v.findViewById(R.id.more);// 设置图标按钮
		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						SystemSetActivity.class);// 实例化设置页面
				// "mark" = 2 is the same extra that WypxActivity and Zypx send to the settings
				// screen.
				intent.putExtra("mark", 2);
				startActivity(intent);// 切换至该页面
			}
		});
		back = (RelativeLayout) v.findViewById(R.id.back);// 后退图标按钮
		back.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onClick(View arg0) {
				try {
					// HistoryUtil.btn_back() returns a class. newInstance needs a public
					// no-argument constructor on it, or one of the caught exceptions is thrown and
					// the screen stays as is.
					MainActivity.changeFragment((Fragment) HistoryUtil
							.btn_back().newInstance());
				} catch (java.lang.InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		});
		searchButton = (ImageButton) v
				.findViewById(R.id.imagebut_search);
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A new dialog is built on every tap and kept in searchnewsDialog.
				searchnewsDialog = new Customer_Dialog("就业培训搜索",
						Jypx.this.getActivity(), 2, SystemResource.PXJG);
				searchnewsDialog.setStyle(-1,
						R.style.AlertDialogTheme);
				searchnewsDialog.show(Jypx.this.getFragmentManager(),
						null);
			}
		});

		return v;
	}

	// Declared after onCreateView and assigned only by the search button.
	protected Customer_Dialog searchnewsDialog;

	/*
	 * 获取具体内容
	 */
	@SuppressWarnings("static-access")
	private void addLists(int page) {
		// The page must be set before the thread starts, because the worker reads it through
		// getPage.
		setPage(page);
		thread = new ChildThread();
		// The thread is started before resultHandler is assigned. The worker sleeps first (500 ms, or 2000 ms
		// after retries), which gives time for the assignment below to happen before
		// resultHandler.sendMessage is reached.
		thread.start();
		// Created on the calling thread, which is the main thread for every caller here, so
		// handleMessage can update views.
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
				try {
					// Replies of six characters or fewer take the else branch. An example is the
					// "[]" from the retry path, which is 2 characters, or a null reply.
					if (data1 != null && data1.length() > 6) {
						// data2 is parsed only in this branch. A count reply without "count"
						// yields a null Integer, and unboxing it here throws into the catch.
						setMaxAmount(JSON.parseObject(
								JSON.parse(data2).toString()).getInteger(
								"count"));
						JSONArray jsonArray = JSONArray.parseArray(JSON.parse(
								data1).toString());
						// Each element becomes one SNews with id, title and editTime. Items are
						// appended, so page 2 follows page 1 in the list.
						int size = jsonArray.size();
						for (int i = 0; i < size; i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							Date date = jsonObject.getDate("editTime");
							SNews snews = new SNews();
							snews.setId(jsonObject.getInteger("id"));
							snews.setTitle(jsonObject.getString("title"));
							snews.setEditTime(date);
							list.add(snews);
						}
						// The adapter over the shared list is built for page 1 only.
						if (getPage() == 1)
							adapter = new CYXXAdapter(getActivity(), list,url, 1,8);
						// Example: count 30 and 12 items after page 1 keeps load-more on. After
						// page 3 the list holds 36, which is not below 30, so load-more is turned
						// off.
						if (list.size() < getMaxAmount())
							mPullDownView.setMore(true);
						else
							mPullDownView.setMore(false);
						// Only page 1 attaches the adapter. Later pages rely on its delayed
						// notifyDataSetChanged in onLoadMore.
						if (getPage() == 1)
							mListView.setAdapter(adapter);
						// Reached only when parsing succeeded. An exception in the branch above
						// leaves the progress views showing.
						pb.setVisibility(View.GONE);
						tv.setVisibility(View.GONE);
					} else {
						// A failed or empty load-more keeps the items already shown. The image
						// appears only when nothing is listed and ifStop is true.
						if (list.size() <= 0) {
							if (ifStop)
								nodata_image.setVisibility(View.VISIBLE);
						}
						pb.setVisibility(View.GONE);
						tv.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

	}

	// A worker that sends exactly one Message to whatever handler is in resultHandler at that
	// moment.
	class ChildThread extends Thread {
		Message m = null;

		@Override
		public void run() {
			try {
				// freshCount changes only when the no-data image is tapped, so ordinary refreshes
				// always use the network.
				if(freshCount<3){
				Thread.sleep(500);
				String url1 = SystemResource.URL1
						+ "jobdata/snewsAction!getSNews.do";
				String url2 = SystemResource.URL1
						+ "jobdata/snewsAction!getSNewsCount.do";
				m = new Message();
				// Tags the reply with this worker so the handler can check it against the thread
				// field.
				m.obj = this;
				Map<String, String> map1 = new HashMap<String, String>();
				map1.put("type", "281");
				// The count is fetched before the page. Both requests carry the same "type" value,
				// and the page request asks for 12 rows.
				String data2 = HttpUtil.postRequest(url2, map1);
				Map<String, String> map = new HashMap<String, String>();
				map.put("type", "281");
				map.put("page", getPage() + "");
				map.put("rows", "12");
				String data1 = HttpUtil.postRequest(url1, map);
				Bundle b = new Bundle();
				b.putString("data1", data1);
				b.putString("data2", data2);
				m.setData(b);
				resultHandler.sendMessage(m);
				}else{
					// 多次重试后不再请求，直接返回空数据
					Thread.sleep(2000);
					m = new Message();
					m.obj = this;
					Bundle b = new Bundle();
					b.putString("data1", "[]");
					// This canned reply is only 2 characters long, so the handler treats it as no
					// data.
					b.putString("data2", "{\"count\":0}");
					m.setData(b);
					resultHandler.sendMessage(m);
				}
			} catch (Exception e) {
				// If the failure happens after m was built but before setData, the Message carries
				// an empty Bundle. data1 is then null and the handler takes the no-data branch.
				resultHandler.sendMessage(m);
				e.printStackTrace();
			}
			super.run();
		}
	}

	/*
	 * 刷新页面
	 */
	@Override
	public void onRefresh() {
		// Removes only queued posts of this Runnable. The thread itself is never posted, so a
		// running fetch still delivers its result, which the handler drops.
		resultHandler.removeCallbacks(thread);
		// Cleared before addLists so the new page 1 replaces the old items instead of following
		// them.
		list.clear();
		if (adapter != null)
			adapter.notifyDataSetChanged();
		setPage(1);
		// Restores the no-data image for an empty refresh after a load-more had turned it off.
		ifStop = true;
		addLists(getPage());

		// The 3000 ms delay is not tied to the reply. The handler also sets load-more when the
		// data actually arrives.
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
		// The page is advanced before addLists, so the worker requests the next page number.
		setPage(getPage() + 1);
		ifStop = false;
		addLists(getPage());
		// The adapter is attached only by page 1. This notify, 4000 ms later, makes the appended
		// rows show.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPullDownView.onLoadMoreComplete();
				if (list.size() < getMaxAmount())
					mPullDownView.setMore(true);
				else
					mPullDownView.setMore(false);
				adapter.notifyDataSetChanged();
			}
		}, 4000);

	}

	/*
	 * 移除子线程回调
	 */
	@Override
	public void onDestroy() {
		// The thread is set to null below, so any reply still in flight fails the msg.obj check
		// and is dropped.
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

	// Holds the count from the count reply. It is compared with list.size to decide whether
	// load-more stays on.
	public void setMaxAmount(int maxAmount) {
		this.maxAmount = maxAmount;
	}

	@Override
	public void onClick(View v) {
		// Only nodata_image uses this fragment as its click listener.
		switch (v.getId()) {
		case R.id.nodata_image:
			pb.setVisibility(View.VISIBLE);
			tv.setVisibility(View.VISIBLE);
			nodata_image.setVisibility(View.GONE);
			// Taps 1 and 2 refetch from the network. Tap 3 raises freshCount to 3 and gets the
			// canned empty reply.
			freshCount++;
			addLists(1);
			break;

		default:
			break;
		}

	}
}
