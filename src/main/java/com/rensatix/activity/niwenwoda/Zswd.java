/*
 * Lists search results for four keywords taken from the fragment arguments and loads them page by
 * page. Each load starts a ChildThread, which posts the same form to a list address and a count
 * address. It sends both replies to resultHandler tagged with itself. The handler drops replies
 * from any thread other than the latest, then parses the JSON into News items appended to the
 * shared list. The pull-down view's refresh and load-more callbacks change the page and start a
 * new load. After a fixed delay they close the view's indicator and recompute whether more rows
 * exist.
 */
package com.rensatix.activity.niwenwoda;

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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rensatix.activity.HomePageActivity;
import com.rensatix.activity.MainActivity;
import com.rensatix.activity.R;
import com.rensatix.activity.SystemSetActivity;
import com.rensatix.array.NwwdAdapter;
import com.rensatix.util.Common;
import com.rensatix.util.HistoryUtil;
import com.rensatix.util.HttpUtil;
import com.rensatix.util.NetworkAvailable;
import com.rensatix.view.PullDownListView;
import com.rensatix.zskapp.model.News;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class Zswd extends Fragment implements PullDownListView.OnRefreshListener {
	private PullDownListView mPullDownView;
	private ListView mListView;
	private NwwdAdapter adapter;
	Thread thread;
	/**
	 * Collects results across pages; only creation and refresh clear it.
	 */
	private List<News> list = new ArrayList<News>();
	private Handler mHandler = new Handler();
	private View v;
	private Handler resultHandler;
	/**
	 * Passed to the adapter together with "5"; the requests in ChildThread use their own
	 * addresses.
	 */
	String url = "http://203.0.113.10:10004/zsrs-zsk/zskAction!findWdks";
	TextView tv;
	private int page;
	/**
	 * Total from the last nonzero count reply; it stays 0 until a load succeeds and is compared
	 * with list size to allow loading more.
	 */
	private int maxAmount;

	ImageButton ib;
	/**
	 * Cleared in onDestroy so that late replies no longer raise a toast.
	 */
	private boolean ifStop = true;

	// 返回、前进、首页、菜单
	private RelativeLayout back, qianjin, index, more;
	
	// 进度条
	ProgressBar pb;
	// 标题列表
	private String liebiao1, liebiao2, liebiao3, liebiao4;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 在此做网络检查的代码
		new NetworkAvailable().onReceive(getActivity(), null);

		v = inflater.inflate(R.layout.niwenwoda_zswd_list, container, false);

		// Marks this screen in the shared Common.whichPage as page 4.
		Common.whichPage = 4;

		mPullDownView = (PullDownListView) v.findViewById(R.id.sreach_list);
		mPullDownView.setRefreshListener(this);
		mListView = mPullDownView.mListView;
		pb = (ProgressBar) v.findViewById(R.id.progressBar1_nwwd_zswd_load);
		tv = (TextView) v.findViewById(R.id.textView1_nwwd_zswd_load);
		// 查询所需参数
		setLiebiao1(getArguments().getString("liebiao1"));
		setLiebiao2(getArguments().getString("liebiao2"));
		setLiebiao3(getArguments().getString("liebiao3"));
		setLiebiao4(getArguments().getString("liebiao4"));
		// Starting from an empty list at page 1 means the first successful reply builds the
		// adapter.
		list.clear();
		addLists(1);

		ib = (ImageButton) v.findViewById(R.id.backbutton_img_zswd_nwwd);
		ib.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Goes back in the fragment stack only; the HistoryUtil entry is left as it is.
				MainActivity.backFragment();
			}
		});
		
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
					// Shows a new instance of the class that btn_back yields; only reflection
					// failures are caught.
					MainActivity.changeFragment((Fragment) HistoryUtil.btn_back()
							.newInstance());
				} catch (java.lang.InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}

			}

		});

		return v;

	}

	/**
	 * The worker thread starts before resultHandler is reassigned, so a reply that comes back very fast can
	 * be sent through the previous handler, or through null on the first call.
	 */
	private void addLists(int page) {
		setPage(page);
		this.thread = new ChildThread();
		this.thread.start();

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
					// A list reply of two characters or fewer, such as "[]", counts as empty, as
					// does a count of 0; either case goes to the empty branch.
					if (data1 != null && data1.length() > 2
							&& new JSONObject(data2).getInt("count") != 0) {
						// data2 is parsed a second time here to store the total.
						setMaxAmount(new JSONObject(data2).getInt("count"));
						JSONArray jsonArray = new JSONArray(data1);
						int size = jsonArray.length();

						for (int i = 0; i < size; i++) {

							JSONObject jsonObject = jsonArray.getJSONObject(i);

							News news = new News();
							news.setId(jsonObject.getInt("id"));
							// Each item's size is its position in the whole list: if 10 rows are
							// already loaded, the next new item gets 10.
							news.setSize(list.size());
							news.setTitle(jsonObject.getString("title"));
							news.setUnit(jsonObject.getString("provideDept"));
							list.add(news);
						}
						// The adapter is built and set on the list for page 1 only; later pages
						// rely on its notifyDataSetChanged in onLoadMore.
						if (getPage() == 1)
							adapter = new NwwdAdapter(getActivity(), list, url, "5");
						// Example: a count of 25 with 10 rows loaded enables more; once all 25 are
						// loaded it turns off.
						if (list.size() < getMaxAmount()) {
							mPullDownView.setMore(true);
						} else {
							mPullDownView.setMore(false);
						}
						if (getPage() == 1)
							mListView.setAdapter(adapter);
						pb.setVisibility(View.GONE);
						tv.setVisibility(View.GONE);
					} else {
						// No toast after onDestroy, since the fragment is no longer shown.
						if(ifStop) {
							Toast.makeText(getActivity(), "暂无信息！", Toast.LENGTH_LONG)
							.show();
						}
						pb.setVisibility(View.GONE);
						tv.setVisibility(View.GONE);
						// With no results the fragment hands itself to the popup so the user can
						// edit the search.
						NwwdEditPopUtil pop = new NwwdEditPopUtil();
						pop.showPopWindow(Zswd.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		};

	}

	@Override
	public void onRefresh() {
		resultHandler.removeCallbacks(thread);
		// Clearing and notifying before the new request empties the visible list at once instead
		// of leaving old rows until the reply.
		list.clear();
		if (adapter != null)
			adapter.notifyDataSetChanged();
		setPage(1);
		addLists(getPage());
		// The header closes after a fixed 3 seconds, not when the reply arrives, so the more flag
		// is rechecked against whatever has loaded by then.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullDownView.onRefreshComplete();
				if (list.size() < getMaxAmount()) {
					mPullDownView.setMore(true);

				} else {
					mPullDownView.setMore(false);
				}
				// maxAmount becomes positive only after a successful load, and the first load is
				// always page 1, which creates the adapter.
				if (getMaxAmount() > 0)
					adapter.notifyDataSetChanged();
			}
		}, 3000);
	}

	@Override
	public void onLoadMore() {
		// The next page is appended to the existing list, not swapped in.
		setPage(getPage() + 1);
		addLists(getPage());
		// As with refresh, completion is signalled after a fixed 4 seconds, independent of when
		// the reply arrives.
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
		// Set before super.onDestroy so a reply handled during teardown shows no toast.
		ifStop = false;
		super.onDestroy();
		resultHandler.removeCallbacks(thread);
		// With thread null, the handler's identity check rejects any reply still in flight.
		thread = null;
	}

	// Thread
	class ChildThread extends Thread {
		Message m = null;

		public void run() {
			try {
				// The short sleep delays the request, giving addLists time to assign resultHandler before
				// sendMessage uses it.
				Thread.sleep(500);
				String url1 = "http://203.0.113.10:10004/zsrs-zsk/zskAction!zsk_list";
				String url2 = "http://203.0.113.10:10004/zsrs-zsk/zskAction!count2";
				m = new Message();
				// Tags the message with this thread, so the handler can tell the latest request
				// from older ones.
				m.obj = this;
				Map<String, String> map = new HashMap<String, String>();
				// The page is read when the thread runs, after the sleep, not when it was started.
				map.put("currentpage", "" + getPage());
				map.put("searchKey.keyword1", getLiebiao1().toString());
				map.put("searchKey.keyword2", getLiebiao2().toString());
				map.put("searchKey.keyword3", getLiebiao3().toString());
				map.put("searchKey.keyword4", getLiebiao4().toString());
				// 栏目标识符(检索)default 3
				map.put("searchKey.className", "3");
				// Both requests share one parameter map: url1 returns the page of rows and url2
				// the total count for the same keywords.
				String data1 = HttpUtil.postRequest(url1, map);
				String data2 = HttpUtil.postRequest(url2, map);
				Bundle b = new Bundle();
				b.putString("data1", data1);
				b.putString("data2", data2);
				m.setData(b);
				resultHandler.sendMessage(m);

			} catch (Exception e) {
				// If a request fails after the message is created, it is sent without data; the
				// handler then sees null data1 and takes the empty branch.
				resultHandler.sendMessage(this.m);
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

	public String getLiebiao1() {
		return liebiao1;
	}

	public void setLiebiao1(String liebiao1) {
		this.liebiao1 = liebiao1;
	}

	public String getLiebiao2() {
		return liebiao2;
	}

	public void setLiebiao2(String liebiao2) {
		this.liebiao2 = liebiao2;
	}

	public String getLiebiao3() {
		return liebiao3;
	}

	public void setLiebiao3(String liebiao3) {
		this.liebiao3 = liebiao3;
	}

	public String getLiebiao4() {
		return liebiao4;
	}

	public void setLiebiao4(String liebiao4) {
		this.liebiao4 = liebiao4;
	}



}
