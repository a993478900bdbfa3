/*
 * Shows a pull-to-refresh list of news items, loaded one page at a time. Each addLists call starts
 * a ChildThread that makes two blocking POSTs, one for a page of items and one for the total
 * count, and sends both replies in one Message to resultHandler. The handler parses the JSON and
 * appends News objects to the shared list. On page 1 it builds and attaches the adapter, and it
 * sets the "more" flag by comparing list size with maxAmount. onRefresh restarts at page 1 and
 * onLoadMore moves to the next page; each also posts a timed runnable that closes the pull
 * indicator.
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
import android.view.ViewGroup;
import android.widget.ImageButton;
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

@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class Peixunjigou extends Fragment implements PullDownListView.OnRefreshListener{

	// Root view from onCreateView; every reply looks up its progress bar and hint text again
	// through it.
	private View v;
	// The adapter is built over this same list object, so appends and clear() reach the screen
	// after notifyDataSetChanged.
	private List<News> list=new ArrayList<News>();
	private  MyAdapter adapter;
	private ListView mListView;
	private PullDownListView mPullDownView;
	// Used only to post the delayed completion runnables of onRefresh and onLoadMore.
	private Handler mHandler=new Handler(); 
	// Formats each item's edit time for display in handleMessage.
	SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
	// Replaced on each addLists call; a worker reads this field when it sends, so it posts to
	// whichever handler is current then.
	private Handler resultHandler;
	// Set to false in onDestroy; while true, an empty page reply opens SystemSetActivity.
	private boolean ifStop=true;
	// 1-based page number; page 1 is the only case that creates and attaches a new adapter.
	private int page;
	// Total item count from the count reply; it stays 0 until the first count reply is parsed.
	private int maxAmount;
	// The most recently started worker, compared with msg.obj so that only its reply is handled.
	Thread thread;
	// Handed to MyAdapter; the worker uses its own list and count addresses.
	String  url="http://203.0.113.10:10004/zsrs-hajynews/hajynews/hajyNewsAction!findNewsById";
	private RelativeLayout back, index, qianjin, more;
	TextView tv;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
	 * android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.peixunjigou, container, false);
		Common.whichPage=4;
		mPullDownView=(PullDownListView)v.findViewById(R.id.sreach_list);
        mPullDownView.setRefreshListener(this);
        // The adapter is attached to this inner ListView, not to the PullDownListView wrapper.
        mListView=mPullDownView.mListView;
        // Starts loading page 1 before the buttons are wired; the reply is handled later through
        // resultHandler.
        addLists(1);
        
		ImageButton ib = (ImageButton) v
				.findViewById(R.id.backbutton_img_pxjg);
		
		ib.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
	    		// The history step's return value is ignored here; MainActivity.backFragment does
	    		// the actual navigation.
	    		HistoryUtil.btn_back(); 
				MainActivity.backFragment();
			}
		});
		tv = (TextView) v.findViewById(R.id.textView1_1_pxxm);
		qianjin=(RelativeLayout)v.findViewById(R.id.qianjin);
		// Forward navigation is switched off on this screen.
		qianjin.setEnabled(false);
		index=(RelativeLayout)v.findViewById(R.id.index);
		index.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View arg0) {
				MainActivity.initFragment(new HomePageActivity());
				HistoryUtil.backToIndex();
			}
		});
		more=(RelativeLayout)v.findViewById(R.id.more);
		more.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),SystemSetActivity.class);
				intent.putExtra("mark", 2);
				startActivity(intent);
			}
		});
		back=(RelativeLayout)v.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
			
				try {
					// Builds a new instance of the fragment class returned by HistoryUtil.btn_back
					// through its no-argument constructor; if that fails the error is only printed
					// and the screen stays.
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
	// The worker is started before resultHandler is assigned. The worker's 500 ms sleep lets that assignment
	// happen first, so do not remove the sleep or move the Handler creation later.
	public void addLists(int page){
		// The page is stored before the worker starts because ChildThread reads it through
		// getPage() when it builds the request.
		setPage(page);
		thread=new ChildThread();
		thread.start();
		// A new anonymous Handler is created on each call, bound to the looper of the thread that
		// calls addLists.
		resultHandler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 只处理最新一次请求的回复；刷新前或离开本页前发出的请求，其回复不再处理
			if (msg.obj != thread) {
				return;
			}
			Bundle data = msg.getData();
			// data1 holds the page reply, a JSON array; data2 holds the count reply, a JSON
			// object. Both are null if the Message carries no data.
			String data1 = data.getString("data1");
			String data2=data.getString("data2");
			
			ProgressBar pb=(ProgressBar)v.findViewById(R.id.progressBar1_list_1_pxjg);
			TextView tv=(TextView)v.findViewById(R.id.textView1_list_1_pxjg);
		
			
			try{
			// An empty or missing page reply hides the loading views; on page 1 it still builds an
			// adapter over the current list, so setAdapter below has one to attach.
			if(data1==null||"".equals(data1)){
				if(ifStop){
					Intent intent = new Intent(getActivity(),SystemSetActivity.class);
					intent.putExtra("mark", 2);
					startActivity(intent);
				}
				pb.setVisibility(View.GONE);
				tv.setVisibility(View.GONE);
				if(Peixunjigou.this.page==1)
					adapter=new MyAdapter(getActivity(), list,url,"2","");
			}else{
				pb.setVisibility(View.GONE);
				tv.setVisibility(View.GONE);
				// The count is parsed before the items; a JSONException here or in the loop skips
				// the rest, and items already appended stay in list.
				JSONObject jo=new JSONObject(data2);
				setMaxAmount(jo.getInt("count"));
				JSONArray jsonArray=new JSONArray(data1);
				int leng=jsonArray.length();
					for(int i=0;i<leng;i++){
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					 JSONObject jObject=(JSONObject)jsonObject.get("edittime");
					 // The nested time value is parsed as milliseconds since the epoch, the unit
					 // Date(long) expects.
					 Date date=new Date(Long.parseLong(jObject.getString("time")));
					News news=new News();
					news.setId(jsonObject.getInt("id"));
					// Stores the item's position in list before it is added. For example, the
					// first item after 10 loaded items gets 10.
					news.setSize(list.size());
					news.setTitle(jsonObject.getString("newstitle"));
					news.setDate(sdf.format(date));
					list.add(news);
			        }
				    // 第一页新建列表视图所用的适配器，以后各页只在其 list 后追加
				    if(Peixunjigou.this.page==1)
				    	adapter=new MyAdapter(getActivity(), list,url,"2","");
				    adapter.notifyDataSetChanged();
					}				
			} 
		catch(JSONException e){
		e.printStackTrace();
	    }
			
			// Example: with a count of 25 and 20 items loaded, more is set to true; at 25 or above
			// it is false. While maxAmount is still 0 the test is false.
			if(list.size()<getMaxAmount()){
				mPullDownView.setMore(true);
		    }else{
		    	mPullDownView.setMore(false);
		    }
			// Later pages reuse the attached adapter and only need notifyDataSetChanged.
			if(Peixunjigou.this.page==1)
			    mListView.setAdapter(adapter); 
		}};
	}
	@Override
	public void onRefresh() {
		// Clearing and notifying at once empties the visible list until the page-1 reply refills
		// it.
		list.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		setPage(1);
		addLists(getPage());
		// The indicator closes after a fixed 3 s whether or not the reply has arrived; the "more"
		// flag is recomputed from whatever has loaded by then.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullDownView.onRefreshComplete();// 通知内部,数据已经加载完毕,更新视图
				if(list.size()<getMaxAmount()){
					mPullDownView.setMore(true);
			    }else{
			    	mPullDownView.setMore(false);
			    }
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}

			}
		}, 3000);
	}
	@Override
	public void onLoadMore() {
		// The page is incremented before the worker starts, so the worker sends the new number as
		// currentPage.
		setPage(getPage()+1);
		addLists(getPage());
		// Same timed completion as onRefresh but after 4 s. adapter has no null check here, so it
		// relies on an earlier page-1 reply having built it.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullDownView.onLoadMoreComplete();
				
				if(list.size()<getMaxAmount()){
					mPullDownView.setMore(true);
			    }else{
			    	mPullDownView.setMore(false);
			    }
				adapter.notifyDataSetChanged();
			}
		}, 4000);
	}
	 @Override 
	    public void onDestroy(){ 
		 // Stops the empty-reply path from opening SystemSetActivity after the fragment is gone.
		 ifStop=false;
	        super.onDestroy(); 
	        resultHandler.removeCallbacks(thread);
	        // With thread null, no reply still in transit can pass the msg.obj check.
	        thread = null;
	 } 
	// Runs both network calls off the calling thread and reports them in a single Message.
	class ChildThread extends Thread{ 
	        /**
	         * Created after the sleep and tagged with this thread, so handleMessage can drop
	         * replies from older workers.
	         */
	        Message m=null; 
	        @Override public void run(){ 
	                try{ 
	                	// This delay gives addLists time to assign resultHandler before this thread calls
	                	// sendMessage.
	                	Thread.sleep(500);
	            		String url = "http://203.0.113.10:10004/zsrs-hajynews/hajynews/hajyNewsAction!list";
	            		String urlSum = "http://203.0.113.10:10004/zsrs-hajynews/hajynews/hajyNewsAction!count";
	            		  m=new Message();
	            		  m.obj = this;
	            		Map<String, String> map = new HashMap<String, String>();
	            		// Both requests send the same class id; only the list request adds the
	            		// page number.
	            		map.put("hajyNews.classid", NewsClass.zph);
	            		map.put("currentPage", getPage() + "");
	            		// Blocking call; the count request starts only after this one returns.
	            		String data1 = HttpUtil.postRequest(url, map);
	            		
	            		Map<String, String> map1 = new HashMap<String, String>();
	            		map1.put("hajyNews.classid", NewsClass.zph);
	            		String data2 = HttpUtil.postRequest(urlSum, map1);	                	
			    		Bundle b=new Bundle();
			    		b.putString("data1", data1);
	                    b.putString("data2", data2);
	                	m.setData(b);
	                	resultHandler.sendMessage(m);
	                }catch(Exception e){ 
	                	// If the failure happens after m is created, the handler gets m with no
	                	// data and takes the empty-reply branch.
	                	resultHandler.sendMessage(m);
	                	e.printStackTrace();
	                } 

	                // This thread has no Runnable target, so Thread.run does nothing here.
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
}
