/*
 * Shows notices from the server in a pull-to-refresh list, loaded page by page. Each load goes
 * through addLists, which records the page, starts a ChildThread that posts a count request and a
 * page request, and installs a main-thread handler that accepts only the reply tagged with the
 * newest thread. Parsed rows are appended to the shared list, and the count decides whether the
 * pull view offers more. onRefresh and onLoadMore start a load and close their indicators on a
 * fixed delay, not when the reply lands. A tap on the no-data image retries page 1, and from the
 * third retry on the thread sends a canned empty reply instead of calling the server.
 */
package com.rensatix.activity.laodongweiquan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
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

@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class Zcgg extends Fragment implements PullDownListView.OnRefreshListener,View.OnClickListener {
	private View v;
	private PullDownListView mPullDownView;
	// The adapter displays these rows: the handler appends to the list, onRefresh clears it, and
	// its size compared with maxAmount decides whether more pages exist.
	private List<SNews> list = new ArrayList<SNews>();
	private ListView mListView;
	private CYXXAdapter adapter;
	private Handler mHandler = new Handler();
	private ImageView nodata_image;
	// Replaced by each addLists call; ChildThread reads this field when it sends, so a reply goes
	// to whichever handler is current at that moment.
	private Handler resultHandler;
	// Cleared in onDestroy so that a late empty reply no longer shows the no-data image.
	private boolean ifStop = true;
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	// 1-based page number that the thread sends as "page", read after the thread's initial sleep.
	private int page;
	// Set from the "count" field of the count reply, and kept until another reply parses.
	private int maxAmount;// 总共数量
	ProgressBar pb;
	TextView tv;
	TextView ttv;
	private RelativeLayout qianjin ,index,more,back;
	private ImageButton searchButton;
	protected Customer_Dialog searchnewsDialog; // 搜索框
	// Counts retries from the no-data image; once it reaches 3, ChildThread stops calling the
	// server.
	private int freshCount = 0 ;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.zhongcaigonggao, container, false);
		Common.whichPage = 3; // 界面的ID
		new NetworkAvailable().onReceive(getActivity(), null); // 判断网络的连接状况
		mPullDownView = (PullDownListView) v.findViewById(R.id.sreach_list);
		nodata_image = (ImageView) v.findViewById(R.id.nodata_image);
		nodata_image.setOnClickListener(this);
		pb = (ProgressBar) v.findViewById(R.id.progressBar1_list_zcgg);
		tv = (TextView) v.findViewById(R.id.textView1_list_zcgg);
		mPullDownView.setRefreshListener(this);
		// The list view inside the pull-down view; page 1 attaches the adapter to it.
		mListView = mPullDownView.mListView;
		// The list field outlives the view, so clearing it before the first load keeps rows from
		// an earlier view from appearing twice.
		list.clear();
		addLists(1);
		ImageButton ib = (ImageButton) v.findViewById(R.id.backbutton_img_zcgg);
		ib.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				HistoryUtil.btn_back();
				MainActivity.backFragment();
			}
		});
		// init , 初始化所需要的变量和按钮
		ttv = (TextView) v.findViewById(R.id.textView1_zcgg);
		qianjin = (RelativeLayout) v.findViewById(R.id.qianjin);
		qianjin.setEnabled(false);
		index = (RelativeLayout) v.findViewById(R.id.index);
		index.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				MainActivity.initFragment(new HomePageActivity()); // 主页标题用的是
																	// HomePageActivity
																	// 的布局
				HistoryUtil.backToIndex();

			}
		});
		more = (RelativeLayout) v.findViewById(R.id.more);
		more.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						SystemSetActivity.class);
				intent.putExtra("mark", 2);
				startActivity(intent);

			}
		});

		back = (RelativeLayout) v.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				MainActivity.showHistoryPage(HistoryUtil.btn_back());
			}
		});

		searchButton = (ImageButton) v.findViewById(R.id.imagebut_search);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				searchnewsDialog = new Customer_Dialog("仲裁公告搜索" ,
						getActivity(), 2 , SystemResource.ZCGG); // zhongcaigonggao搜索界面
				searchnewsDialog.setStyle(-1,
						R.style.AlertDialogTheme);
				searchnewsDialog
						.show(getFragmentManager(), null);
			}

		});

		// Hosts a paged list that loads twelve rows per request over a background thread and hands
		// results back through handler resultHandler, then the list view shows them.
		return v;

	}

	// Each call starts a new ChildThread before resultHandler is reassigned; the thread sleeps at least 500
	// ms first, so resultHandler is normally set by the time it sends, but that rests on the delay alone.
	private void addLists(int page) {
		// Stored in the field because the thread builds its request from getPage(), not from this
		// argument.
		setPage(page);
		// Holds the newest thread until onDestroy nulls it; the handler compares each reply's obj
		// with this field.
		thread = new ChildThread();
		thread.start();
		resultHandler = new Handler() {

			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				// 只处理最新一次请求的回复；刷新前或离开本页前发出的请求，其回复不再处理
				if (msg.obj != thread) {
					return;
				}
				Bundle b = msg.getData();
				String data1 = b.getString("data1");
				String data2 = b.getString("data2");
				try {
					// Replies of six characters or fewer count as empty; the canned "[]" has
					// length 2, so it takes the else branch.
					if (data1 != null && data1.length()>6) {
						// The count is parsed before the rows. A missing "count" unboxes null into
						// the int setter and throws, so the catch shows the no-data image and no
						// rows are added.
						setMaxAmount(JSON.parseObject(JSON.parse(data2).toString()).getInteger("count"));
					    JSONArray jsonArray = JSONArray.parseArray(JSON.parse(data1).toString());
						int size = jsonArray.size();
						for(int i = 0 ; i < size ; i++){
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							Date date = jsonObject.getDate("editTime");
							SNews snews = new SNews();
							snews.setId(jsonObject.getInteger("id"));
							snews.setTitle(jsonObject.getString("title"));
							snews.setEditTime(date);
							list.add(snews);
						}
						 // The adapter is built over the shared list and attached on page 1 only;
						 // later pages rely on its notifyDataSetChanged, as it sees the grown list.
						 if (getPage() == 1) {
							 adapter = new CYXXAdapter(Zcgg.this.getActivity(), list,url,1,5);
						 }

						// Example: with a count of 30, page 1 leaves 12 rows, so more is offered;
						// after page 3 the list holds 30 and more is turned off.
						if (list.size() < getMaxAmount()) {
							mPullDownView.setMore(true);
						} else {
							mPullDownView.setMore(false);
						}
						if (getPage() == 1) {
							mListView.setAdapter(adapter);
						}
						pb.setVisibility(View.GONE);
						tv.setVisibility(View.GONE);
					} else {

						// Only an empty list on a live fragment shows the no-data image, which
						// also serves as the retry control.
						if (list.size() <= 0 && ifStop) {
							nodata_image.setVisibility(View.VISIBLE);
						}
						pb.setVisibility(View.GONE);
						tv.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					// Rows added before a parse error stay in the list, and the image is shown
					// anyway.
					nodata_image.setVisibility(View.VISIBLE);
					Log.e("仲裁公告异常(Line:219)", e.toString());
				}
			}

		};

	}

	String url = SystemResource.URL1 + "jobdata/snewsAction!getSNewsDetails.do?";
	Thread thread;

	@SuppressLint("HandlerLeak")
	class ChildThread extends Thread {
		/**
		 * Kept as a field so the catch block can still send the message built so far.
		 */
		Message m = null;

		public void run() {
			try {
					// freshCount grows only on no-data taps, so the first load and the first two
					// retries reach the server; the third retry and later ones get the canned
					// reply below.
					if(freshCount < 3){
						Thread.sleep(500);
						String url1 = SystemResource.URL1+"jobdata/snewsAction!getSNews.do";
						String url2 = SystemResource.URL1+"jobdata/snewsAction!getSNewsCount.do";
						m = new Message();
						// Tags the reply with this thread so the handler can drop replies from
						// superseded loads.
						m.obj = this;
						Map<String,String> map1 = new HashMap<String,String>();
						map1.put("type", "250");
						// The count and the page are fetched one after the other on this thread
						// and travel in the same message.
						String data2 = HttpUtil.postRequest(url2, map1);
						Map<String,String> map = new HashMap<String,String>();
						map.put("type", "250");
						// Read after the sleep, so a setPage within those 500 ms changes which
						// page is requested.
						map.put("page", getPage()+"");
						// Page size 12 must match how maxAmount is compared with list.size();
						// changing it here alone does not change that logic.
						map.put("rows", "12");
						String data1 = HttpUtil.postRequest(url1, map);
						Bundle b = new Bundle();
						b.putString("data1", data1);
						b.putString("data2", data2);
						m.setData(b);
						resultHandler.sendMessage(m);
					}else{
						Thread.sleep(2000);
						m = new Message();
						m.obj = this;
						Bundle b = new Bundle();
						// With "[]" the handler takes its empty branch and shows the no-data image
						// if the list is empty.
						b.putString("data1", "[]");
						b.putString("data2", "{\"count\":0}");
						m.setData(b);
						resultHandler.sendMessage(m);
					}
			} catch (Exception e) {
				// If the failure came before setData, the message has no strings, so data1 is null
				// and the handler takes its empty branch.
				resultHandler.sendMessage(m);
				e.printStackTrace();
			}
			// ChildThread has no Runnable target, so Thread.run does nothing here.
			super.run();
		}
	}

	public void onRefresh() {
		// removeCallbacks only removes a Runnable posted to resultHandler; the thread was started, not
		// posted, so it keeps running and may still deliver a reply, which the handler drops.
		resultHandler.removeCallbacks(thread); // 移除Handler resultHandler 线程
		// Clearing and notifying right away empties the view before the new page 1 arrives.
		list.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		setPage(1);
		addLists(getPage());
		// The indicator closes after 3 s whether or not the reply has come; a slower reply still
		// fills the list later through the handler.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullDownView.onRefreshComplete();
				if (list.size() < getMaxAmount()) {
					mPullDownView.setMore(true);
				} else {
					mPullDownView.setMore(false);
				}
				// Notifies only once a count above zero has been parsed, possibly from an earlier
				// reply if the new one is still pending.
				if(getMaxAmount() > 0){
					adapter.notifyDataSetChanged();
				}
			}
		}, 3000);
	}

	public void onLoadMore() { // 添加加载更多的那个线程
		// The page advances before its reply arrives, and the thread then requests that page.
		setPage(getPage() + 1);
		addLists(getPage());
		// After 4 s the indicator closes and the adapter, built on page 1 over the same list, is
		// told to redraw.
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
	public void onDestroy() {
		ifStop = false;
		super.onDestroy();
		resultHandler.removeCallbacks(thread);
		// A null thread never equals a reply's obj, so the handler drops any reply still in
		// flight.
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


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Retry: shows the progress views, hides the image and reloads page 1 without clearing the
		// list.
		case R.id.nodata_image:
			pb.setVisibility(View.VISIBLE);
			tv.setVisibility(View.VISIBLE);
			nodata_image.setVisibility(View.GONE);
			freshCount ++ ;
			addLists(1);
			break;
		}
	}
}
