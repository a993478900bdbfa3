/*
 * Shows a pull-to-refresh list of news items of type 3, loaded page by page from a remote server.
 * Each load goes through addLists. It starts a ChildThread that posts the page number to a list
 * URL and a count URL, and it installs a fresh resultHandler that parses both replies on the main
 * thread. The handler appends the parsed News to list, stores the reported count in maxAmount, and
 * turns the load-more footer on while fewer items are held than that count. onRefresh restarts
 * from page 1 on an emptied list and onLoadMore asks for the next page; each closes its pull
 * indicator after a fixed delay rather than when the reply arrives.
 */
package com.rensatix.activity.jiguanzhaolu;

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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"SimpleDateFormat", "HandlerLeak"})
public class Syzp extends Fragment implements PullDownListView.OnRefreshListener {
	/** 创建临时对象 */
	private MyAdapter adapter;
	/** 创建载入的数据集合 */
	private List<News> list = new ArrayList<News>();
	/** 创建handle对象 */
	private Handler mHandler = new Handler();
	TextView tv;
	// page is the page last requested, counting from 1, and the worker reads it when it builds its
	// request. maxAmount is the total reported by the count URL and stays 0 until a reply with
	// data is handled.
	private int page, maxAmount;
	// 将信息从异步线程传递到主线程
	private Handler resultHandler;

	// The most recently started worker. Replies whose msg.obj is any other worker are ignored, and
	// once this is set to null in onDestroy, every later reply is ignored.
	Thread thread;
	private View v;
	private PullDownListView mPullDownView;
	private ListView mListView;
	String url = "http://203.0.113.10:10004/zsrs-news/news/newsAction!findNewsById";
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	// Set to false in onDestroy; while it is true, an empty reply shows the "暂无信息！" toast.
	private boolean ifStop = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		v = inflater.inflate(R.layout.shiyezhaopin, container, false);
		Common.whichPage = 3;
		mPullDownView = (PullDownListView) v.findViewById(R.id.sreach_list);
		mPullDownView.setRefreshListener(this);
		mListView = mPullDownView.mListView;
		// v must already be assigned here, because the handler created in addLists looks up the
		// progress bar and label through v.
		addLists(1);

		ImageButton ib = (ImageButton) v
				.findViewById(R.id.backbutton_img_syzp);
		tv = (TextView) v.findViewById(R.id.textView1_1_syzp_l);
		ib.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MainActivity.backFragment();
			}
		});
		return v;
	}

	// Starts the worker before resultHandler is reassigned; the worker only reads resultHandler after its 500 ms sleep,
	// so it normally posts to the new handler created just below.
	private void addLists(final int page) {
		setPage(page);
		thread = new ChildThread();
		thread.start();
		// A new handler replaces the previous one on every call, so a reply from an earlier worker
		// goes to whichever handler resultHandler points at when it sends, which drops it.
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
				ProgressBar pb = (ProgressBar) v
						.findViewById(R.id.progressBar1_list_1_syzp);
				TextView tv = (TextView) v
						.findViewById(R.id.textView1_list_1_syzp);

				JSONArray jsonArray;
				try {
					// A body of two characters or fewer, such as "[]", counts as no data. A null
					// data1 lands here too, for example when the worker failed after creating its
					// message and sent it without a bundle.
					if (data1 != null && data1.length() > 2) {
						setMaxAmount(new JSONObject(data2).getInt("count"));
						jsonArray = new JSONArray(data1);
						int size = jsonArray.length();
						JSONObject jsonObject = null;
						for (int i = 0; i < size; i++) {
							jsonObject = jsonArray.getJSONObject(i);
							News news = new News();
							news.setId(jsonObject.getInt("id"));
							// Records the item's position before it is added: with 10 items
							// already held, the next item gets 10.
							news.setSize(list.size());
							news.setTitle(jsonObject.getString("title"));
							news.setDate(jsonObject.getString("inputtime"));
							list.add(news);
						}

						// 第一页新建列表视图所用的适配器，以后各页只在其 list 后追加
						if (getPage() == 1) {
							adapter = new MyAdapter(getActivity(), list, url, "1",
									"");
						}
						// Example: with a count of 25 and 10 items held, 10 < 25, so the footer
						// offers more; once 25 are held it is switched off.
						if (list.size() < getMaxAmount()) {
							mPullDownView.setMore(true);
						} else {
							mPullDownView.setMore(false);
						}

						if ((getPage()) == 1) {
							mListView.setAdapter(adapter);
						}
						pb.setVisibility(View.GONE);
						tv.setVisibility(View.GONE);
					} else {
						if (ifStop) {
							Toast.makeText(getActivity(), "暂无信息！",
									Toast.LENGTH_LONG).show();
						}
						// An empty first page still gets a new adapter, so the
						// notifyDataSetChanged call below has an object to act on; later pages
						// reuse the page-1 adapter.
						if (getPage() == 1) {
							adapter = new MyAdapter(getActivity(), list, url, "1",
									"");
						}
						pb.setVisibility(View.GONE);
						tv.setVisibility(View.GONE);
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	}

	@Override
	public void onRefresh() {
		// 在此完成清空
		resultHandler.removeCallbacks(thread);
		list.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		setPage(1);
		addLists(getPage());// 加载数据
		// The indicator closes after 3 seconds however long the network takes. If the reply comes
		// later, its handler sets the footer state again.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// 告诉它数据加载完毕；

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
		// The page is raised before the request, so a load-more after page 2 asks for page 3.
		setPage(getPage() + 1);
		addLists(getPage()); // 加载数据
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// 告诉它数据加载完毕；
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
	 * 新建一个类继承自Thread类
	 * */
	class ChildThread extends Thread {
		Message m = null;

		/**
		 * 重写父类的run方法
		 */
		@Override
		public void run() {
			try {
				// The 500 ms pause gives addLists time to assign resultHandler before it is used.
				Thread.sleep(500);
				String url1 = "http://203.0.113.10:10004/zsrs-news/news/newsAction!list";
				String url2 = "http://203.0.113.10:10004/zsrs-news/news/newsAction!count";
				m = new Message();
				// Tags the reply with its own worker so the handler can tell it apart from replies
				// of superseded workers.
				m.obj = this;
				Map<String, String> map = new HashMap<String, String>();
				// getPage is read after the pause, so the request carries the page current at send
				// time, not at thread start.
				map.put("currentPage", getPage() + "");
				map.put("news.type", "3");
				String data1 = HttpUtil.postRequest(url1, map);
				System.out.println("___" + data1);
				String data2 = HttpUtil.postRequest(url2, map);
				Bundle b = new Bundle();
				b.putString("data1", data1);
				b.putString("data2", data2);
				m.setData(b);
				resultHandler.sendMessage(m);
			} catch (Exception e) {
				// If the failure comes after m was created, the message is sent without data, and
				// the handler takes its empty-result branch.
				resultHandler.sendMessage(m);
				e.printStackTrace();
			}

			super.run();
		}
	}

	@Override
	public void onDestroy() {
		ifStop = false;
		super.onDestroy();
		resultHandler.removeCallbacks(thread);
		// With thread null, the handler's identity check rejects any reply still in flight.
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
