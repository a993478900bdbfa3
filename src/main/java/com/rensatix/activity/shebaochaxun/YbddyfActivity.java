/*
 * Shows a paged list of Ybddyf records (id, name, address, lxr, tel) loaded over HTTP, with
 * pull-to-refresh, load-more, a retry image when nothing loads, and a top bar for navigation and
 * search. Every load goes through addLists, which starts a ChildThread that posts a list request
 * and a count request for the current page. The thread hands both replies to resultHandler on the
 * main thread. The handler parses the rows into list, creates and sets the adapter only for page
 * 1, and uses the count to decide whether more pages exist. Each reply carries its ChildThread as
 * msg.obj, and only the reply from the thread in the thread field is processed.
 */
package com.rensatix.activity.shebaochaxun;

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

import com.rensatix.activity.HomePageActivity;
import com.rensatix.activity.MainActivity;
import com.rensatix.activity.R;
import com.rensatix.activity.SystemSetActivity;
import com.rensatix.array.YbddyfArrayAdapter;
import com.rensatix.util.Common;
import com.rensatix.util.HistoryUtil;
import com.rensatix.util.HttpUtil;
import com.rensatix.util.NetworkAvailable;
import com.rensatix.view.Customer_Dialog;
import com.rensatix.view.PullDownListView;
import com.rensatix.view.PullDownListView.OnRefreshListener;
import com.rensatix.zskapp.model.Ybddyf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医保定点药房
 */
@SuppressLint("HandlerLeak")
public class YbddyfActivity extends Fragment implements OnRefreshListener,OnClickListener {
	// 下拉填充ListView 控件
	private PullDownListView mPullDownView;
	// ListView 控件
	private ListView mListView;
	// 调用接口后返回的最大记录数量
	private int maxAmount;
	// 列表项的绑定对象
	private List<Ybddyf> list = new ArrayList<Ybddyf>();
	// 列表项的适配器
	private YbddyfArrayAdapter adapter;
	// 处理下拉时的进程UI
	private Handler mHandler = new Handler();
	// 获取数据的线程对象
	Thread thread;
	// 获取网络数据信息
	private Handler resultHandler;
	// 当前页面
	private int page;
	// 当前布局页面
	private View v;
	// 刷新数量
	private int freshCount = 0;
	// 是否停止判断
	private boolean ifStop = true;
	/**
	 * pb and tv are the loading indicator and its text; onClick shows them again when the user
	 * taps nodata_image to retry.
	 */
	ProgressBar pb;
	TextView tv;
	/**
	 * Shown when a load brings no rows and list is still empty; tapping it counts a retry and
	 * reloads page 1.
	 */
	private ImageView nodata_image;
	private ImageButton imagebut_search;
	private RelativeLayout qianjin;
	/**
	 * A new search dialog is created on every tap of imagebut_search.
	 */
	protected Customer_Dialog searchnewsDialog;
	
	/**
	 * 顶部栏
	 */
	private RelativeLayout index;
	private RelativeLayout more;
	private RelativeLayout back;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		new NetworkAvailable().onReceive(getActivity(), null);
		v = inflater
				.inflate(R.layout.yibaodingdianyaofang, container, false);
		Common.whichPage = 3;
		mPullDownView = (PullDownListView) v.findViewById(R.id.sreach_list);
		nodata_image=(ImageView) v.findViewById(R.id.nodata_image);
		nodata_image.setOnClickListener(this);
		pb=(ProgressBar) v.findViewById(R.id.progressBar1_ybddyf);
		tv=(TextView) v.findViewById(R.id.textView1_ybddyf);
		mPullDownView.setRefreshListener(this);
		// The adapter is set on this ListView, which belongs to PullDownListView.
		mListView = mPullDownView.mListView;
		// 初始获取数据
		list.clear();
		// list was just cleared, so when the view is built again the first page does not append to
		// rows from the earlier view.
		addLists(1);
		
		ImageButton ib=(ImageButton) v.findViewById(R.id.backbutton_img_ybddyf);
		ib.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Pops a HistoryUtil entry and discards the returned class before MainActivity
				// goes back.
				HistoryUtil.btn_back();
				MainActivity.backFragment();
			}
		});
		
		qianjin=(RelativeLayout) v.findViewById(R.id.qianjin);
		// The forward button is disabled on this screen.
		qianjin.setEnabled(false);
		
		index=(RelativeLayout) v.findViewById(R.id.index);
		index.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				MainActivity.initFragment(new HomePageActivity());
				HistoryUtil.backToIndex();
			}
		});
		
		more=(RelativeLayout) v.findViewById(R.id.more);
		more.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(getActivity(),SystemSetActivity.class);
				intent.putExtra("mark", 2);
				startActivity(intent);
			}
		});
		
		back=(RelativeLayout) v.findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				try {
					// btn_back returns a class; a new instance is created by reflection and shown.
					// If that class cannot be instantiated, the stack trace is printed and the
					// current screen stays.
					MainActivity.changeFragment((Fragment)HistoryUtil.btn_back().newInstance());
				} catch (java.lang.InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		});
		imagebut_search=(ImageButton) v.findViewById(R.id.imagebut_search);
		imagebut_search.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				searchnewsDialog = new Customer_Dialog("医保定点药房搜索", getActivity(), 3, "yaofang");
				searchnewsDialog.setStyle(-1, R.style.AlertDialogTheme);
				searchnewsDialog.show(getFragmentManager(), null);
			}
		});
		
		return v;

	}
	

	/**
	 * 加载数据
	 */
	private void addLists(int page) {
		// page is read by ChildThread for currentPage and by the handler to decide whether to
		// create the adapter, so it is set before the thread starts.
		setPage(page);
		// 初始化子线程
		thread = new ChildThread();
		// Each call starts a new thread and replaces the thread field, which makes replies from
		// any earlier thread stale.
		thread.start();
		
		// 在主线程中对UI进行修改
		resultHandler = new Handler() {
			// A new handler replaces the previous one on each call; ChildThread sends through
			// whatever resultHandler holds at send time.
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
						.findViewById(R.id.progressBar1_ybddyf);
				TextView tv=(TextView) v.findViewById(R.id.textView1_ybddyf);
				// Only a reply longer than "[]" counts as data: the canned empty reply "[]" has
				// length 2, and it takes the else branch, as does a null data1. A malformed reply
				// throws JSONException, which is printed, and the progress views stay as they
				// were.
				try {
					if (data1 != null && data1.length() > 2) {
						pb.setVisibility(View.GONE);
						tv.setVisibility(View.GONE);
						// 获取最大条数
						setMaxAmount(new JSONObject(data2).getInt("count"));
						// Rows are appended to list, which the page-1 adapter wraps, so later
						// pages appear once the adapter is notified.
						JSONArray jsonArray = new JSONArray(data1);
						int size = jsonArray.length();
						for (int i = 0; i < size; i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							Ybddyf ybddyf = new Ybddyf();
							ybddyf.setId(jsonObject.getInt("id"));
							ybddyf.setName(jsonObject.getString("name"));
							ybddyf.setAddress(jsonObject.getString("address"));
							ybddyf.setLxr(jsonObject.getString("lxr"));
							ybddyf.setTel(jsonObject.getString("tel"));
							list.add(ybddyf);
						}
						// 第一页新建列表视图所用的适配器，以后各页只在其 list 后追加
						if (getPage() == 1) {
							adapter = new YbddyfArrayAdapter(
									getActivity(), list);
						}
						// More pages exist while loaded rows are fewer than the total. For
						// example, count 25 with 10 rows loaded gives setMore(true); at 25 rows it
						// gives false.
						if (list.size() < getMaxAmount()) {
							mPullDownView.setMore(true);
						} else {
							mPullDownView.setMore(false);
						}
						// 设置适配器，显示数据
						if (getPage() == 1) {
							mListView.setAdapter(adapter);
						}
						pb.setVisibility(View.GONE);
						tv.setVisibility(View.GONE);
					} else {
						// 判断是否已经显示加载出的数据
						if (list.size() <= 0  && ifStop) {
							// ifStop starts true and is not changed in this class, so the image
							// shows whenever nothing has been loaded.
							nodata_image.setVisibility(View.VISIBLE);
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

	/**
	 * 顶部刷新
	 */
	@Override
	public void onRefresh() {
		// removeCallbacks drops only Runnables posted with thread. The old thread's reply Message
		// is ignored by the msg.obj check once addLists replaces thread.
		resultHandler.removeCallbacks(thread);
		// 当重新刷新时，将数据清零
		list.clear();
		if (adapter != null) {
			// Notifying here lets the view drop the cleared rows at once, before the new page
			// arrives.
			adapter.notifyDataSetChanged();
		}
		setPage(1);
		addLists(getPage());
		// After a fixed 3 s the refresh indicator is closed whether or not the reply has arrived,
		// and the more flag is set from whatever list holds then.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPullDownView.onRefreshComplete();
				if (list.size() < getMaxAmount()) {
					mPullDownView.setMore(true);
				} else {
					mPullDownView.setMore(false);
				}
				if(getMaxAmount()>0){
				adapter.notifyDataSetChanged();
				}
			}

		}, 3000);

	}

	/**
	 * 更多刷新
	 */
	@Override
	public void onLoadMore() {
		// The page advances before the request, so the reply for page n is appended after the rows
		// already in list.
		setPage(getPage() + 1);
		addLists(getPage());
		// After 4 s the load-more footer is closed and the adapter is notified, so the appended
		// rows appear.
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

	/**
	 * 销毁程序
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// With thread cleared, the handler drops any reply still to come, since its msg.obj no
		// longer equals thread.
		resultHandler.removeCallbacks(thread);
		thread = null;
	}

	/**
	 * 线程类
	 */
	class ChildThread extends Thread {
		/**
		 * The message is tagged with this thread as obj so the handler can tell the current reply
		 * from stale ones.
		 */
		Message m = null;

		@Override
		public void run() {
			try {
				// freshCount达到3次后不再请求网络，直接返回空数据
				if (freshCount < 3) {
					Thread.sleep(500);
					String url1 = "http://203.0.113.10:10004/zsrs-sbcx/sbcxAction!ddyf_list";
					String url2 = "http://203.0.113.10:10004/zsrs-sbcx/sbcxAction!ddyf_count";
					m = new Message();
					m.obj = this;
					// Both requests send the same currentPage map. The handler parses data1 as a
					// JSON array of rows and data2 as an object holding count.
					Map<String, String> map = new HashMap<String, String>();
					map.put("currentPage", String.valueOf(getPage()));
					String data1 = HttpUtil.postRequest(url1, map);
					String data2 = HttpUtil.postRequest(url2, map);

					Bundle b = new Bundle();
					b.putString("data1", data1);
					b.putString("data2", data2);
					m.setData(b);
					resultHandler.sendMessage(m);

				} else {
					// From the third retry on, no request is made. After 2 s a canned reply with
					// an empty array and count 0 is sent, which the handler treats as no data, so
					// the retry image shows again.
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
				// If the failure happens after m is created, m has no data entries, so data1 is
				// null and the handler shows the no-data state.
				resultHandler.sendMessage(m);
				e.printStackTrace();
			}
			super.run();
		}
	}

	/**
	 * 得到当前页面
	 */
	public int getPage() {
		return page;
	}

	/**
	 * 设置当前页面
	 */
	public void setPage(int page) {
		this.page = page;
	}

	/**
	 * 得到最大记录数量
	 */
	public int getMaxAmount() {
		return maxAmount;
	}

	/**
	 * 设置最大记录数量
	 */
	public void setMaxAmount(int maxAmount) {
		this.maxAmount = maxAmount;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nodata_image:
			pb.setVisibility(View.VISIBLE);
			tv.setVisibility(View.VISIBLE);
			nodata_image.setVisibility(View.GONE);
			// freshCount goes 1, 2, 3 on successive taps; from the third tap on, ChildThread sends
			// the canned empty reply instead of calling the network.
			freshCount++;
			addLists(1);
			break;

		default:
			break;
		}
	}
}
