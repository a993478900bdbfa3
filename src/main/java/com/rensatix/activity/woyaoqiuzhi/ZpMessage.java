/*
 * Shows the recruitment news list with pull-to-refresh and load-more. addLists starts a
 * ChildThread that posts list and count requests and sends both strings to resultHandler. The
 * handler keeps only the latest thread's reply, appends News items to the shared list and toggles
 * the load-more footer against maxAmount. When a reply has no list data and nothing is loaded, a
 * no-data image appears; tapping it increments freshCount and reloads page 1, and from the third
 * tap on ChildThread skips the network and sends an empty result after 2 s. The header adds home,
 * settings and history-based back navigation.
 */
package com.rensatix.activity.woyaoqiuzhi;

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

/**
 * 
 * functrion:招聘信息
 *
 */
@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class ZpMessage extends Fragment implements PullDownListView.OnRefreshListener,View.OnClickListener{

	private View v;
	private MyAdapter adapter;
	private ListView mListView;
	// Shared with MyAdapter as the same object, so appended items show after notifyDataSetChanged;
	// it is cleared in place on refresh and on view creation.
	private List<News> list = new ArrayList<News>();
	private PullDownListView mPullDownView;
	private Handler mHandler = new Handler();
	private int page;
	private Handler resultHandler;
	private ImageView nodata_image;
	// Latest fetch thread; replies whose obj differs from it are ignored by the handler.
	Thread thread;
	TextView tv;
	ProgressBar pb;
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	TextView ttv;
	private RelativeLayout back,qianjin,more,index;
	// Trace: the first load runs with 0; taps one and two raise it to 1 and 2 and still fetch; the
	// third tap makes it 3, so that load and every later one, including refreshes, gets the canned
	// empty reply.
	private int freshCount=0;     //点击刷新三次后停止加载数据
	// True while the fragment is alive; onDestroy clears it so the no-data image is no longer
	// shown.
	private boolean ifStop=true;
	String url="http://203.0.113.10:10004/zsrs-hajynews/hajynews/hajyNewsAction!findNewsById";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		new NetworkAvailable().onReceive(getActivity(), null);
		
		v = inflater.inflate(R.layout.zhaopinmessage, container, false);
		Common.whichPage = 3;
		nodata_image=(ImageView) v.findViewById(R.id.nodata_image);
		nodata_image.setOnClickListener(this);
		pb=(ProgressBar) v.findViewById(R.id.progressBar1_list_1_zpm);
		tv=(TextView) v.findViewById(R.id.textView1_list_1_zpm);
		mPullDownView = (PullDownListView) v.findViewById(R.id.sreach_list);
		// 为刷新界面设置监听器
		mPullDownView.setRefreshListener(this);
		mListView = mPullDownView.mListView;
		// The list is an instance field and onCreateView can run again on the same fragment
		// instance, so clearing it keeps page 1 from being appended after rows from an earlier
		// view.
		list.clear();
		addLists(1);
		ImageButton ib = (ImageButton) v.findViewById(R.id.backbutton_img_1_zpm);
		ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HistoryUtil.btn_back();
				MainActivity.backFragment();
			}
		});
		//调用通用导航栏
		ttv=(TextView) v.findViewById(R.id.textView1_1_zpme);
		qianjin = (RelativeLayout) v.findViewById(R.id.qianjin);
		// No listener is attached, so the forward slot stays inactive.
		qianjin.setEnabled(false);
		index = (RelativeLayout) v.findViewById(R.id.index);
		index.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MainActivity.initFragment(new HomePageActivity());
				HistoryUtil.backToIndex();
			}
		});
		more = (RelativeLayout)v. findViewById(R.id.more);
		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						SystemSetActivity.class);
				intent.putExtra("mark", 2);
				startActivity(intent);
			}
		});
		back = (RelativeLayout) v.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					// The value returned by HistoryUtil.btn_back() is instantiated reflectively as
					// the fragment to show; if that fails, the exception is only printed and the
					// current page stays.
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

	/**
	 * 初始化数据的方法
	 * 
	 * @param page
	 */
	private void addLists(int page) {
		setPage(page);
		thread = new ChildThread();
		thread.start();
		// Assigned after thread.start(); the thread sleeps 500 ms or 2000 ms before using resultHandler,
		// which is what keeps this order working.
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
				ProgressBar pb=(ProgressBar) v.findViewById(R.id.progressBar1_list_1_zpm);
				TextView tv=(TextView) v.findViewById(R.id.textView1_list_1_zpm);
				try {
					if (data1 != null && !"".equals(data1)) {
						pb.setVisibility(View.GONE);
						tv.setVisibility(View.GONE);
						// 获取最多多少条数据
						setMaxAmount(new JSONObject(data2).getInt("count"));
						JSONArray jsonArray = new JSONArray(data1);
						int size = jsonArray.length();
						for (int i = 0; i < size; i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							JSONObject jObject = (JSONObject) jsonObject.get("edittime");
							Date date = new Date(Long.parseLong(jObject.getString("time")));
							News news = new News();
							news.setId(jsonObject.getInt("id"));
							// Index within list at the time of adding, for example 10 for the
							// first item added after ten loaded rows.
							news.setSize(list.size());
							news.setTitle(jsonObject.getString("newstitle"));
							news.setDate(sdf.format(date));
							list.add(news);
						}
						// 第一页新建列表视图所用的适配器，以后各页只在其 list 后追加
						if (getPage() == 1) {
							adapter = new MyAdapter(getActivity(), list,url,"2","");
						}
						adapter.notifyDataSetChanged();
					} else {
						// The image shows only when no rows are loaded and onDestroy has not run;
						// an empty reply while earlier pages are loaded just hides the progress
						// views.
						if(list.size()<=0 && ifStop){
							nodata_image.setVisibility(View.VISIBLE);
						}
						pb.setVisibility(View.GONE);
						tv.setVisibility(View.GONE);
						if (getPage() == 1) {
							adapter = new MyAdapter(getActivity(), list,url,"2","");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 如果数据小于getMaxAmount()则满了则隐藏下拉条
				if (list.size() < getMaxAmount()) {
					mPullDownView.setMore(true);
				} else {
					mPullDownView.setMore(false);
				}
				// 如果是第一页，则使其和适配器进行绑定
				if (getPage() == 1) {
					mListView.setAdapter(adapter);
				}
			}
		};
	}

	/**
	 * 顶部刷新
	 */
	@Override
	public void onRefresh() {
		list.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// 线程加载 不能直接更新
		setPage(1);
		addLists(getPage());
		mHandler.postDelayed(new Runnable() {
			public void run() {
				// 关闭
				mPullDownView.onRefreshComplete();
				// 通知主界面更新 ，不调用不会显示更新的数据
				if (list.size() < getMaxAmount()) {
					mPullDownView.setMore(true);
				} else {
					mPullDownView.setMore(false);
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}, 3000);
	}

	/**
	 * 底部刷新
	 */
	@Override
	public void onLoadMore() {
		setPage(getPage() + 1);
		addLists(getPage());
		mHandler.postDelayed(new Runnable() {
			public void run() {
				// 关闭
				mPullDownView.onLoadMoreComplete();
				// 通知主界面更新 ，不调用不会显示更新的数据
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
		// Cleared before super.onDestroy so the no-data branch cannot show the image afterwards.
		ifStop=false;
		super.onDestroy();
		resultHandler.removeCallbacks(thread);
		// With thread null, any reply still in flight fails the obj check and is dropped.
		thread = null;
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	private int maxAmount;

	public int getMaxAmount() {
		return maxAmount;
	}

	public void setMaxAmount(int maxAmount) {
		this.maxAmount = maxAmount;
	}

	// Only the no-data image is handled; other ids fall through the switch with no effect.
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.nodata_image:
			//打开进度条
			pb.setVisibility(View.VISIBLE);
			tv.setVisibility(View.VISIBLE);
			nodata_image.setVisibility(View.GONE);
			freshCount++;
			//重新加载
			addLists(1);
			break;
		}
	}

	/**
	 * 获取数据线程
	 * 
	 */
	class ChildThread extends Thread {
		/**
		 * Kept as a field so the catch block can send the message created in the try. If a request
		 * throws after m exists, the message has obj set but no bundle, so the handler reads null
		 * data1 and takes the empty branch, hiding the progress views.
		 */
		Message m=null;
		@Override
		public void run() {
			try {
				// freshCount is read when the thread runs, so the tap that starts this load has
				// already been counted.
				if(freshCount<3){
					Thread.sleep(500);
					String url1 = "http://203.0.113.10:10004/zsrs-hajynews/hajynews/hajyNewsAction!list";
					String url2 = "http://203.0.113.10:10004/zsrs-hajynews/hajynews/hajyNewsAction!count";
					 // Created before the requests, so a failing request still leaves a tagged
					 // message for the catch block to send.
					 m = new Message();
					 m.obj = this;
					Map<String, String> map = new HashMap<String, String>();
					map.put("hajyNews.classid", NewsClass.zph);
					map.put("currentPage", getPage() + "");
					String data1 = HttpUtil.postRequest(url1, map);
					Map<String, String> map1 = new HashMap<String, String>();
					map1.put("hajyNews.classid", NewsClass.zph);
					String data2 = HttpUtil.postRequest(url2, map1);
					Bundle b = new Bundle();
					b.putString("data1", data1);
					b.putString("data2", data2);
					m.setData(b);
					resultHandler.sendMessage(m);
				}else{
					// The fallback waits 2 s, then sends an empty array with count 0, so
					// handleMessage parses nothing, sets maxAmount to 0, and hides the footer.
					Thread.sleep(2000);
					m=new Message();
					m.obj = this;
					Bundle b = new Bundle();
					b.putString("data1","[]");
					b.putString("data2","{\"count\":0}");;
					m.setData(b);
					resultHandler.sendMessage(m);
				}
			} catch (Exception e) {
				resultHandler.sendMessage(m);
				e.printStackTrace();
			}
			super.run();
		}
	}
}
