/*
 * Shows a paged list of exam-information news items as a fragment with pull-to-refresh and
 * load-more. Each load goes through addLists, which starts a ChildThread. The thread posts a count
 * request and a page request, then hands both JSON strings to resultHandler. On the main thread,
 * the handler parses them, appends SNews entries to the shared list and toggles the load-more
 * footer. Replies are matched against the current thread field, so stale ones are dropped. Top-bar
 * buttons move through HistoryUtil's page history, open settings or open a search dialog.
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
public class Ksxx extends Fragment implements PullDownListView.OnRefreshListener,View.OnClickListener {

	private View v;
	private ListView mListView;
	private CYXXAdapter adapter;
	
	private RelativeLayout back;
	private RelativeLayout qianjin;
	private RelativeLayout more;
	private RelativeLayout index;
	protected Customer_Dialog searchnewsDialog;
	// The handler appends to this list and CYXXAdapter displays it. It is cleared before a page-1
	// load, so pages accumulate from an empty start.
	private List<SNews> list = new ArrayList<SNews>();
	private Handler mHandler = new Handler();
	// A 1-based page number sent as the "page" parameter. The worker thread reads it at request
	// time, so it must be set before the thread starts, as addLists does.
	private int page;
	// The total item count reported by the count request. It is compared with list.size() to
	// decide whether more pages exist.
	private int maxAmount;
	// Stays true until onDestroy. When false, an empty reply no longer shows the no-data image.
	private boolean ifStop = true;
	ProgressBar pb;
	TextView tv,ttv;
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	// Not used for requests here; it is only handed to CYXXAdapter on page 1.
	String url = SystemResource.URL1
			+ "jobdata/snewsAction!getSNewsDetails.do?";
	private PullDownListView mPullDownView;
	private ImageView nodata_image;
	private ImageButton searchButton;
	Thread thread;
	
	// Counts taps on the no-data image. From 3 on, ChildThread skips the network and replies with
	// an empty result.
	private int freshCount=0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.chuangyezhengce, container, false);
		Common.whichPage = 3;
		new NetworkAvailable().onReceive(getActivity(), null);
		mPullDownView = (PullDownListView) v.findViewById(R.id.sreach_list);
		nodata_image = (ImageView) v.findViewById(R.id.nodata_image);
		nodata_image.setOnClickListener(this);

		pb=(ProgressBar) v.findViewById(R.id.progressBar1_list_cyzc);
		tv = (TextView) v.findViewById(R.id.textView1_list_cyzc);
		mPullDownView.setRefreshListener(this);
		mListView = mPullDownView.mListView;
		// A page-1 load appends to whatever the list holds, so the list is emptied first when the
		// view is recreated.
		list.clear();
		addLists(1);
		ImageButton ib = (ImageButton) v.findViewById(R.id.backbutton_img_cyzc);
		ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HistoryUtil.btn_back();
				MainActivity.backFragment();
			}
		});
		ttv = (TextView) v.findViewById(R.id.textView1_cyzc);
		ttv.setText("考试信息");
		
		// 在此处进行前进后退的相关处理
		this.qianjin = (RelativeLayout) v.findViewById(R.id.qianjin);
		// Forward is disabled on this page, and no listener is attached to it.
		this.qianjin.setEnabled(false);
		
		this.index = (RelativeLayout) v.findViewById(R.id.index);
		this.index.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MainActivity.initFragment(new HomePageActivity());
				HistoryUtil.backToIndex();
			}
		});
		
		this.more = (RelativeLayout) v.findViewById(R.id.more);
		this.more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), SystemSetActivity.class);
				intent.putExtra("mark", 2);
				startActivity(intent);
			}
		});
		
		this.back = (RelativeLayout) v.findViewById(R.id.back);
		this.back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					// btn_back returns the previous page's class, which is instantiated
					// reflectively. Both checked exceptions are only logged, and the current page
					// stays.
					MainActivity.changeFragment((Fragment)HistoryUtil.btn_back().newInstance());
				} catch (java.lang.InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		});
		
		this.searchButton = (ImageButton)v.findViewById(R.id.imagebut_search);
		this.searchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				searchnewsDialog=new Customer_Dialog("考试信息搜索", getActivity(), 2, SystemResource.KSXX);
				searchnewsDialog.setStyle(-1,
						R.style.AlertDialogTheme);
				searchnewsDialog.show(getFragmentManager(), null);
			}
		});
		return v;
	}

	// Rebuilt on every addLists call. The worker posts its reply through whichever instance this
	// field holds when the reply is sent.
	private Handler resultHandler;

	@SuppressWarnings("unchecked")
	private void addLists(int i) {
		this.setPage(i);
		thread=new ChildThread();		
		thread.start();
		resultHandler=new Handler() {
			
			@SuppressLint("InflateParams")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 只处理最新一次请求的回复；刷新前或离开本页前发出的请求，其回复不再处理
				if (msg.obj != thread) {
					return;
				}
				Bundle b = msg.getData();			
				String data1=b.getString("data1");
				String data2=b.getString("data2");	
				try {
					// A response of 6 characters or fewer counts as empty. That covers the "[]"
					// fallback from ChildThread and the data-less message sent on failure, where
					// data1 is null.
					if(data1!=null&&data1.length()>6){
						// data2 is read as a JSON object with a count field, e.g. {"count":30}.
						setMaxAmount(JSON.parseObject(JSON.parse(data2).toString()).getInteger("count"));
						JSONArray jaar=JSONArray.parseArray(JSON.parse(data1).toString());
						int size = jaar.size();
						for (int i = 0; i < size; i++) {
							JSONObject jo = jaar.getJSONObject(i);
							Date date=jo.getDate("editTime");
							
							SNews sn = new SNews();
							sn.setId((Integer) jo.getInteger("id"));
							sn.setTitle((String) jo.getString("title"));
							sn.setEditTime(date);
							
							list.add(sn);
						}
						// The adapter over the shared list is built and attached on page 1. Later
						// pages reach the screen through notifyDataSetChanged on that adapter.
						if (getPage() == 1) {
							adapter = new CYXXAdapter(getActivity(), list, url, 1,10);
						}
						// With a count of 30 and 12 rows per page, the list holds 12 after page 1
						// and 24 after page 2, so more is offered. After page 3 it holds 30, and
						// the footer is turned off.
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
					}else{
						// The placeholder appears only when the list is empty, so an empty later
						// page leaves earlier items visible.
						if (list.size() <= 0&&ifStop) {
							nodata_image.setVisibility(View.VISIBLE);
						}
						pb.setVisibility(View.GONE);
					    tv.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					// Parse failures, such as a non-JSON body, land here and show the placeholder
					// even when items are already listed.
					nodata_image.setVisibility(View.VISIBLE);
					Log.e("考试信息异常(Line:219)", e.toString());
				} 
			}
		};
	}

	@Override
	public void onRefresh() {
		// Only a Runnable posted to resultHandler could be removed here, so the running thread itself keeps
		// going; the handler drops its reply.
		resultHandler.removeCallbacks(thread);
		list.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		setPage(1);
		addLists(getPage());
		// Ends the pull animation after a fixed 3 s, whether or not the reply has arrived. The
		// setMore check then uses whatever count is known at that moment.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				mPullDownView.onRefreshComplete();
				if (list.size() < getMaxAmount()) {
					mPullDownView.setMore(true);
				} else {
					mPullDownView.setMore(false);
				}
				// maxAmount stays 0 until a reply with a count has been parsed, so no notify
				// happens before that.
				if(getMaxAmount()>0){
					adapter.notifyDataSetChanged();
				}
			}
		}, 3000);
	}

	@Override
	public void onLoadMore() {
		this.setPage(getPage() + 1);
		addLists(getPage());
		// Uses the same fixed-delay completion as onRefresh, with 4 s instead. The new page's
		// items are on the list only if the reply came within that time.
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

	// Runs one load off the main thread and reports it as a single Message. The message's obj is
	// the thread itself, which the handler compares with the thread field.
	class ChildThread extends Thread {
		Message m=null;
		public void run() {
			try {				
				// Below three retries, the real requests run after a 500 ms pause. Otherwise a
				// fixed empty reply is sent after 2 s, and the handler treats it as no data.
				if(freshCount<3){
					sleep(500);	
					String url1=SystemResource.URL1 +"jobdata/snewsAction!getSNews.do";
					String url2=SystemResource.URL1 +"jobdata/snewsAction!getSNewsCount.do";
					m=new Message();
					m.obj = this;
					Map<String, String> params1 = new HashMap<String, String>();
					params1.put("type", "200");
					// The count request goes out before the page request. Both use type 200 and
					// the blocking HttpUtil.postRequest.
					String data2=HttpUtil.postRequest(url2, params1);			
					Map<String, String> params = new HashMap<String, String>();
					params.put("type", "200");
					params.put("page", getPage()+"");
					// Asks for 12 items per page. The load-more decision compares list size with
					// the reported count rather than using this number.
					params.put("rows", 12+"");
					String data1=HttpUtil.postRequest(url1, params);
					Bundle b=new Bundle();
					b.putString("data1", data1);
					b.putString("data2", data2);
					m.setData(b);
					resultHandler.sendMessage(m);
				}else{
					sleep(2000);
					m=new Message();
					m.obj = this;
					Bundle b=new Bundle();
					b.putString("data1", "[]");
					b.putString("data2", "{\"count\":0}");
					m.setData(b);
					resultHandler.sendMessage(m);
				}
			} catch (Exception e) {
				if(e!=null){
					// The handler shows the no-data state on the main thread.
					resultHandler.sendMessage(resultHandler.obtainMessage(0, this));
					Log.e("考试信息网络请求线程处理异常(Line:309)", e.toString());
					return;
				}
			}
			super.run();
		}
	}

	@Override
	public void onDestroy() {
		ifStop = false;
		super.onDestroy();
		resultHandler.removeCallbacks(thread);
		// With the field null, every later reply fails the msg.obj check, so a request still in
		// flight after destruction is ignored.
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
		case R.id.nodata_image:
			pb.setVisibility(View.VISIBLE);
			tv.setVisibility(View.VISIBLE);
			nodata_image.setVisibility(View.GONE);
			// Each tap counts toward the three network attempts allowed in ChildThread. The reload
			// restarts at page 1 without clearing the list.
			freshCount++;
			addLists(1);
			break;
		default:
			break;
		}
	}
}
