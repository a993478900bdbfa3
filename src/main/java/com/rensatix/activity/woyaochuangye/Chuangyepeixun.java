/*
 * Shows a paged, pull-to-refresh list of news rows of type 440 in a fragment, with buttons to go
 * back, go home, open settings and open a search dialog. Each load sets the shared page field and
 * starts a ChildThread, which posts the total count and one page of rows to resultHandler. The
 * handler turns the rows into SNews items, appends them to a single shared list, and on page 1
 * builds and attaches a CYXXAdapter over that list. The delayed runnables from onRefresh and
 * onLoadMore close the pull header or footer and notify that adapter. The loader thread reads
 * page, freshCount and resultHandler while the UI thread changes them.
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
import com.rensatix.view.PullDownListView.OnRefreshListener;
import com.rensatix.zskapp.model.SNews;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({"SimpleDateFormat", "HandlerLeak"})
public class Chuangyepeixun extends Fragment implements OnRefreshListener, OnClickListener{
	private View v;
	private PullDownListView mPullDownView;
	private ListView mListView;
	// Single backing list for the adapter: refresh clears it in place and every reply appends to
	// it, so the adapter built on page 1 sees later pages without being rebuilt.
	private List<SNews> list = new ArrayList<SNews>();
	private CYXXAdapter adapter;
	// Most recently started loader. The handler compares each message's obj with it, so replies
	// from older loads are dropped; once onDestroy nulls it, every reply is dropped.
	Thread thread;
	private RelativeLayout back,index,more,qianjin;
	TextView ttv,tv;
	private View searchButton;
	// True after creation or a refresh; load more and onDestroy set it false, which keeps an empty
	// reply from showing the no-data image.
	private boolean ifStop = true;
	protected Customer_Dialog searchnewsDialog;
	private Handler resultHandler;
	ProgressBar pb;
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	private ImageView nodata_image;
	// Detail endpoint handed to CYXXAdapter; the rows and the count themselves come from the two
	// actions called in ChildThread.
	String url = SystemResource.URL1 + "jobdata/snewsAction!getSNewsDetails.do?";
	// Counts taps on the no-data image. From 3 on, ChildThread skips the network and reports an
	// empty page with a count of 0.
	private int freshCount = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,Bundle s) {
		new NetworkAvailable().onReceive(getActivity(), null);

		v = inflater.inflate(R.layout.chuangyezhengce, container,false);
		Common.whichPage = 3;
		mPullDownView = (PullDownListView) v.findViewById(R.id.sreach_list);
		nodata_image = (ImageView) v.findViewById(R.id.nodata_image);
		nodata_image.setOnClickListener(this);
		pb = (ProgressBar)v.findViewById(R.id.progressBar1_list_cyzc);
		tv = (TextView)v.findViewById(R.id.textView1_list_cyzc);
		mPullDownView.setRefreshListener(this);
		mListView = mPullDownView.mListView;
		
		// The handler has to exist before addLists starts a loader, because the loader sends its
		// result to resultHandler.
		initHandler();
		list.clear();
		// The list is cleared first so rows from an earlier view of this same fragment are not
		// kept; page 1 then builds a new adapter.
		addLists(1);
		ImageButton ib = (ImageButton) v.findViewById(R.id.backbutton_img_cyzc);
		ib.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				HistoryUtil.btn_back();
				MainActivity.backFragment();

			}
		});

		ttv = (TextView) v.findViewById(R.id.textView1_cyzc);
		ttv.setText("创业培训");
		qianjin = (RelativeLayout) v.findViewById(R.id.qianjin);
		qianjin.setEnabled(false);

		index = (RelativeLayout) v.findViewById(R.id.index);
		index.setOnClickListener(
			new OnClickListener(){

				@Override
				public void onClick(View arg0) {
					MainActivity.initFragment(new HomePageActivity());
					HistoryUtil.backToIndex();
				}
			});
		
		more = (RelativeLayout) v.findViewById(R.id.more);
		more.setOnClickListener(
			new OnClickListener(){

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(getActivity(), SystemSetActivity.class);
					intent.putExtra("mark", 2);
					startActivity(intent);
				}

			});
		
		back = (RelativeLayout) v.findViewById(R.id.back);
		back.setOnClickListener(
			new OnClickListener(){

				@Override
				public void onClick(View arg0) {
					try {
						// btn_back returns a class that is instantiated by reflection; if that
						// fails, the exception is only printed and the current fragment stays.
						MainActivity.changeFragment((Fragment) HistoryUtil.btn_back().newInstance());
					} catch (java.lang.InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			});
		searchButton = (ImageButton)v.findViewById(R.id.imagebut_search);
		searchButton.setOnClickListener(
				new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						searchnewsDialog = new Customer_Dialog("创业培训搜索",
								getActivity(),2,SystemResource.CYPX);
						searchnewsDialog.setStyle(-1, R.style.AlertDialogTheme);
						searchnewsDialog.show(getFragmentManager(), null);
					}
				});
		return v;
	}

	
	private void initHandler() {
		
	       resultHandler=new Handler(){  
	           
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
	                	// A reply of 6 characters or fewer counts as no data. The fallback "[]" (2
	                	// characters), a short body, or the null string read from a message sent
	                	// without data all take the else branch.
	                	if(data1 != null && data1.length() > 6){
	                		// The count is read from data2 before the rows are parsed, so the
	                		// setMore check below compares against this reply's total. Each string
	                		// is parsed to a generic value and re-serialized before being read as
	                		// an object or array.
	                		setMaxAmount(JSON.parseObject(JSON.parse(data2).toString()).getInteger("count"));
	                		JSONArray jsonArray = JSONArray.parseArray(JSON.parse(data1).toString());
	                		int size = jsonArray.size();
	                		for(int i = 0; i < size; i++){
	                			JSONObject jsonObject = jsonArray.getJSONObject(i);
	                			Date date = jsonObject.getDate("editTime");
	                			SNews snews = new SNews();
	                			snews.setId(jsonObject.getInteger("id"));
	                			snews.setTitle(jsonObject.getString("title"));
	                			snews.setEditTime(date);
	                			list.add(snews);
	                		}

	                		// The adapter is built over the list and attached on page 1 only; later
	                		// pages are shown by its notifyDataSetChanged in the load-more runnable.
	                		if(getPage() == 1){
	                			adapter = new CYXXAdapter(getActivity(), list, url,1,8);
	                		}
	                		// With a count of 30 and 12 rows per page, pages 1 and 2 leave 12 and
	                		// 24 rows, both below 30, so more stays on; page 3 brings the list to
	                		// 30 and turns it off.
	                		if(list.size() < getMaxAmount()){
	                			mPullDownView.setMore(true);
	                		}else{
	                			mPullDownView.setMore(false);
	                		}

	                		if(getPage() == 1){
	                			mListView.setAdapter(adapter);
	                		}
	                		pb.setVisibility(View.GONE);
	                		tv.setVisibility(View.GONE);
	                	}else{
	                		// An empty list after the first load or a refresh shows the no-data
	                		// image. After load more, ifStop is false, so the image stays hidden
	                		// even when the list is empty.
	                		if(list.size() <= 0 && ifStop){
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
	
	// The page is stored before the loader starts, because ChildThread reads getPage() only after
	// its sleep; a later setPage in that window changes which page is requested.
	private void addLists(int page) {
		setPage(page);

		
		thread = new ChildThread();
		thread.start();
	}

	@Override
	public void onRefresh() {
		// Pending messages and delayed completion runnables from earlier loads are dropped before
		// the list is cleared, and the handler drops the reply of a load still running. Otherwise
		// they could append old rows or end the new refresh early.
		resultHandler.removeCallbacksAndMessages(null);
		list.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		setPage(1);
		ifStop = true;
		addLists(getPage());
		/** 设置长度为3秒 */
        resultHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 3 s after the refresh starts, whether or not the reply has arrived. It
                // closes the header and recomputes setMore from whatever the list holds by then.
                mPullDownView.onRefreshComplete();
                if (list.size() < getMaxAmount()) {
					mPullDownView.setMore(true);
				} else {
					mPullDownView.setMore(false);
				}
                // maxAmount is set only by a reply that took the rows branch, which is also where
                // page 1 builds the adapter; while it is still 0, notifying is skipped.
                if(getMaxAmount() > 0){
	                adapter.notifyDataSetChanged();
                }
            }
        }, 3000);
	}

	
	@Override
	public void onLoadMore() {
		// The page is advanced before loading. The 4 s runnable then closes the footer and
		// notifies the adapter so the appended rows appear.
		setPage(getPage() + 1);
		ifStop = false;
		addLists(getPage());
        resultHandler.postDelayed(new Runnable() {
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
		// Dropping pending messages and runnables here, and then nulling thread, makes any reply
		// still in flight fail the obj check in the handler.
		resultHandler.removeCallbacksAndMessages(null);
		thread = null;
	}

	// Background loader that posts results to resultHandler. Bundle keys are "data1" for the page rows and
	// "data2" for the count object.
	class ChildThread extends Thread{
		/**
		 * Created after the sleep and tagged with this thread, so the handler can tell which load
		 * it answers.
		 */
		Message m = null;
		@Override
		public void run() {
			try {
				// After three taps on the no-data image the network is skipped. After 2 s an empty
				// array and a count of 0 are sent, which the handler treats as no data.
				if(freshCount < 3){
					Thread.sleep(500);
					
					String URL1 =  SystemResource.URL1 + "jobdata/snewsAction!getSNews.do";
					String URL2 = SystemResource.URL1 + "jobdata/snewsAction!getSNewsCount.do";
					
					m= new Message();
					m.obj = this;
					Map<String, String> map2 = new HashMap<String, String>();
					map2.put("type", "440");
					// The count request goes first and the rows request second, both for type 440;
					// rows are asked for 12 per page at the current page.
					String data2 = HttpUtil.postRequest(URL2, map2);
					
					Map<String, String> map = new HashMap<String, String>();
					map.put("type", "440");
					map.put("page", getPage() + "");
					map.put("rows", "12");
					String data1 = HttpUtil.postRequest(URL1, map);
					
					Bundle b = new Bundle();
					b.putString("data1", data1);
					b.putString("data2", data2);
					m.setData(b);
					resultHandler.sendMessage(m);
				}else{
					Thread.sleep(2000);
					m= new Message();
					m.obj = this;
					Bundle b = new Bundle();
					b.putString("data1", "[]");
					b.putString("data2", "{\"count\":0}");
					m.setData(b);
					resultHandler.sendMessage(m);
				}
			} catch (Exception e) {
				// If a request throws after the message was created, the message goes out with no
				// data; the handler then reads null strings and takes the no-data branch.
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
			// limit checked in ChildThread.
			freshCount ++;
			addLists(1);
			break;
		default:
			break;
		}
	}
}
