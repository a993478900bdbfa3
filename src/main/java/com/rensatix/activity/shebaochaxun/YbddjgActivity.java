/*
 * Shows a paged, pull-to-refresh list of Ybddjg institutions, with a search dialog and bottom
 * navigation to home, settings and the previous screen. Loading follows one path: addLists records
 * the page, starts a ChildThread that posts the page number to a list endpoint and a count
 * endpoint, and installs a handler that parses the two replies on the UI thread. A reply from any
 * thread other than the latest is ignored. An empty or failed first load shows a tappable image;
 * each tap retries from page one, and from the third tap on the thread skips the network and
 * returns an empty result.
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
import com.rensatix.array.YbddjgArrayAdapter;
import com.rensatix.util.Common;
import com.rensatix.util.HistoryUtil;
import com.rensatix.util.HttpUtil;
import com.rensatix.util.NetworkAvailable;
import com.rensatix.view.Customer_Dialog;
import com.rensatix.view.PullDownListView;
import com.rensatix.zskapp.model.Ybddjg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医保定点机构列表
 */
@SuppressLint("HandlerLeak") public class YbddjgActivity extends Fragment
		implements PullDownListView.OnRefreshListener,View.OnClickListener 
{
	/**
	 * Accumulates institutions across pages; cleared on refresh and each time the view is created.
	 */
	private List<Ybddjg> list = new ArrayList<Ybddjg>();
	Thread thread;
	private ListView mListView;
	private PullDownListView mPullDownView;// 继承listView的类
	private View v;
	private Handler mHandler = new Handler();
	private Handler resultHandler;
	private YbddjgArrayAdapter adapter;// 适配器
	private int maxAmount;// 最大条目数量
	private int page;// 页数
	protected Customer_Dialog searchnewsDialog;
	ProgressBar pb;TextView tv;private ImageView nodata_image;
	/**
	 * Counts taps on the no-data image; ChildThread stops making network requests once this
	 * reaches 3.
	 */
	private int freshCount = 0;
	/**
	 * False after onDestroy, so a late empty reply does not show the no-data image.
	 */
	private boolean ifStop = true;
	private RelativeLayout qianjin,index,more,back;
	private ImageButton imagebut_search;
	
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		new NetworkAvailable().onReceive(getActivity(), null);
		v = inflater.inflate(R.layout.yibaodingdianjigou, container, false);
		
		// Sets the shared Common.whichPage value to 3 whenever this view is built.
		Common.whichPage = 3;
		
		mPullDownView = (PullDownListView) v.findViewById(R.id.sreach_list);
		nodata_image=(ImageView) v.findViewById(R.id.nodata_image);nodata_image.setOnClickListener(this);
		pb=(ProgressBar) v.findViewById(R.id.progressBar1_ybddjg);
		tv=(TextView) v.findViewById(R.id.textView1_ybddjg);
		mPullDownView.setRefreshListener(this);
		mListView = mPullDownView.mListView;
		// The fragment instance and its list field can outlive an earlier view, so the list is
		// emptied before the first load to avoid repeated rows.
		list.clear();
		addLists(1);
		
		ImageButton ib = (ImageButton)v.findViewById(R.id.backbutton_img_ybddjg);
		ib.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) 
			{				
				// The back arrow calls HistoryUtil.btn_back, ignores its result, then pops the
				// fragment.
				HistoryUtil.btn_back();
				MainActivity.backFragment();
			}
		}); 
		
		qianjin = (RelativeLayout) v.findViewById(R.id.qianjin);
		// The forward button is shown but disabled.
		qianjin.setEnabled(false);
		index = (RelativeLayout) v.findViewById(R.id.index);
		index.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				MainActivity.initFragment(new HomePageActivity());
				HistoryUtil.backToIndex();
			}
		});
		more = (RelativeLayout) v.findViewById(R.id.more);
		more.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
								Intent intent = new Intent(getActivity(), SystemSetActivity.class);
								// Opens settings with extra "mark" set to 2.
								intent.putExtra("mark", 2); startActivity(intent);
			}
		});
		back = (RelativeLayout) v.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View arg0) 
			{
				try 
				{
					// btn_back returns a class that is instantiated here by reflection, so it
					// needs an accessible no-argument constructor; if that fails the exception is
					// printed and the screen stays put.
					Fragment f =(Fragment) HistoryUtil.btn_back().newInstance();
					MainActivity.changeFragment(f);
				} 
				catch (java.lang.InstantiationException e) 
				{
					e.printStackTrace();
				} 
				catch (IllegalAccessException e) 
				{
					e.printStackTrace();
				}
			}
		});
		
		imagebut_search=(ImageButton) v.findViewById(R.id.imagebut_search);
		imagebut_search.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
			    // Builds a new search dialog on every tap and shows it with no tag.
			    searchnewsDialog=new Customer_Dialog("医保定点机构搜索",getActivity(),3,"jigou");
			    searchnewsDialog .setStyle(-1,R.style.AlertDialogTheme);
			    searchnewsDialog.show(getFragmentManager(), null);
			}
		}); 
		
		return v;
	}

	/**
	 * 上拉和下拉末尾添加列表数据
	 * 
	 * @param page
	 */
	private void addLists(int page) {

		// page is set before the thread starts because ChildThread reads it when it builds the
		// request.
		this.setPage(page);
		thread = new ChildThread();
		thread.start();

		resultHandler = new Handler() {
			public void handleMessage(Message msg1) {
				super.handleMessage(msg1);
				// 只处理最新一次请求的回复；刷新前或离开本页前发出的请求，其回复不再处理
				if (msg1.obj != thread) {
					return;
				}
				Bundle bundle = msg1.getData();
				// data1 and data2 are null when ChildThread failed before attaching its Bundle,
				// which the next check treats as empty.
				String jsonStr1 = bundle.getString("data1");
				String jsonStr2 = bundle.getString("data2");

				try {
					// A reply of six characters or fewer counts as empty; the canned "[]" from
					// ChildThread lands here.
					if (jsonStr1 != null && jsonStr1.length() > 6) {
						JSONObject jsonObject2 = new JSONObject(jsonStr2);
						setMaxAmount(jsonObject2.getInt("count"));

						JSONArray jsonArray = new JSONArray(jsonStr1);
						int size = jsonArray.length();
						for (int i = 0; i < size; i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);

							Ybddjg ybddjg = new Ybddjg();

							ybddjg.setId(jsonObject.getInt("id"));
							ybddjg.setName(jsonObject.getString("name"));
							ybddjg.setAddress(jsonObject.getString("address"));
							ybddjg.setTel(jsonObject.getString("tel"));
							ybddjg.setPost(jsonObject.getString("post"));

							list.add(ybddjg);
						}

						// 第一页新建列表视图所用的适配器，以后各页只在其 list 后追加
						if (YbddjgActivity.this.page == 1) {
							// The adapter is made only when a non-empty page-1 reply arrives, so
							// after an empty first load it is not created.
							adapter = new YbddjgArrayAdapter(getActivity(), list);
						}
						// Example: count 40 with 30 rows loaded keeps more on; at 40 rows it turns
						// off.
						if (list.size() < getMaxAmount()) {
							mPullDownView.setMore(true);
						} 
						else {
							mPullDownView.setMore(false);
						}

						if (YbddjgActivity.this.page == 1) {
							mListView.setAdapter(adapter);
						}
						pb.setVisibility(View.GONE);
						tv.setVisibility(View.GONE);
					} else {
						// Example: an empty first page leaves the list empty, so the image shows;
						// an empty later page only hides the progress views, leaving loaded rows
						// and the more flag as they were.
						if ((list.size() <= 0) && (ifStop)) {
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

	public void onRefresh() {
		resultHandler.removeCallbacks(thread);
		// Emptying the list and restarting at page 1 means the next handled page-1 reply builds a
		// new adapter, and replacing the thread field makes any earlier reply get dropped.
		list.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		this.setPage(1);
		addLists(this.getPage());

		// Completion runs after a fixed 3 s regardless of the reply; the adapter is notified only
		// once a count above zero has been parsed.
		mHandler.postDelayed(new Runnable() {
			public void run() {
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

	public void onLoadMore() {
		// Advances the page first so the request asks for the next page; the 4 s completion step
		// calls the adapter, which exists only after a non-empty page-1 reply.
		this.setPage(this.getPage() + 1);
		addLists(this.getPage());
		mHandler.postDelayed(new Runnable() {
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
		// With thread null, the stale check drops any reply still in flight.
		thread = null;
	}

	class ChildThread extends Thread {
		Message m = null;

		@Override
		public void run() {
			try {
				// Example: the first load runs with freshCount 0, and the first and second taps
				// raise it to 1 and 2 and still make requests; the third tap makes it 3, so that
				// load and every later one, including refresh and load-more, take the else branch.
				if (freshCount < 3) {
					Thread.sleep(500);
					String url1 = "http://203.0.113.10:10004/zsrs-sbcx/sbcxAction!ddjg_list";
					String url2 = "http://203.0.113.10:10004/zsrs-sbcx/sbcxAction!ddjg_count";
					m = new Message();
					// Tags the message with this thread so the handler can drop it once a newer
					// request exists.
					m.obj = this;
					Map<String, String> map = new HashMap<String, String>();
					// Only the page number is sent, and the same map goes to both endpoints.
					map.put("currentPage", page + "");
					String data1 = HttpUtil.postRequest(url1, map);
					String data2 = HttpUtil.postRequest(url2, map);
					Bundle data = new Bundle();
					data.putString("data1", data1);
					data.putString("data2", data2);
					m.setData(data);
					resultHandler.sendMessage(m);
				} else {
					// 重试三次以上后不再请求，直接返回空结果
					Thread.sleep(2000);
					// After a 2 s wait a canned empty array and zero count are sent, which the
					// handler's length check routes to its empty branch, showing the no-data image
					// again.
					m = new Message();
					m.obj = this;
					Bundle data = new Bundle();
					data.putString("data1", "[]");
					data.putString("data2", "{\"count\":0}");
					m.setData(data);
					resultHandler.sendMessage(m);
				}

			} catch (Exception e) {
				// If the Message already exists, the failure is delivered without data, so the
				// handler takes its empty branch and, on a first load, shows the image for retry.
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nodata_image:
			// Brings back the progress views and hides the image until the reply decides again;
			// each tap counts toward the three-tap limit.
			pb.setVisibility(View.VISIBLE);
			tv.setVisibility(View.VISIBLE);
			nodata_image.setVisibility(View.GONE);
			freshCount++;
			addLists(1);
			break;

		default:
			break;
		}
	}
}
