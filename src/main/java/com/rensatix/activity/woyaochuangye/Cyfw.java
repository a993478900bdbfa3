/*
 * Shows a paged, pull-to-refresh list of news items of one fixed class from a fixed host, with
 * back, home and settings buttons. Each load in addLists starts a ChildThread and then installs a
 * new resultHandler. That handler turns the posted rows into News items, appends them to a shared
 * list, and on page 1 builds a MyAdapter over it. Delayed runnables posted on mHandler by
 * onRefresh and onLoadMore close the header or footer and notify the adapter. The loader thread
 * reads page, freshCount and resultHandler while the UI thread changes them.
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
import com.rensatix.view.PullDownListView.OnRefreshListener;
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
public class Cyfw extends Fragment implements OnRefreshListener, OnClickListener {
	private View v;
	private PullDownListView mPullDownView;
	private ListView mListView;
	// Backing list shared with the adapter: rows from every page are appended here, and a refresh
	// clears it in place.
	private List<News> list = new ArrayList<News>();
	private MyAdapter adapter;
	// Separate handler for the delayed completion runnables, so they do not share the handler that
	// resultHandler replaces on every load.
	private Handler mHandler = new Handler();
	// Latest loader. Messages tagged with any other thread, including every reply after onDestroy
	// nulls this field, are ignored.
	Thread thread;
	private RelativeLayout back, index, more, qianjin;
	TextView ttv, tv;
	private Handler resultHandler;
	ProgressBar pb;
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	private ImageView nodata_image;
	// Taps on the no-data image. From 3 on, ChildThread skips the network and posts an empty page.
	private int freshCount = 0;
	private boolean ifStop = true;

	// Detail endpoint handed to MyAdapter; the rows and the count come from the list and count
	// actions in ChildThread.
	String url = "http://203.0.113.10:10004/zsrs-hajynews/hajynews/"
			+ "hajyNewsAction!findNewsById";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle s) {
		new NetworkAvailable().onReceive(getActivity(), null);

		v = inflater.inflate(R.layout.chuangyefuwu, container, false);
		Common.whichPage = 3;
		mPullDownView = (PullDownListView) v.findViewById(R.id.sreach_list);
		nodata_image = (ImageView) v.findViewById(R.id.nodata_image);
		nodata_image.setOnClickListener(this);
		pb = (ProgressBar) v.findViewById(R.id.progressBar1_list_cyfw);
		tv = (TextView) v.findViewById(R.id.textView1_list_cyfw);
		mPullDownView.setRefreshListener(this);
		mListView = mPullDownView.mListView;
		
		// Clears rows left from an earlier view of this same fragment before page 1 builds a new
		// adapter.
		list.clear();
		addLists(1);
		ImageButton ib = (ImageButton) v.findViewById(R.id.backbutton_img_cyfw);
		ib.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				HistoryUtil.btn_back();
				MainActivity.backFragment();

			}
		});

		ttv = (TextView) v.findViewById(R.id.textView1_cyfw);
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
				Intent intent = new Intent(getActivity(), SystemSetActivity.class);
				intent.putExtra("mark", 2);
				startActivity(intent);
			}

		});

		back = (RelativeLayout) v.findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					// btn_back returns a class that is instantiated by reflection; if that fails,
					// the exception is only printed and the fragment stays.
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

	// The thread is started before resultHandler is assigned. It reads resultHandler only after its 500 ms or 2000 ms
	// sleep, so the new handler is in place by then.
	private void addLists(int page) {
		setPage(page);
		thread = new ChildThread();
		thread.start();
		// Every load replaces resultHandler with a new Handler, so replies go to the most recent instance.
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
				try {
					// The bound of 2 rejects an empty array: the fallback "[]" is exactly 2
					// characters. A null data1 from a message sent without data also lands in the
					// else branch.
					if (data1 != null && data1.length() > 2) {
						setMaxAmount(new JSONObject(data2).getInt("count"));
						JSONArray jsonArray = new JSONArray(data1);
						int size = jsonArray.length();
						for (int i = 0; i < size; i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							// edittime arrives as an object whose time field holds epoch
							// milliseconds as text; the value is formatted with sdf as yyyy-MM-dd.
							JSONObject jObject = (JSONObject) jsonObject.get("edittime");
							Date date = new Date(Long.parseLong(jObject.getString("time")));

							News news = new News();
							news.setId(jsonObject.getInt("id"));
							// setSize stores the row's position before it is added, so numbering
							// continues across pages: with 3 rows already loaded, the next row
							// gets 3.
							news.setSize(list.size());
							news.setTitle(jsonObject.getString("newstitle"));
							news.setDate(sdf.format(date));
							list.add(news);
						}

						// 第一页新建列表视图所用的适配器，以后各页只在其 list 后追加
						if (getPage() == 1) {
							adapter = new MyAdapter(getActivity(), list, url, "2", "");
						}
						// More stays on while fewer rows are held than the count from data2. The
						// page size is whatever the list action returns, since no row count is
						// sent.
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
						// ifStop only turns false in onDestroy; the no-data image shows while
						// no row is shown.
						if(ifStop && list.isEmpty()){
							nodata_image.setVisibility(View.VISIBLE);
						}
						// Built even for an empty first page so the completion runnables have an
						// adapter to notify.
						if (getPage() == 1) {
							adapter = new MyAdapter(getActivity(), list, url, "2", "");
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

	@Override
	public void onRefresh() {
		resultHandler.removeCallbacks(thread);
		list.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		setPage(1);
		// The reply from the load started before this refresh is dropped by the handler's obj
		// check, because addLists replaces thread.
		addLists(getPage());
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs 3 s after the refresh regardless of the reply. It closes the header and
				// resets setMore from the list as it is then.
				mPullDownView.onRefreshComplete();
				if (list.size() < getMaxAmount()) {
					mPullDownView.setMore(true);
				} else {
					mPullDownView.setMore(false);
				}
				// maxAmount is set only by a reply with rows, and only a reply handled on page 1
				// builds the adapter.
				if (getMaxAmount() > 0) {
					adapter.notifyDataSetChanged();
				}

			}
		}, 3000);
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the loader starts. The reply appends to the list, and the 4
		// s runnable notifies the adapter so the rows appear.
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

	@Override
	public void onDestroy() {
		ifStop = false;
		super.onDestroy();
		resultHandler.removeCallbacks(thread);
		// With thread null, every later reply fails the obj check in the handler and is ignored.
		thread = null;
	}

	// Loads one page off the UI thread. The rows request goes first, with the class id and the
	// current page, then the count request; both strings are posted under data1 and data2 in a
	// message tagged with this thread.
	class ChildThread extends Thread {
		Message m = null;

		@Override
		public void run() {
			try {
				// From the third tap on the no-data image, the network is skipped: after 2 s an
				// empty array with a count of 0 is posted, which the handler shows as no data.
				if (freshCount < 3) {
					Thread.sleep(500);
					String URL1 = "http://203.0.113.10:10004/zsrs-hajynews/hajynews/hajyNewsAction!list";
					String URL2 = "http://203.0.113.10:10004/zsrs-hajynews/hajynews/hajyNewsAction!count";

					m = new Message();
					m.obj = this;
					Map<String, String> map = new HashMap<String, String>();
					map.put("hajyNews.classid", NewsClass.cyfw);
					map.put("currentPage", getPage() + "");
					String data1 = HttpUtil.postRequest(URL1, map);

					Map<String, String> map1 = new HashMap<String, String>();
					map1.put("hajyNews.classid", NewsClass.cyfw);
					String data2 = HttpUtil.postRequest(URL2, map1);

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
					b.putString("data2", "{\"count\":0}");
					m.setData(b);
					resultHandler.sendMessage(m);
				}
			} catch (Exception e) {
				// If a request throws after the message was created, it is sent without data, so
				// the handler reads null strings and takes the no-data branch.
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

	private int page;
	private int maxAmount;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nodata_image:
			pb.setVisibility(View.VISIBLE);
    		tv.setVisibility(View.VISIBLE);
			nodata_image.setVisibility(View.GONE);
			// Each tap retries page 1 without clearing the list and counts toward the three-tap
			// limit in ChildThread.
			freshCount ++;
			addLists(1);
			break;
		default:
			break;
		}
	}

	
}
