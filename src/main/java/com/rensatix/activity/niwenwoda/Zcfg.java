/*
 * Shows a paged, pull-to-refresh list of search results for four terms passed in as fragment
 * arguments. Each load starts a ChildThread that posts the page number and terms to two server
 * endpoints, one for the rows and one for the total count. Both replies go to resultHandler on the
 * main thread, which parses them into News items appended to the shared list. The page, maxAmount
 * and list fields are shared by the refresh and load-more callbacks, the worker and the handler;
 * maxAmount decides whether more can be loaded, and the thread field marks which reply is current.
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
import com.rensatix.view.PullDownListView.OnRefreshListener;
import com.rensatix.zskapp.model.News;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class Zcfg extends Fragment implements OnRefreshListener{
	
	private View v;
	ProgressBar pb;
	TextView tv;
	ImageButton ib;
	private int page;
	private int maxAmount;
	private Handler mHandler;
	private Handler resultHandler;
	private NwwdAdapter adapter;
	private PullDownListView mPullDownView;
	private ListView mListView;
	
	/**
	 * Turned false in onDestroy so that a late empty reply shows no toast.
	 */
	private boolean ifStop = true;
	
	private RelativeLayout back;
	private RelativeLayout qianjin;
	private RelativeLayout index;
	private RelativeLayout more;
	
	private String shiyongfanwei;	//适用范围
	private String xiaolidengji;	//效力等级
	private String fawenriqi;		//发文日期
	private String guanjianzi;		//关键字
	
	private List<News> list = new ArrayList<News>();
	/**
	 * Handed to the adapter only; the worker uses its own local URLs.
	 */
	String url = "http://203.0.113.10:10004/zsrs-zsk/zskAction!findZcks";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		new NetworkAvailable().onReceive(getActivity(),null);
		mHandler = new Handler();
		v = inflater.inflate(R.layout.niwenwoda_zcfg_list, container,
				false);
		Common.whichPage=4;
		mPullDownView = (PullDownListView) v.findViewById(R.id.sreach_list);
		mPullDownView.setRefreshListener(this);
		mListView = mPullDownView.mListView;
		pb = (ProgressBar) v.findViewById(R.id.progressBar1_nwwd_load);
		tv = (TextView) v.findViewById(R.id.textView1_nwwd_load);
		
		// Arguments must be present and hold all four keys; the worker calls toString() on each
		// term, so a missing one throws there and the handler receives a message with no data.
		setShiyongfanwei(getArguments().getString("shiyongfanwei"));
		setXiaolidengji(getArguments().getString("xiaolidengji"));
		setFawenriqi(getArguments().getString("fawenriqi"));
		setGuanjianzi(getArguments().getString("guanjianzi"));
		
		// A fresh view starts from an empty list at page 1, which also makes the handler create
		// and attach a new adapter.
		list.clear();
		addLists(1);
		
		ib = (ImageButton) v.findViewById(R.id.backbutton_img_zcfg_nwwd);

		ib.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				HistoryUtil.btn_back();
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
				Intent intent = new Intent(getActivity(),SystemSetActivity.class);
				intent.putExtra("mark", 2);
				startActivity(intent);
			}
		});
		
		back = (RelativeLayout) v.findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {		
				try {
					MainActivity.changeFragment((Fragment) HistoryUtil.btn_back().newInstance());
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
	 * Each call replaces thread, so only the newest worker's reply passes the msg.obj check in the
	 * handler.
	 */
	private void addLists(int page) {
		setPage(page);
		// The thread is started before resultHandler is assigned; the 500 ms sleep in ChildThread gives this
		// method time to create the handler before it is used.
		thread = new ChildThread();
		thread.start();
		resultHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 只处理最新一次请求的回复；刷新前或离开本页前发出的请求，其回复不再处理
				if (msg.obj != thread) {
					return;
				}
				Bundle bundle = msg.getData();
				String data1 = bundle.getString("data1");
				String data2 = bundle.getString("data2");
				try {
					// A rows reply of "[]" has length 2, so an empty array falls to the
					// no-information branch, as do a null reply and a count of 0.
					if (data1 != null && data1.length() > 2 && new JSONObject(data2).getInt("count") != 0) {
						setMaxAmount(new JSONObject(data2).getInt("count"));
						JSONArray jsonArray = new JSONArray(data1);
						int size = jsonArray.length();
						for (int i = 0; i < size; i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							News news = new News();
							news.setId(jsonObject.getInt("id"));
							// Each item gets its position in the list before it is added, counting
							// across pages, so the first item of page 1 gets 0.
							news.setSize(Zcfg.this.list.size());
							news.setTitle(jsonObject.getString("title"));
							news.setUnit(jsonObject.getString("provideDept"));
							list.add(news);
						}
						// 第一页新建列表视图所用的适配器，以后各页只在其 list 后追加
						if (Zcfg.this.getPage() == 1) {
							adapter = new NwwdAdapter(getActivity(), list, url, "3");
						}
							// For example, with a count of 25 and 20 items loaded, loading more
							// stays enabled; at 25 it turns off.
							if (Zcfg.this.list.size() < Zcfg.this.getMaxAmount()) {
								mPullDownView.setMore(true);
							} else {
								mPullDownView.setMore(false);
							}
							// Later pages are shown through notifyDataSetChanged in onLoadMore,
							// because the adapter already holds this list.
							if (Zcfg.this.getPage() == 1) {
								mListView.setAdapter(adapter);
							}
							pb.setVisibility(View.GONE);
							tv.setVisibility(View.GONE);
					} else {
						if (ifStop) {
							Toast.makeText(getActivity(), "暂无信息！", Toast.LENGTH_LONG).show();
						}
						pb.setVisibility(View.GONE);
						tv.setVisibility(View.GONE);
						// Besides hiding the loading views, an empty result also opens the
						// NwwdEditPopUtil popup over this fragment.
						NwwdEditPopUtil nePop = new NwwdEditPopUtil();
						nePop.showPopWindow(Zcfg.this);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};
	}
	Thread thread;

	/**
	 * Runs one page request off the main thread and always answers resultHandler, whether it
	 * succeeds or fails.
	 */
	class ChildThread extends Thread {
		Message m = null;
		@Override
		public void run() {
			try {
				Thread.sleep(500);
				String url = "http://203.0.113.10:10004/zsrs-zsk/zskAction!zsk_list";
				String url2 = "http://203.0.113.10:10004/zsrs-zsk/zskAction!count2";
				m = new Message();
				// Tags the reply with this worker, so the handler can drop it once thread points
				// to a newer worker or is null.
				m.obj = this;
				Map<String, String> param = new HashMap<String, String>();
				// The page is read after the sleep, so it reflects the page value at that moment.
				param.put("currentpage", getPage() + "");
				param.put("searchKey.keyword1",getShiyongfanwei().toString());		//适用范围
				param.put("searchKey.keyword2",	getXiaolidengji().toString());		//效力等级
				param.put("searchKey.keyword3",	getFawenriqi().toString());			//发文日期
				param.put("searchKey.keyword4",	getGuanjianzi().toString());		//关键字
				param.put("searchKey.className", "2");
				// The two posts run one after the other with the same parameters: first the rows,
				// then the total count.
				String data = HttpUtil.postRequest(url, param);
				String count = HttpUtil.postRequest(url2, param);
				Bundle data2 = new Bundle();
				data2.putString("data1", data);
				data2.putString("data2", count);
				m.setData(data2);
				resultHandler.sendMessage(m);
			} catch (Exception e) {
				// If the message was created before the failure, it carries no data bundle, so the
				// handler finds data1 null and takes the empty branch.
				resultHandler.sendMessage(m);
				e.printStackTrace();
			}
			super.run();
		}
	}

	@Override
	public void onRefresh() {
		resultHandler.removeCallbacks(thread);
		// Clears the list and redraws at once so old rows vanish before page 1 is fetched again.
		list.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		this.setPage(1);
		addLists(getPage());
			// The refresh indicator ends after a fixed 3 s, whether or not the reply has arrived,
			// and the more flag is worked out from what has loaded by then.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPullDownView.onRefreshComplete();
					if (list.size() < getMaxAmount()) {
						mPullDownView.setMore(true);
					} else {
						mPullDownView.setMore(false);
					}
					// maxAmount is only set by a non-empty reply, the same reply that builds the
					// adapter on page 1, so this guards the redraw.
					if (getMaxAmount() > 0) {
						adapter.notifyDataSetChanged();
					}
				}
			}, 3000);
	}

	@Override
	public void onLoadMore() {
		// Advances the page before fetching, so the worker requests the next page, and the 4 s
		// timer then ends the load-more indicator.
		this.setPage(getPage() + 1);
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
		// With thread null, any later reply fails the msg.obj check and is ignored.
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
	
	public String getShiyongfanwei() {
		return shiyongfanwei;
	}

	public void setShiyongfanwei(String shiyongfanwei) {
		this.shiyongfanwei = shiyongfanwei;
	}

	public String getXiaolidengji() {
		return xiaolidengji;
	}

	public void setXiaolidengji(String xiaolidengji) {
		this.xiaolidengji = xiaolidengji;
	}

	public String getFawenriqi() {
		return fawenriqi;
	}

	public void setFawenriqi(String fawenriqi) {
		this.fawenriqi = fawenriqi;
	}

	public String getGuanjianzi() {
		return guanjianzi;
	}

	public void setGuanjianzi(String guanjianzi) {
		this.guanjianzi = guanjianzi;
	}
}
