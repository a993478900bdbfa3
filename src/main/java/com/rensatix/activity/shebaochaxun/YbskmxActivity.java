/*
 * Shows a paged list of Ybmx records for one person, identified by the string under argument key
 * "5", with pull-to-refresh and load-more. addLists starts a ChildThread that posts the person id
 * and current page to a list request and a count request. The thread hands both replies to
 * resultHandler on the main thread. The handler appends the parsed rows to list, creates and sets
 * the adapter only for page 1, and compares list size with the returned count to decide whether
 * more pages can load. Only the newest thread's reply is processed, and an empty first result
 * shows a toast.
 */
package com.rensatix.activity.shebaochaxun;

import android.annotation.SuppressLint;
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
import android.widget.TextView;
import android.widget.Toast;

import com.rensatix.activity.MainActivity;
import com.rensatix.activity.R;
import com.rensatix.array.YbskmxArrayAdapter;
import com.rensatix.util.Common;
import com.rensatix.util.HttpUtil;
import com.rensatix.util.NetworkAvailable;
import com.rensatix.view.PullDownListView;
import com.rensatix.view.PullDownListView.OnRefreshListener;
import com.rensatix.zskapp.model.Ybmx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医保刷卡明细
 */
@SuppressLint("HandlerLeak")
public class YbskmxActivity extends Fragment implements OnRefreshListener,OnClickListener {
	// 下拉填充ListView 控件
	private PullDownListView mPullDownView;
	// ListView 控件
	private ListView mListView;
	// 调用接口后返回的最大记录数量
	private int maxAmount;
	// 列表项的绑定对象
	private List<Ybmx> list = new ArrayList<Ybmx>();
	// 列表项的适配器
	private YbskmxArrayAdapter adapter;
	/**
	 * Posts the delayed Runnables that close the refresh and load-more indicators.
	 */
	private Handler mHandler = new Handler();
	/**
	 * The most recently started ChildThread; the handler processes only replies tagged with this
	 * object.
	 */
	Thread thread;
	private Handler resultHandler;
	/**
	 * Person id read from the arguments and sent as grzh.aac001 in each request.
	 */
	private String gerenbianhao;
	private int page;
	private View v;
	/**
	 * Starts true and is not changed in this class.
	 */
	private boolean ifStop = true;
	private int freshCount = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		new NetworkAvailable().onReceive(getActivity(), null);
		v = inflater.inflate(R.layout.yibaoshuakamingxi, container,false);
		Common.whichPage = 3;
		mPullDownView = (PullDownListView) v.findViewById(R.id.sreach_list);
		mPullDownView.setRefreshListener(this);
		mListView = mPullDownView.mListView;
		
		// getArguments() must be non-null and hold key "5"; otherwise b is null here and the next
		// call throws.
		Bundle b = getArguments();
		setGerenbianhao(b.getString("5"));
		
		// 初始获取数据
		addLists(1);
		
		ImageButton ib=(ImageButton) v.findViewById(R.id.backbutton_img_ybskmx);
		ib.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainActivity.backFragment();
			}
		});
		return v;
	}

	private void addLists(int page) {
		setPage(page);
		thread = new ChildThread();
		thread.start();
		// The id is read again from the arguments on every load, so each request uses their
		// current value.
		Bundle b = getArguments();
		setGerenbianhao(b.getString("5"));
		// 在主线程中对UI进行修改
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
				ProgressBar pb = (ProgressBar) v.findViewById(R.id.progressBar1_ybskmx);
				TextView tv=(TextView) v.findViewById(R.id.textView1_ybskmx);
				try {
					// Data counts only if it is longer than "[]"; a null reply or an empty array
					// takes the else branch.
					if (data1 != null && data1.length() > 2) {
						// 获取最大条数
						setMaxAmount(new JSONObject(data2).getInt("count"));
						JSONArray jsonArray = new JSONArray(data1);
						int size = jsonArray.length();
						for (int i = 0; i < size; i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							Ybmx ybmx = new Ybmx();
							ybmx.setAkb020(jsonObject.getString("akb020"));
							ybmx.setAae040(jsonObject.getString("aae040"));
							ybmx.setAkc252(jsonObject.getString("akc252"));
							ybmx.setAkc255(jsonObject.getString("akc255"));
							list.add(ybmx);
						}
						// 第一页新建列表视图所用的适配器，以后各页只在其 list 后追加
						if (getPage() == 1) {
							adapter = new YbskmxArrayAdapter(getActivity(), list);
						}
						// For example, count 12 with 10 rows after page 1 keeps load-more on; once
						// page 2 brings list to 12 rows, it turns off.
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
							// The toast shows only when nothing has been loaded at all; an empty
							// later page just hides the progress views.
							Toast.makeText(getActivity(), "暂无信息",
									Toast.LENGTH_LONG).show();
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
		// removeCallbacks drops only Runnables posted with thread; the old reply is ignored by the
		// msg.obj check after addLists replaces thread.
		resultHandler.removeCallbacks(thread);
		// 当重新刷新时，将数据清零
		list.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		setPage(1);
		addLists(getPage());
		// After 3 s the refresh indicator closes regardless of the reply; the adapter is notified
		// only when maxAmount is above 0.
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

	@Override
	public void onLoadMore() {
		// The page advances before the request, so the reply for page n is appended after the rows
		// already in list.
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
		super.onDestroy();
		// With thread cleared, the handler drops any reply still to come, because its msg.obj no
		// longer matches.
		resultHandler.removeCallbacks(thread);
		thread = null;
	}

	class ChildThread extends Thread {
		/**
		 * The message is tagged with this thread as obj so the handler can ignore replies from
		 * replaced threads.
		 */
		Message m = null;

		@Override
		public void run() {
			try {
				if (freshCount < 3) {
					Thread.sleep(500);
					String url1 = "http://203.0.113.10:10004/zsrs-sb/yb/ybAction!ybmx";
					String url2 = "http://203.0.113.10:10004/zsrs-sb/yb/ybAction!ybmxCount";
					m = new Message();
					m.obj = this;
					Map<String, String> map = new HashMap<String, String>();
					// Both requests post the same map; data1 is parsed as a JSON array of rows and
					// data2 as an object with count.
					map.put("grzh.aac001", getGerenbianhao());
					map.put("currentPage", String.valueOf(getPage()));
					String data1 = HttpUtil.postRequest(url1, map);
					String data2 = HttpUtil.postRequest(url2, map);

					Bundle b = new Bundle();
					b.putString("data1", data1);
					b.putString("data2", data2);
					m.setData(b);
					resultHandler.sendMessage(m);

				} else {
					// Canned reply after 2 s: "[]" and count 0, which the handler treats as no
					// data.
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
				// If the failure happens after m is created, m carries no data, so data1 is null
				// and the handler takes the no-data path.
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

	public String getGerenbianhao() {
		return gerenbianhao;
	}

	public void setGerenbianhao(String gerenbianhao) {
		this.gerenbianhao = gerenbianhao;
	}

	/**
	 * Required by OnClickListener; no view in this class registers the fragment as its listener,
	 * so it does nothing.
	 */
	@Override
	public void onClick(View arg0) {
		
	}
}
