/*
 * Shows a pull-to-refresh, paged list of SNews items of type "394", with a search dialog and
 * navigation buttons. onCreateView, onRefresh, onLoadMore and a tap on the no-data image all call
 * addLists, which records the page and starts a ChildThread stored in thread. That worker makes
 * blocking POSTs and posts the raw JSON to resultHandler, which parses it on the main thread,
 * appends rows to the shared list and switches the list footer and progress widgets. thread marks
 * the newest request so older replies are dropped, and onDestroy clears it. After each refresh or
 * load-more, a delayed runnable on the same handler ends the pull animation and recomputes whether
 * more pages remain.
 */
package com.rensatix.activity.woyaochuangye;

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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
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
import com.rensatix.view.PullDownListView.OnRefreshListener;
import com.rensatix.zskapp.model.SNews;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Paged list fragment for startup projects. It fetches type "394" items 12 per page on a worker
 * thread and renders them on the main thread through resultHandler.
 */
@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class Cyxm extends Fragment implements OnRefreshListener,
		OnClickListener {
	private PullDownListView mPullDownView;
	private ListView mListView;
	private CYXXAdapter adapter;
	// 1-based page number sent as the page parameter; addLists sets it, and the worker thread and
	// the handler read it.
	private int page;
	// Total item count from the count reply. While list.size() is below it, more pages exist, so
	// it drives setMore.
	private int maxAmount;
	private Handler resultHandler;
	// Rows of all loaded pages in order. The handler appends to it, and onCreateView and onRefresh
	// clear it.
	private List<SNews> list = new ArrayList<SNews>();
	// onDestroy sets this to false; the handler shows the no-data image only while it is true.
	private boolean ifStop = true;
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	String url = SystemResource.URL1
			+ "jobdata/snewsAction!getSNewsDetails.do?";// 获得url，用于adapter中

	private ImageButton searchButton;// 搜索按钮
	protected Customer_Dialog searchnewsDialog;
	private View v;// 用于放置布局
	private ImageView nodata_image;// 无数据显示图片
	ProgressBar pb;// 进度条
	TextView tv;// 进度条文字

	private RelativeLayout back, qianjin,more,index;// 后退 前进按钮
	// Newest worker. The handler accepts only messages whose obj is this thread, so replacing it
	// in addLists or nulling it in onDestroy discards replies from earlier workers.
	Thread thread;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Calls the NetworkAvailable receiver's onReceive directly with a null intent, before any
		// request is started.
		new NetworkAvailable().onReceive(getActivity(), null);
		v = inflater
				.inflate(R.layout.chuangyexiangmu, container,
						false);
		Common.whichPage = 3;// 改变主界面当前页
		mPullDownView = (PullDownListView) v.findViewById(R.id.sreach_list);
		nodata_image = (ImageView) v.findViewById(R.id.nodata_image);
		nodata_image.setOnClickListener(this);
		pb = (ProgressBar) v.findViewById(R.id.progressBar1_list_cyxm);
		tv = (TextView) v.findViewById(R.id.textView1_list_cyxm);
		mPullDownView.setRefreshListener(this);
		// 首次填充数据
		mListView = mPullDownView.mListView;
		// The handler must exist before addLists(1), because the worker sends its reply to
		// resultHandler.
		initHandler();
		// list is a field, so when the view is created again on the same fragment instance it
		// would otherwise still hold the old rows.
		list.clear();
		addLists(1);
		ImageButton ib = (ImageButton) v.findViewById(R.id.backbutton_img_cyxm);
		ib.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HistoryUtil.btn_back();
				MainActivity.backFragment();
			}
		});
		qianjin = (RelativeLayout) v.findViewById(R.id.qianjin);
		qianjin.setEnabled(false);// 设置控件为不可编辑状态
		index=(RelativeLayout)v.findViewById(R.id.index);
		index.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				MainActivity.initFragment(new HomePageActivity());
				HistoryUtil.backToIndex();			}
		});
		more = (RelativeLayout) v.findViewById(R.id.more);
		more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						SystemSetActivity.class);
				intent.putExtra("mark", 2);
				startActivity(intent);
			}
		});
		back = (RelativeLayout) v.findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					// btn_back yields a class that is instantiated reflectively; instantiation
					// errors are only logged, and the screen stays as it is.
					Fragment tf = (Fragment) HistoryUtil.btn_back().newInstance();
					MainActivity.changeFragment(tf);
				} catch (java.lang.InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		});
		searchButton = (ImageButton) v.findViewById(R.id.imagebut_search);
		searchButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				searchnewsDialog = new Customer_Dialog("创业项目搜索",
						getActivity(), 2, SystemResource.CYXM);
				searchnewsDialog
						.setStyle(-1, R.style.AlertDialogTheme);
				searchnewsDialog.show(getFragmentManager(), null);
			}
		});
		return v;
	}

	/**
	 * Handler 用于接收并处理从服务器获取的项目
	 */
	private void initHandler() {
		// Created in onCreateView, so it is bound to the main thread's looper and may touch views
		// and the list.
		resultHandler = new Handler() {
			@SuppressWarnings({ "deprecation" })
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
				ProgressBar pb = (ProgressBar) v
						.findViewById(R.id.progressBar1_list_cyxm);
				TextView tv = (TextView) v.findViewById(R.id.textView1_list_cyxm);
				try {
					// The length cut of 6 sends short replies such as "[]" (2 characters), or a
					// message with no data, to the no-data branch.
					if (data1 != null && data1.length() > 6) {
						// data2 must hold a "count" field. If it is missing, getInteger returns
						// null and unboxing into setMaxAmount throws NullPointerException, which
						// the JSONException catch does not handle.
						setMaxAmount(JSON.parseObject(JSON.parse(data2)
								.toString()).getInteger("count"));
						JSONArray jsonArray = JSONArray.parseArray(JSON.parse(
								data1).toString());
						int size = jsonArray.size();
						for (int i = 0; i < size; i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							Date date = jsonObject.getDate("editTime");
							com.rensatix.zskapp.model.SNews snews = new SNews();
							snews.setId(jsonObject.getInteger("id"));
							snews.setTitle(jsonObject.getString("title"));
							snews.setEditTime(date);
							list.add(snews);
						}
						// The adapter is built and attached on page 1 only. Later pages reach the
						// screen through its notifyDataSetChanged on the shared list.
						if (getPage() == 1)
							adapter = new CYXXAdapter(getActivity(), list,
									url, 1, 7);
						// Example: with count 30, page 2 leaves 24 rows, so setMore(true); page 3
						// brings 6 more for 30 rows, so setMore(false).
						if (list.size() < getMaxAmount())
							mPullDownView.setMore(true);
						else
							mPullDownView.setMore(false);
						if (getPage() == 1) // 首次填充
							mListView.setAdapter(adapter);
						pb.setVisibility(View.GONE);
						tv.setVisibility(View.GONE);
					} else {
						// 如果没有数据，则展示无数据显示界面
						if (list.size() <= 0 && ifStop== true) {
							nodata_image.setVisibility(View.VISIBLE);
						}
						pb.setVisibility(View.GONE);
						tv.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		};
	}

	// Replacing thread here is what makes the handler ignore the previous worker's reply.
	private void addLists(final int i) {
		setPage(i);
		thread = new ChildThread();
		thread.start();
	}

	@Override
	public void onRefresh() {
		// Pending results and timers are dropped before clearing, and the handler drops the reply
		// of a worker thread already running, so a late message cannot append old rows to the
		// fresh list.
		resultHandler.removeCallbacksAndMessages(null);
		list.clear();
		if (adapter != null)
			adapter.notifyDataSetChanged();
		setPage(1);
		addLists(getPage());
		// The 3000 ms wait is fixed and not tied to the reply. If the reply arrives later, the
		// handler sets setMore again itself. The maxAmount check skips notifying while no count
		// has been stored.
		resultHandler.postDelayed(new Runnable() {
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

	@Override
	public void onLoadMore() {
		// Page is advanced before the worker starts, so the request asks for the next 12 rows. A
		// failed or empty reply leaves page advanced.
		setPage(getPage()+1);
		addLists(getPage());
		// Fires after 4000 ms whether or not the reply has arrived, ending the footer animation.
		resultHandler.postDelayed(new Runnable() {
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
	
	@Override
	public void onDestroy() {
		// With ifStop false, the no-data image stays hidden. Together with the cleared queue and
		// thread = null, replies from a worker that is still running are ignored.
		ifStop = false;
		super.onDestroy();
		resultHandler.removeCallbacksAndMessages(null);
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
	
	// 用以计数点击重新加载,用以修改handler中的显示等待进度条
	private int freshCount = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Shows the progress widgets and hides the no-data image before reloading page 1; the
		// handler hides the progress widgets again on both branches.
		case R.id.nodata_image:
			// pb and tv are the list's progress widgets.
			pb.setVisibility(View.VISIBLE);
			tv.setVisibility(View.VISIBLE);
			nodata_image.setVisibility(View.GONE);
			freshCount ++;
			addLists(1);
			break;
		default:
			break;
		}
	}
	
	// Makes two blocking POSTs, the count first and then the page, and hands both raw strings to
	// resultHandler in one message.
	class ChildThread extends Thread {
		Message m = null;

		@SuppressWarnings("unused")
		@Override
		public void run() {
			try {
				if(freshCount < 3) {
					Thread.sleep(500);
					String url1 = SystemResource.URL1 + "jobdata/snewsAction!getSNews.do";
					String url2 = SystemResource.URL1 + "jobdata/snewsAction!getSNewsCount.do";
					String message;
					String message2;
					m = new Message();
					// Marks the message with this worker so the handler can tell it apart from a
					// newer one.
					m.obj = this;
					Bundle b = new Bundle();
					Map<String, String> map = new HashMap<String, String>();
					map.put("type", "394");
					// The count request sends only the type. The page request adds page and
					// rows=12, which matches the 12-per-page steps the setMore check relies on.
					message = HttpUtil.postRequest(url2, map);
					map = new HashMap<String, String>();
					map.put("type", "394");
					map.put("page", getPage()+"");
					map.put("rows", "12");
					message2 = HttpUtil.postRequest(url1, map);
					// data1 carries the page array and data2 the count object; these are the keys
					// the handler reads.
					b.putString("data1", message2);
					b.putString("data2", message);
					m.setData(b);
					resultHandler.sendMessage(m);
				} else {
					// 多次重新加载后不再请求服务器，直接返回空数据
					Thread.sleep(2000);
					m = new Message();
					m.obj = this;
					Bundle b = new Bundle();
					b.putString("data1", "[]");
					b.putString("data2", "{\"count\":0}");
					m.setData(b);
					resultHandler.sendMessage(m);
				}
			} catch (Exception e) {
				// If the exception comes after m is built, m goes out without data, so the handler
				// reads null for both keys and takes the no-data branch.
				resultHandler.sendMessage(m);
				e.printStackTrace();
			}
			super.run();
		}
	}
}
