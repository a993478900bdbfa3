/*
 * Lists search results page by page in a pull-down list, and opens the question form when nothing
 * is found. onCreateView reads three search keys from its arguments and calls addLists(1).
 * addLists starts a ChildThread that sleeps, then posts the keys and page number to a list URL and
 * a count URL. It sends both replies back in one message tagged with the thread itself. The
 * handler ignores messages from any thread but the current one, appends parsed items to list and
 * stores the count, which decides whether more can load. onRefresh restarts at page 1, while
 * onLoadMore fetches the next page.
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
import com.rensatix.zskapp.model.News;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 	问答库，即我问我答的搜索结果
 */
@SuppressLint("HandlerLeak")
public class Qk extends Fragment implements PullDownListView.OnRefreshListener {
	private Handler handler;
	private View v;//v为fragment的视图界面
	private int page;//请求列表的页数
	private int maxAmount;//请求得到满足条件的最大的数目
	ProgressBar pb ;TextView tv;ImageButton ib;
	private PullDownListView mPullDownView;//自定义listview
	private ListView mListView;
	private NwwdAdapter adapter;//自定义的适配器
	private List<News> list = new ArrayList<News>();//数据列表
	private Handler mHandler = new Handler();//listview下拉刷新或上拉加载更多时的延时
	String url ="http://203.0.113.10:10004/zsrs-zsk/zskAction!findWdks";//详细显示时用到的URL
	private RelativeLayout qianjin,index,more,back;
	/**
	 * Stays true until onDestroy; the handler shows the no-information toast only while it is
	 * true.
	 */
	private boolean ifStop=true;
	
	private String fenlei,shuru1,shuru2;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		//v为fragment的视图界面
		new NetworkAvailable().onReceive(getActivity(), null);
        v=inflater.inflate(R.layout.niwenwoda_qk_list, container, false);
        Common.whichPage=4;
        //自定义listview
        mPullDownView = (PullDownListView) v.findViewById(R.id.sreach_list);
        mPullDownView.setRefreshListener(this);
		// 取得ListView
		mListView = mPullDownView.mListView;
		pb= (ProgressBar) v.findViewById(R.id.progressBar1_nwwd_qk_load);
		tv= (TextView) v.findViewById(R.id.textView1_nwwd_qk_load);
		//初始化数据及list界面
		System.out.println("1:"+getArguments().getString("fenlei")+"2:"+getArguments().getString("ets2")+"3:"+getArguments().getString("ets3"));
		// The arguments must carry fenlei, ets2 and ets3. ChildThread calls toString on all three,
		// so a missing key makes the request throw, and the reply then arrives without data.
		setFenlei(getArguments().getString("fenlei"));
		setShuru1(getArguments().getString("ets2"));
		setShuru2(getArguments().getString("ets3"));
		// list is a field and outlives the view, so it is cleared before page 1 is requested when
		// the view is created again.
		list.clear();
		addLists(1);
		ib=(ImageButton) v.findViewById(R.id.backbutton_img_qk_nwwd);
		ib.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainActivity.backFragment();				
			}
		});
		qianjin = (RelativeLayout) v.findViewById(R.id.qianjin);
		qianjin.setEnabled(false);//这文件不应该设置前进
		index = (RelativeLayout) v.findViewById(R.id.index);
		index.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				MainActivity.initFragment(new HomePageActivity());
				HistoryUtil.backToIndex();
			}
		});
		more = (RelativeLayout) v.findViewById(R.id.more);
		more.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(), SystemSetActivity.class);  
				intent.putExtra("mark", 2);
				startActivity(intent);  
			}
		});
		back = (RelativeLayout) v.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				try {
					// The previous page's class from HistoryUtil is instantiated reflectively. On
					// failure the trace is printed and this page stays.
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
	 * 添加list条目                                                   <br>
	 * @param page 当前的页数
	 */
	Thread thread;
	private void addLists(int page) {
		setPage(page);
		thread =new ChildThread();
		// 以下 模拟网络延迟
		thread.start();
		handler=new Handler(){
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
					// A data1 of at most two characters, such as an empty JSON array, or a count
					// of 0 means no results.
					if(data1==null||data1.length()<=2
							||new JSONObject(data2).getInt("count")==0)
					{
						//如果接收的数据有误，提示并弹出提问窗口。
						if(ifStop)
							Toast.makeText(getActivity(), "暂无信息！", Toast.LENGTH_LONG).show();
						pb.setVisibility(ProgressBar.GONE);
						tv.setVisibility(TextView.GONE);
						// The popup lets the user submit the unanswered question. Dismissing it
						// pops this fragment through MainActivity.backFragment.
						NwwdEditPopUtil iu=new NwwdEditPopUtil();
						iu.showPopWindow(Qk.this);
					}
					else
					{
						// data1 holds only the current page's items, while count is the total that
						// the accumulated list is compared against.
						setMaxAmount(new JSONObject(data2).getInt("count"));
						JSONArray jsonArray=new JSONArray(data1);	
						int size=jsonArray.length();
						
						for (int i = 0; i < size; i++) {
							JSONObject jsonObject=jsonArray.getJSONObject(i);
							News news=new News();
							news.setId(jsonObject.getInt("id"));
							// Size stores the item's position in list before it is added. The
							// first item of page 1 gets 0, and with ten items per page the first
							// item of page 2 gets 10.
							news.setSize(list.size());
							news.setTitle(jsonObject.getString("title"));
							news.setUnit(jsonObject.getString("provideDept"));
							list.add(news);
						}
						// 第一页新建列表视图所用的适配器，以后各页只在其 list 后追加
						if(getPage()==1)
							adapter=new NwwdAdapter(getActivity(), list,url,"5");
						// With a count of 25 and ten items per page, page 1 leaves list at 10 <
						// 25, so loading more stays on. After page 3, list holds 25 and it is
						// switched off.
						if (list.size()<getMaxAmount()) {
							mPullDownView.setMore(true);
						}else
							mPullDownView.setMore(false);
						// 第一次加载listview
						if(getPage()==1)						
							mListView.setAdapter(adapter);	
						pb.setVisibility(ProgressBar.GONE);
						tv.setVisibility(TextView.GONE);
					}
									
				} catch (JSONException e) {

					e.printStackTrace();
				}				
			}
		};					
	}
	/**
	 * 下拉刷新时的具体操作                                              <br>
	 */
	@Override
	public void onRefresh() {
		// Clearing list and notifying the adapter empties the visible rows before page 1 is
		// fetched again. The page-1 reply then builds a new adapter and sets it on the list view.
		handler.removeCallbacks(thread);
		list.clear();
		if (adapter != null)
			adapter.notifyDataSetChanged();
		setPage(1);
		addLists(getPage());
		// After 3 seconds the refresh state ends, whether or not the reply has arrived. maxAmount
		// becomes positive only after a successful reply is handled, which guards the adapter
		// call.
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
	/**
	 * 上拉加载更多时的具体操作                                         <br>
	 */
	@Override
	public void onLoadMore() {
		// The page counter advances before the request, so the thread reads the new number. After
		// 4 seconds, the delayed callback ends the load-more state and redraws the rows appended
		// by then.
		setPage(getPage()+1);
		addLists(getPage());
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullDownView.onLoadMoreComplete();
				if (list.size()<getMaxAmount()) {
					mPullDownView.setMore(true);
				}else
					mPullDownView.setMore(false);
				adapter.notifyDataSetChanged();
			}
		}, 4000);
	}
	/**
	 * 当Fragment销毁的时候调用                                         <br>
	 */
	@Override
	public void onDestroy() {
		// ifStop is cleared so later replies show no toast. thread is nulled, so any later
		// message, whose obj is a thread, fails the handler's check and is ignored.
		ifStop=false;
		super.onDestroy();
		handler.removeCallbacks(thread);
		thread = null;
	}
	//Getter And Setter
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
	
	public String getFenlei() {
		return fenlei;
	}
	public void setFenlei(String fenlei) {
		this.fenlei = fenlei;
	}
	public String getShuru1() {
		return shuru1;
	}
	public void setShuru1(String shuru1) {
		this.shuru1 = shuru1;
	}
	public String getShuru2() {
		return shuru2;
	}
	public void setShuru2(String shuru2) {
		this.shuru2 = shuru2;
	}
	/**
	 * Runs one request: it reads the page field when it runs, and both POSTs use the same
	 * parameters.
	 */
	class ChildThread extends Thread{
		Message m=null;
		@Override
		public void run() {
			try {
				Thread.sleep(500);
				final String url1="http://203.0.113.10:10004/zsrs-zsk/zskAction!zsk_list";	
				final String url2="http://203.0.113.10:10004/zsrs-zsk/zskAction!count2";
				m = new Message();
				// Tagging the message with this thread lets the handler drop replies from requests
				// that have since been replaced.
				m.obj = this;
				Map<String, String> map = new HashMap<String, String>();
				map.put("currentpage", page+"");//页数
				map.put("searchKey.keyword1",fenlei.toString());//关键词1
				map.put("searchKey.keyword2",shuru1.toString());//关键词2
				map.put("searchKey.keyword3",shuru2.toString());//关键词3
				map.put("searchKey.className","3");//参数
				String data1 = HttpUtil.postRequest(url1,
						map);	
				String data2 = HttpUtil.postRequest(url2,
						map);	
				Bundle b=new Bundle();
				b.putString("data1", data1);
				b.putString("data2", data2);
				m.setData(b);
				handler.sendMessage(m);	
			} catch (Exception e) {
				// On failure the message is still sent. Without a data bundle, the handler reads
				// null data1 and takes the no-results branch.
				handler.sendMessage(m);
				e.printStackTrace();
			}
			super.run();
		}
	}
}
