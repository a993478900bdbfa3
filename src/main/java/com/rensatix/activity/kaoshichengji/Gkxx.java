/*
 * Shows a paged list of news items loaded from the server, with pull-to-refresh, load-more, a
 * retry image and a search dialog. addLists stores the page number, starts a ChildThread and
 * installs a new resultHandler. The thread posts a count request and a 12-row page request, then
 * sends both replies in one Message tagged with itself. resultHandler accepts only the message
 * from the newest thread, appends parsed SNews items to the shared list and sets whether more
 * pages exist. Refresh and load-more change the page, call addLists, then close the pull control
 * after a fixed delay.
 */
package com.rensatix.activity.kaoshichengji;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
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
 * 工考信息列表页面
 * 
 */
@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class Gkxx extends Fragment implements OnRefreshListener,
		OnClickListener {
	private ListView mListView;// 列表
	private PullDownListView mPullDownView;// 下拉控件
	private CYXXAdapter adapter;// 列表适配器
	// The handler appends to this list and it is handed to the adapter on page 1; it is cleared
	// only on view creation and refresh, so load-more pages accumulate in it.
	private List<SNews> list = new ArrayList<SNews>();// 数据源
	private RelativeLayout back, index, qianjin, more;// 按钮控件
	private ImageButton searchButton;// 搜索按钮
	private View v;// 加载视图

	private Handler mHandler = new Handler();// 处理下拉刷新
	// Cleared in onDestroy so that an empty reply arriving later no longer shows the no-data
	// image.
	private boolean ifStop = true;
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	// Passed to the adapter; the list and count requests in ChildThread use other endpoints.
	String url = SystemResource.URL1 + "jobdata/snewsAction!getSNewsDetails.do?";
	// Counts taps on the no-data image; from the third tap on, ChildThread skips the network.
	private int freshCount = 0;
	private ImageView nodata_image;

	// 当前页码
	private int page;
	/**
	 * 总条数
	 */
	private int maxAmount;// 数据库总条数

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.chuangyezhengce, container, false);
		Common.whichPage = 3;
		new NetworkAvailable().onReceive(getActivity(), null);
		mPullDownView = (PullDownListView) v.findViewById(R.id.sreach_list);// 获得下拉控件对象
		nodata_image = (ImageView) v.findViewById(R.id.nodata_image);// 获得无数据显示按钮
		nodata_image.setOnClickListener(this);
		pb = (ProgressBar) v
				.findViewById(R.id.progressBar1_list_cyzc);
		tv = (TextView) v
				.findViewById(R.id.textView1_list_cyzc);// 获得加载视图
		mPullDownView.setRefreshListener(this);
		mListView = mPullDownView.mListView;
		// list is a field that outlives the view, so it is emptied to stop a recreated view
		// showing items appended by an earlier one.
		list.clear();
		// This call must come after pb, tv, nodata_image and mPullDownView are looked up, because
		// the handler uses all of them.
		addLists(1);// 调用刷新填充加载数据的方法

		ImageButton ib = (ImageButton) v
				.findViewById(R.id.backbutton_img_cyzc);
		ib.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				HistoryUtil.btn_back();
				MainActivity.backFragment();
			}
		});
		ttv = (TextView) v.findViewById(R.id.textView1_cyzc);
		ttv.setText("工考信息");
		qianjin = (RelativeLayout) v.findViewById(R.id.qianjin);
		qianjin.setEnabled(false);
		index = (RelativeLayout) v.findViewById(R.id.index);
		index.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MainActivity.initFragment(new HomePageActivity());
				HistoryUtil.backToIndex();
			}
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
					// Builds a new fragment from the class that HistoryUtil.btn_back returns,
					// through its no-argument constructor; if that fails the error is only printed
					// and the current page stays.
					MainActivity
							.changeFragment((Fragment) HistoryUtil
									.btn_back().newInstance());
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
				searchnewsDialog = new Customer_Dialog("工考信息搜索", getActivity(), 2,
						SystemResource.GKXX);
				searchnewsDialog.setStyle(-1,
						R.style.AlertDialogTheme);
				// 显示
				searchnewsDialog.show(getFragmentManager(), null);
			}
		});
		return v;
	}

	Thread thread;
	TextView ttv;
	TextView tv;
	ProgressBar pb;
	private Handler resultHandler;

	// 启动加载线程，并创建处理返回数据的Handler
	private void addLists(int page) {
		setPage(page);
		// thread always holds the newest loader, which is what the handler compares msg.obj
		// against.
		thread = new ChildThread();
		thread.start();
		// The handler is replaced after the thread starts; the 500 ms sleep in the thread gives
		// this assignment time to run before resultHandler is used.
		resultHandler = new Handler() {// 创建handler

					@Override
					public void handleMessage(Message msg) {// 重写处理消息的方法
						super.handleMessage(msg);
						// 只处理最新一次请求的回复；刷新前或离开本页前发出的请求，其回复不再处理
						if (msg.obj != thread) {
							return;
						}
						Bundle b = new Bundle();// 创建包裹实例
						b = msg.getData();// 获得message里面的Bundle的数据
						String data1 = b.getString("data1");// 获得键对应的值
						String data2 = b.getString("data2");// 获得键对应的值
						try {
							// Six characters or fewer counts as empty, e.g. "[]" (length 2) from
							// the retry limit, or null from an error message that carries no
							// Bundle data. A non-empty list is left as it is, so a failed
							// load-more keeps the rows already shown.
							if (data1 == null || data1.length() <= 6) {// 数据为空
								if (list.size() > 0) {

								} else {
									if (ifStop) {
										nodata_image.setVisibility(View.VISIBLE);
									}
								}
								pb.setVisibility(View.GONE);
								tv.setVisibility(View.GONE);
								return;
							}

							Object o_data2 = JSON.parse(data2);
							o_data2 = JSON.parseObject(o_data2.toString());
							// count is the server total, e.g. count 30 with 12 rows per page means
							// pages 1 to 3.
							int aoumt = ((JSONObject) o_data2)
									.getInteger("count");
							setMaxAmount(aoumt);// 设置最大

							Object o = JSON.parse(data1);
							JSONArray jsonArray = JSONArray.parseArray(o
									.toString());
							int size = jsonArray.size();
							for (int i = 0; i < size; i++) {
								JSONObject o2 = jsonArray.getJSONObject(i);
								Date ed = o2.getDate("editTime");
								SNews s = new SNews();
								s.setId(o2.getInteger("id"));
								s.setTitle(o2.getString("title"));
								s.setEditTime(ed);
								list.add(s);
							}

							// The adapter is built and attached to the list view for page 1; later
							// pages grow its list and reach the screen through its
							// notifyDataSetChanged.
							if (getPage() == 1) {
								adapter = new CYXXAdapter(getActivity(), list, url, 1, 11);
							}

							// Example with count 30: after page 1 the list holds 12 < 30, so more
							// is on; after page 3 it holds 30, so more is off.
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
							return;
						} catch (Exception e) {
							nodata_image.setVisibility(View.VISIBLE);
							Log.e("工考信息异常(Line:218)", e.toString());
							return;
						}
					}

				};
				
	}

	@Override
	public void onRefresh() {
		
		// The thread is not posted to resultHandler, so this removeCallbacks stops nothing already running; the
		// handler drops a slow earlier response instead.
		resultHandler.removeCallbacks(thread);
		// Clearing and notifying before the reload makes old rows disappear at once instead of
		// mixing with the new page 1.
		list.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		setPage(1);
		addLists(getPage());

		// After 3 s the pull header is closed and the more flag and rows are refreshed, whether or
		// not the reply has arrived yet.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				mPullDownView.onRefreshComplete();

				if (list.size() < getMaxAmount()) {
					mPullDownView.setMore(true);
				} else {
					mPullDownView.setMore(false);
				}
				// maxAmount stays 0 until some reply stores a count, so the adapter is notified
				// only after at least one successful load.
				if (getMaxAmount() > 0) {
					adapter.notifyDataSetChanged();
				}

			}
		}, 3000);

	}

	@Override
	public void onLoadMore() {

		// The next page is requested with the same 12 rows; its items are appended to list, not
		// swapped in.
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

	protected Customer_Dialog searchnewsDialog;// 搜索弹出框

	@Override
	public void onDestroy() {
		// Set before teardown so that a late empty reply does not show the no-data image.
		ifStop = false;
		super.onDestroy();
		resultHandler.removeCallbacks(thread);
		// With thread null, every pending reply fails the msg.obj check in the handler, so none of
		// them touches the destroyed views.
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
		case R.id.nodata_image:// 单击图片刷新
			pb.setVisibility(View.VISIBLE);
			tv.setVisibility(View.VISIBLE);
			nodata_image.setVisibility(View.GONE);
			// Each tap counts toward the three-load limit checked in ChildThread.run.
			freshCount++;
			addLists(1);
			break;
		default:
			break;
		}
	}

	// Runs off the main thread and touches no views; its result reaches resultHandler as a Message
	// whose obj is the thread itself.
	class ChildThread extends Thread {

		Message m = null;

		@Override
		public void run() {
			try {
				// freshCount values 0 to 2 load from the network; at 3 or more the thread waits 2
				// s and sends an empty page with count 0, which the handler treats as no data.
				if (freshCount < 3) {// 只加载3次
					Thread.sleep(500);
					String url1 = SystemResource.URL1
							+ "jobdata/snewsAction!getSNews.do";
					String url2 = SystemResource.URL1
							+ "jobdata/snewsAction!getSNewsCount.do";
					m = new Message();
					m.obj = this;
					Map<String, String> map1 = new HashMap<String, String>();
					map1.put("type", "201");
					String data2 = HttpUtil.postRequest(url2, map1);
					Map<String, String> map = new HashMap<String, String>();
					map.put("type", "201");
					// page is read when the request is built, so it reflects whatever setPage
					// stored last.
					map.put("page", getPage() + "");
					map.put("rows", "12");
					// The count request is sent before the page request; data2 is the total of
					// the column whose page data1 holds.
					String data1 = HttpUtil.postRequest(url1, map);
					Bundle b = new Bundle();
					b.putString("data1", data1);
					b.putString("data2", data2);
					m.setData(b);
					resultHandler.sendMessage(m);
				} else {
					Thread.sleep(2000);
					m = new Message();
					m.obj = this;
					Bundle b = new Bundle();
					b.putString("data1", "[]");
					b.putString("data2", "{" + "\"count\":" + 0 + "}");
					m.setData(b);
					resultHandler.sendMessage(m);
				}

			} catch (Exception e) {
				if (e != null) {
					Log.e("概况库网络处理线程异常", e.toString());
					// The handler shows the no-data state on the main thread.
					resultHandler.sendMessage(resultHandler.obtainMessage(0, this));
					return;
				}
			}
			super.run();
		}

	}

}
