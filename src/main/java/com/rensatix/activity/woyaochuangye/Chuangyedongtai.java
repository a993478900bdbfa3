/*
 * Lists startup news items of type SystemResource.CYDT, twelve per page, with pull-to-refresh,
 * load-more, a tap-to-retry image, a search dialog and a bottom navigation bar. initHandler
 * creates resultHandler once, before the first load. Every load then starts a ChildThread that
 * fetches the total count and one page of items and sends both JSON strings back to that handler.
 * The handler parses the items into the shared list and compares its size with the count to toggle
 * load-more. Only the reply from the thread currently held in thread is applied, and refresh and
 * onDestroy also clear everything queued on resultHandler.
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
import com.rensatix.zskapp.model.SNews;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 创业动态
 */
@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class Chuangyedongtai extends Fragment implements PullDownListView.OnRefreshListener,
		View.OnClickListener {
	private PullDownListView mPullDownView;
	private ListView mListView;
	private View v;
	private int maxAmount;// 总数据量最大值
	private int page;// 当前页
	private Handler resultHandler;
	private List<SNews> list = new ArrayList<SNews>();
	private CYXXAdapter adapter;
	// Set to false in onDestroy so that a late empty reply cannot show the retry image.
	private boolean ifStop = true;// 是否停止读取
	ProgressBar pb;
	TextView ttv;
	TextView tv;
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	// 新闻详情接口地址
	String url = SystemResource.URL1 + "jobdata/snewsAction!getSNewsDetails.do?";
	Thread thread;
	private RelativeLayout back;
	private RelativeLayout qianjin1;
	private RelativeLayout index1;
	private RelativeLayout more1;
	private ImageButton searchButton;
	protected Customer_Dialog searchnewsDialog;
	// Counts taps on the no-data image; from 3 on, ChildThread sends an empty result instead of
	// calling the server.
	private int freshCount = 0;
	private ImageView nodata_image;// 點擊刷新图标

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		/*
		 * 检查网络连接
		 */
		new NetworkAvailable().onReceive(getActivity(), null);
		// 加载布局
		v = inflater.inflate(R.layout.chuangyedongtai, container, false);

		// 记录当前页面
		Common.whichPage = 3;
		// 获取封装好的视图内容
		mPullDownView = (PullDownListView) v.findViewById(R.id.sreach_list);
		nodata_image = (ImageView) v.findViewById(R.id.nodata_image);
		nodata_image.setOnClickListener(this);
		// 当前进度条布局
		pb = (ProgressBar) v.findViewById(R.id.progressBar1_list_1_cydt);
		tv = (TextView) v.findViewById(R.id.textView1_list_1_cydt);
		// 设置PullMoreListView的OnRefreshListener监听器
		mPullDownView.setRefreshListener(this);
		mListView = mPullDownView.mListView;
		// 初始化Handler并加载第一页
		initHandler();
		// The list is a field and outlives the view, so rows from an earlier view of this fragment
		// are dropped before page 1 loads.
		list.clear();
		addLists(1);
		/**
		 * Fragment切换的返回上一页
		 */
		ImageButton ib = (ImageButton) v
				.findViewById(R.id.backbutton_img_1_zpm);
		ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 返回到上一个界面
				HistoryUtil.btn_back();
				MainActivity.backFragment();
			}
		});
		ttv = (TextView) v.findViewById(R.id.textView1_1_cydt);
		//下部栏前进箭头
		qianjin1 = (RelativeLayout) v.findViewById(R.id.qianjin);
		qianjin1.setEnabled(false);
		//下部栏进入首页
		index1 = (RelativeLayout) v.findViewById(R.id.index);
		index1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				MainActivity.initFragment(new HomePageActivity());
				HistoryUtil.backToIndex();
			}
		});
		//下部栏更多按钮
		more1 = (RelativeLayout) v.findViewById(R.id.more);
		more1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), SystemSetActivity.class);
				intent.putExtra("mark", 2);
				startActivity(intent);
				
			}
		});
		//下部栏的回退按钮
		back = (RelativeLayout) v.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					MainActivity.changeFragment((Fragment)HistoryUtil.btn_back().newInstance());
				} catch (java.lang.InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				
			}
		});
		searchButton = (ImageButton) v.findViewById(R.id.imagebut_search);
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The dialog gets this page's title and the CYDT type and is shown through the
				// fragment manager with AlertDialogTheme.
				searchnewsDialog = new Customer_Dialog("创业动态搜索", getActivity(),
						2, SystemResource.CYDT);
				searchnewsDialog.setStyle(-1,
						R.style.AlertDialogTheme);
				searchnewsDialog.show(getFragmentManager(), null);
			}
		});

		return v;
	}

	private void initHandler() {
		resultHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 只处理最新一次请求的回复；刷新前或离开本页前发出的请求，其回复不再处理
				if (msg.obj != thread) {
					return;
				}
				// 获取传送的数据
				Bundle b = msg.getData();
				String data1 = b.getString("data1");
				String data2 = b.getString("data2");

				try {
					// Replies of six characters or fewer, including the "[]" sent after the retry
					// limit, count as no data; unlike the rows branch, this leaves load-more as it
					// was.
					if (data1 == null || data1.length() <= 6) {
						if (list.size() <= 0 && ifStop) {
							nodata_image.setVisibility(View.VISIBLE);
						}

						pb.setVisibility(View.GONE);
						tv.setVisibility(View.GONE);
						return;
					}
					/**
					 * 第一步，确定获取的记录数
					 */
					JSONObject obj = JSON.parseObject(JSON.parse(data2)
							.toString());
					// 赋值给maxAmount
					setMaxAmount(obj.getInteger("count"));

					/**
					 * 第二步，获取记录的内容的处理
					 */
					// 将data1里面的内容，封装到json数组里面，因为json数组也是json数据对象里面的一种
					JSONArray jsonArray = JSONArray.parseArray(JSON.parse(data1)
							.toString());
					int size = jsonArray.size();

					// 开始封装实体类，利用for循环
					for (int i = 0; i < size; i++) {
						// 先得到json数组的每一个对象
						JSONObject jsonObject = jsonArray.getJSONObject(i);

						// editTime is read through fastjson's date conversion and stored on the
						// item as a Date.
						Date editTime = jsonObject.getDate("editTime");
						// 新建一个实体类对象aici,把查询到的内容填充到实体类对象里面
						SNews aici = new SNews();
						// 因为实体类中的数据就是json数据的名字，从后台里面封装到json数据里面的名字
						aici.setId(jsonObject.getInteger("id"));// 新闻ID
						aici.setTitle(jsonObject.getString("title"));// 新闻标题
						aici.setEditTime(editTime);// 编辑时间
						// 添加到list里面
						list.add(aici);
					}
					// 第一页新建列表视图所用的适配器，以后各页只在其 list 后追加
					if (getPage() == 1) {
						adapter = new CYXXAdapter(getActivity(), list, url, 1, 9);
					}
					// 根据是否还有数据，设置是否显示加载更多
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

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	// 添加数据到ListVeiw
	// 显示第几页，即who=1第一页；who=2第二页；以此类推
	private void addLists(final int who) {
		// 得到当前页
		this.setPage(who);
		thread = new ChildThread();
		thread.start();
	}

	// 下拉刷新数据方法
	public void onRefresh() {
		// 刷新的时候，先把以前线程里面的东西删除
		resultHandler.removeCallbacksAndMessages(null);
		// 刷新的时候告诉下次刷新从第一页开始刷新
		list.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		setPage(1);
		// 从第一页再从新刷新一次
		addLists(getPage());
		// Closes the pull indicator after 3 seconds, whether or not page 1 has come back, and
		// updates load-more from the list as it is then.
		resultHandler.postDelayed(new Runnable() {
			public void run() {
				// 延迟3秒
				// 停止刷新
				mPullDownView.onRefreshComplete();
				// 从新设置mPullDownView页面显示的内容，即刷新的时候listview显示的内容是有”下拉刷新“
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

	// 加载更多数据
	public void onLoadMore() {
		// 对当前页先加1
		setPage(getPage() + 1);
		// 刷新完，显示第二页内容
		addLists(getPage());
		// Posted to resultHandler, so a refresh or onDestroy cancels it; after 4 seconds it closes
		// the load-more indicator and notifies the adapter of the appended rows.
		resultHandler.postDelayed(new Runnable() {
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

	/*
	 * 在onDestroy里面停止正在执行的线程
	 */
	@Override
	public void onDestroy() {
		ifStop = false;
		super.onDestroy();
		// Removing everything stops pending delayed runnables, and clearing thread makes
		// handleMessage ignore the running thread's reply.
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

	/*
	 * 点击刷新
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nodata_image:
			pb.setVisibility(View.VISIBLE);
			tv.setVisibility(View.VISIBLE);
			nodata_image.setVisibility(View.GONE);
			// 设置标识，每刷新一次，加一，若多过3次没有数据，默认为没有数据
			freshCount = freshCount + 1;
			// 把页数设为第一页
			addLists(1);
			break;
		default:
			break;
		}

	}

	/**
	 * 自定义一个子线程
	 */
	class ChildThread extends Thread {

		Message m = null;

		public void run() {
			try {
				// The first load runs with 0, and real requests continue until the third tap
				// raises the count to 3; from then on only the empty reply is sent.
				if (freshCount < 3) {
					// 线程休眠0.5妙
					Thread.sleep(500);
					// 后台读取数量
					String url1 = SystemResource.URL1 + "jobdata/" + "snewsAction!getSNews.do";
					String url2 = SystemResource.URL1 + "jobdata/" + "snewsAction!getSNewsCount.do";
					m = new Message();
					m.obj = this;
					Map<String, String> map1 = new HashMap<String, String>();
					map1.put("type", SystemResource.CYDT + "");
					// The count is requested first with only the type; the page request then adds
					// the page number and a page size of 12 rows.
					String data2 = HttpUtil.postRequest(url2, map1);
					// 后台读取新闻内容
					Map<String, String> map = new HashMap<String, String>();
					map.put("type", SystemResource.CYDT + "");
					map.put("page", String.valueOf(getPage()));
					map.put("rows", 12 + "");
					// 从后台读取的json实体类数据
					String data1 = HttpUtil.postRequest(url1, map);
					Bundle b = new Bundle();
					b.putString("data1", data1);
					b.putString("data2", data2);
					// 把字符串装载到message里面
					m.setData(b);
					resultHandler.sendMessage(m);
				} else {
					// Waits 2 seconds and replies with an empty array and a count of 0, which the
					// handler treats as no data.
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
				// If a request fails after the message was built, the message goes out without
				// data; Message.getData then gives an empty bundle, so data1 is null and the
				// no-data path runs.
				resultHandler.sendMessage(m);
				e.printStackTrace();
			}
			super.run();
		}

	}

}
