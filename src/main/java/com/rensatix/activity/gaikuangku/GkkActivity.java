/*
 * Fragment that shows a paged list of department entries fetched over HTTP, plus a search dialog
 * that opens as soon as the view is created. Loading starts only through addLists, which is called
 * from a tap on the no-data image, a pull-to-refresh or a load-more. addLists starts a ChildThread
 * worker and then installs resultHandler. The worker posts the rows and the total count in one
 * Message whose obj is the worker itself. The handler appends the rows to list and drops any reply
 * whose obj is not the current thread. list, page, maxAmount and freshCount are shared between the
 * UI callbacks and the worker.
 */
package com.rensatix.activity.gaikuangku;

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
import android.widget.TextView;

import com.rensatix.activity.MainActivity;
import com.rensatix.activity.R;
import com.rensatix.array.MyAdapter;
import com.rensatix.util.Common;
import com.rensatix.util.HistoryUtil;
import com.rensatix.util.HttpUtil;
import com.rensatix.util.NetworkAvailable;
import com.rensatix.view.Customer_Dialog;
import com.rensatix.view.PullDownListView;
import com.rensatix.zskapp.model.News;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GkkActivity extends Fragment implements PullDownListView.OnRefreshListener, View.OnClickListener {
	// 声明对象
	private View v;
	private PullDownListView mPullDownView;
	private MyAdapter adapter;
	private List<News> list = new ArrayList<News>();
	/** ListView对象 */
	private ListView mListView;
	private Handler mHandler = new Handler();
	private ImageView nodata_image;

	/**
	 * True while the fragment is alive; onDestroy clears it so a late empty reply no longer shows
	 * the no-data image.
	 */
	private boolean ifStop = true;

	/**
	 * Most recent worker; the handler accepts only the reply whose Message.obj is this instance.
	 */
	Thread thread;
	/**
	 * url接口地址
	 */
	String url = "http://203.0.113.10:10004/zsrs-zsk/zskAction!findGkks";
	/**
	 * 1-based page index; the worker reads it through getPage() and sends it as "currentpage".
	 */
	private int page;
	
	/** 刷新次数   * */
	private int freshCount = 0;
	/**
	 * Replaced on every addLists call; it is created on the calling UI thread, so handleMessage
	 * runs there and can touch the views.
	 */
	private Handler resultHandler;

	/** 最大数量. */
	private int maxAmount;

	ProgressBar pb;
	TextView tv;
	private ImageButton imagebut_search;
	protected Customer_Dialog searchnewsDialog;
	/**
	 * Static, so one value is shared by every instance; it goes to the search dialog and is sent
	 * as "gkk.departmentCode" in both requests.
	 */
	public static String depCode;

	TextView ttv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.gaikuangku, container, false);
		Common.whichPage = 3;
		mPullDownView = (PullDownListView) v.findViewById(R.id.sreach_list);
		nodata_image = (ImageView) v.findViewById(R.id.nodata_image);
		nodata_image.setOnClickListener(this);
		
		new NetworkAvailable().onReceive(this.getActivity(), null);
		mPullDownView.setRefreshListener(this);
		mListView = mPullDownView.mListView;
		
		
		ImageButton ib=(ImageButton)this.v.findViewById(R.id.backbutton_img_gkk_nwwd);
		this.ttv=(TextView)this.v.findViewById(R.id.textView_title_list);
		ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HistoryUtil.btn_back();
				MainActivity.backFragment();
			}
		});
		
		
		pb = (ProgressBar) this.v.findViewById(R.id.progressBar1_gkk_nwwd);
		tv = (TextView) this.v.findViewById(R.id.textView1_gkk_nwwd);
		
		imagebut_search = (ImageButton) v.findViewById(R.id.imagebut_search);

		imagebut_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				searchnewsDialog = new Customer_Dialog(getActivity(), 4,
						depCode);
				searchnewsDialog.setStyle(-1,
						R.style.AlertDialogTheme);
				searchnewsDialog.show(getFragmentManager(), null);
			}
		});

		// The dialog opens once on creation as well as on each search tap; onCreateView itself
		// starts no load.
		searchnewsDialog = new Customer_Dialog(getActivity(), 4, depCode);
		searchnewsDialog.setStyle(-1,
				R.style.AlertDialogTheme);
		searchnewsDialog.show(getFragmentManager(), null);
		
		return v;
	}

	/**
	 * Starts the worker before resultHandler is assigned; the worker sends through resultHandler
	 * only after its initial sleep.
	 */
	private void addLists(int p) {
		this.setPage(p);
		thread =new ChildThread();
		thread.start();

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
					// Any data1 of 6 characters or fewer counts as empty: the "[]" reply from the
					// retry-limit branch has length 2, so it always lands in the else branch.
					if(data1!=null&&data2!=null&&!"null".equals(data1)&&data1.length()>6){
						JSONObject js = new JSONObject(data2);

						setMaxAmount(js.getInt("count"));
						JSONArray jsonArray = new JSONArray(data1);
						int size = jsonArray.length();
						for (int i = 0; i < size; i++)
						// 遍历jsonArray
						{
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							News news = new News();
							news.setId(jsonObject.getInt("id"));
							// Records the row's position in the whole list before it is added,
							// e.g. with 20 rows already loaded the next row gets 20.
							news.setSize(list.size());
							news.setTitle(jsonObject.getString("departmentName"));
							news.setDate(jsonObject.getString("address"));
							list.add(news);// 将News对象添加
						}
						// 第一页新建列表视图所用的适配器，以后各页只在其 list 后追加
						if(page==1){
							adapter = new MyAdapter(getActivity(), list, url, "6","",1);
						}
						// Keeps load-more enabled while fewer rows are loaded than the server
						// count, e.g. 20 loaded of 25 → true, 25 of 25 → false.
						if (list.size() < getMaxAmount()) {
							mPullDownView.setMore(true);
						} else {
							mPullDownView.setMore(false);
						}
						if(page==1){
							// 与adapter产生联系，把数据装在mListView
							mListView.setAdapter(adapter);
						}
						pb.setVisibility(View.GONE);
						tv.setVisibility(View.GONE);
					}else{

						// The no-data image appears only when nothing has been loaded and the
						// fragment has not been destroyed.
						if(list.size()<=0&&ifStop){
						  nodata_image.setVisibility(View.VISIBLE);
						}
						pb.setVisibility(View.GONE);
						tv.setVisibility(View.GONE);
						if(page==1){
							// An empty first page still gets an adapter, but it is not set on
							// mListView.
							adapter = new MyAdapter(getActivity(), list, url, "1","");
						}
					}
				} catch (Exception e) {
					// Any parse failure, including a missing "count" key, shows the no-data image
					// even if some rows were already appended.
					nodata_image.setVisibility(View.VISIBLE);
					Log.e("概况库异常(Line:145)", e.toString());
				}

			}

		};

	}

	// 手指向下拉刷新,系统会自动回调这个函数
	@Override
	public void onRefresh() {
		// resultHandler is only created once a load has started
		if (resultHandler != null && thread != null) {
			resultHandler.removeCallbacks(thread);
		}
		// Clearing before addLists(1) makes the page-1 reply rebuild the list from scratch instead
		// of appending to old rows.
		list.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		this.setPage(1);
		addLists(this.getPage());
		// The refresh indicator closes after a fixed 4 s, whether or not the reply has arrived by
		// then.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 更新界面
				mPullDownView.onRefreshComplete();
				if (list.size() < getMaxAmount()) {
					mPullDownView.setMore(true);
				} else {
					mPullDownView.setMore(false);
				}
				// No adapter exists yet when no reply has come by then.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}, 4000);
	}

	// 加载更多的回调
	@Override
	public void onLoadMore() {
		// The next page number is set before the worker starts, because the worker reads the page
		// through getPage().
		this.setPage(this.getPage() + 1);
		addLists(this.getPage());
		// 处理完成，回调更新界面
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
		}, 5000);

	}
	@Override
	public void onDestroy()
	{
		this.ifStop = false;
		if (resultHandler != null && thread != null) {
			resultHandler.removeCallbacks(thread);
			// With thread null, any reply still in flight fails the msg.obj check and is ignored.
			thread = null;
		}  
		if(this.searchnewsDialog!=null&&!searchnewsDialog.isHidden()){
			this.searchnewsDialog.dismiss();
		}
		super.onDestroy();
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
			// Incremented before the load starts: taps 1 and 2 run real requests, and from tap 3
			// on (freshCount 3) the worker returns the empty result.
			this.freshCount++;
			addLists(1);
			break;
		default:
			break;
		}
		
	}
	/**
	 * Worker that posts the current page's JSON to resultHandler, with data1 holding the rows and data2
	 * holding the count.
	 */
	class ChildThread extends Thread {
		Message m = null;
		public void run() {
		try {
			// freshCount changes only in onClick, so refreshes and load-mores do not count toward
			// the limit.
			if (GkkActivity.this.freshCount < 3) {
				Thread.sleep(500);
				String url1 = "http://203.0.113.10:10004/zsrs-zsk/zskAction!gkk_list";
				String url2 = "http://203.0.113.10:10004/zsrs-zsk/zskAction!gkk_count";
				m = new Message();
				// Tags the reply with this worker so the handler can tell it from replies of older
				// workers.
				m.obj = this;
				Map<String, String> map = new HashMap<String, String>();
				map.put("currentpage", GkkActivity.this.getPage() + "");
				map.put("gkk.departmentCode", GkkActivity.depCode);
				String data1 
				= HttpUtil.postRequest(url1, map);
				// The count request reuses the same parameter map, so it carries the page and
				// department code too.
				String data2 = HttpUtil.postRequest(url2, map);
				Bundle b = new Bundle();
				b.putString("data1", data1);
				b.putString("data2", data2);
				m.setData(b);
				resultHandler.sendMessage(m);
			} else {
				// after repeated retries, report an empty result
				Thread.sleep(2000);
				m = new Message();
				m.obj = this;
				Bundle b = new Bundle();
				b.putString("data1", "[]");
				b.putString("data2",
						"{\"count\":0}");
				m.setData(b);
				resultHandler.sendMessage(m);
			}
		} catch (Exception e) {
			   e.printStackTrace();
			   // When a request throws after m is created, the message goes out with no data
			   // Bundle, so data1 and data2 read as null and the handler takes the empty branch.
			   resultHandler.sendMessage(m);
		}
		super.run();
	  }
	}
}
