/*
 * Shows a paged list of records fetched over HTTP, with pull-to-refresh, load-more and a bottom
 * navigation bar. onCreateView inflates the layout and calls addLists(1). addLists starts a
 * ChildThread, which posts the page number to a list URL and a count URL, and sets resultHandler,
 * which parses the reply on the handler's thread and appends News items to the shared list. Page 1
 * creates the NwwdAdapter over that list, while later pages only grow it; onRefresh and onLoadMore
 * notify the adapter after a fixed delay, and the load-more flag compares the list size with the
 * server count.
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

@SuppressLint("HandlerLeak")
public class Gkk extends Fragment implements PullDownListView.OnRefreshListener{
	ImageButton ib;//概况库返回按钮
	private ListView mListView;
	private PullDownListView mPullDownView;
	private RelativeLayout back,index,more;//底部按钮
	private RelativeLayout qianjin;	
	/**
	 * 1-based page number, set by addLists and read both by ChildThread after its sleep and by the
	 * handler when it decides whether to build the adapter.
	 */
	private int page;//记录当前页数
	/**
	 * Total record count from the count reply, compared with list.size() to decide whether
	 * load-more stays enabled.
	 */
	private int maxAmount;//最大条数
	private NwwdAdapter adapter;//数据适配器
	private Handler resultHandler;
	private View v;
	private Handler mHandler=new Handler();
	/**
	 * Grows across pages and is cleared only by onRefresh; it is handed to the adapter, so it is
	 * changed in place rather than reassigned.
	 */
	private List<News> list=new ArrayList<News>();//存放数据
	private boolean ifStop=true;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		new NetworkAvailable().onReceive(getActivity(), null);//判断网络
		v=inflater.inflate(R.layout.gaikuangku, container, false);
		mPullDownView = (PullDownListView) v.findViewById(R.id.sreach_list);//刷新控件		
		mPullDownView.setRefreshListener(this);//实现刷新更多
		mListView=mPullDownView.mListView;//ListView对象
		// Loads the first page; because the page is 1, the reply also creates and attaches the
		// adapter.
		addLists(1);
		ib=(ImageButton) v.findViewById(R.id.backbutton_img_gkk_nwwd);
		ib.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				NwwdActivity nwwd=new NwwdActivity();
				MainActivity.initFragment(nwwd);
			}
		});
		//概况库底部按钮
		qianjin=(RelativeLayout) v.findViewById(R.id.qianjin);		
		qianjin.setEnabled(false);
		index = (RelativeLayout) v.findViewById(R.id.index);
		index.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				MainActivity.initFragment(new HomePageActivity());
				HistoryUtil.backToIndex();
			}
		});	
		more=(RelativeLayout) v.findViewById(R.id.more);
		more.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(getActivity(),SystemSetActivity.class);
	      		intent.putExtra("mark", 2);
	      		startActivity(intent);
			}
		});
		back=(RelativeLayout) v.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				try {
					// Builds a new fragment from what HistoryUtil.btn_back() returns and shows it;
					// on a reflection exception the stack trace is printed and the screen stays.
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
	 * The thread is started before resultHandler is assigned, so the thread relies on its 500 ms sleep to
	 * find the new handler in place when it sends its result.
	 */
	private void addLists(int page){		
		setPage(page);
		ChildThread ct=new ChildThread();
		ct.start();
		
		resultHandler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 离开本页后迟到的回复不再处理
				if (getActivity() == null) {
					return;
				}
				Bundle b = msg.getData();
				String data1=b.getString("data1");
				String data2=b.getString("data2");
				String error=b.getString("error");
				ProgressBar pb=(ProgressBar) v.findViewById(R.id.progressBar1_gkk_nwwd);
				TextView tv=(TextView) v.findViewById(R.id.textView1_gkk_nwwd);
	    		try {	    		
					// A reply of "[]" has length 2, so an empty array is treated like no data and
					// goes to the else branch.
					if (data1!=null && data1.length()>2) {//判断是否有数据				
						// data2 must parse as a JSON object with an integer count; otherwise the
						// JSONException is caught below, nothing is added and the progress views
						// stay as they are.
						setMaxAmount(new JSONObject(data2).getInt("count"));//取总个数
						JSONArray jsonArray = new JSONArray(data1);
						int size =jsonArray.length();
						for (int i = 0; i < size; i++) { //取单个
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							News news = new News();
							news.setId(jsonObject.getInt("id"));
							// Each item gets its position in the whole list: after 10 items from
							// page 1, page 2's items get 10, 11 and so on.
							news.setSize(list.size());//设置索引
							news.setTitle(jsonObject.getString("title"));
							news.setUnit(jsonObject.getString("provideDept"));//添加单位
							list.add(news);//添加到数据
						 }		
						// Example: with count 25 and 10 items after page 1, 10 < 25 keeps
						// load-more on; once page 3 brings the list to 25 it is switched off.
						if (list.size()<getMaxAmount()) {//判断是否还有更多
							mPullDownView.setMore(true);
						}else{
							mPullDownView.setMore(false);							
						}
						// Only page 1 creates and attaches the adapter; later pages add to the
						// list it was given and show up when onLoadMore notifies it.
						if (getPage()==1) {//判断是否设置适配器
							adapter=new NwwdAdapter(getActivity(), list, "http://203.0.113.10:10004/zsrs-zsk/zskAction!findZcks", "3");
							mListView.setAdapter(adapter);							
						}
						pb.setVisibility(View.GONE);//进度条消失
		    			tv.setVisibility(View.GONE);		    						
					} else {
						// error is set only in ChildThread's catch block, so this branch covers a
						// failed sleep or request; a reply without usable data goes to the else
						// branch.
						if (error!=null && error.equals("1")) {
							Toast.makeText(getActivity(), "网络连接异常！", Toast.LENGTH_LONG).show();
							pb.setVisibility(View.GONE);
			    			tv.setVisibility(View.GONE);							
						} else {
							if (ifStop) {
								Toast.makeText(getActivity(), "读取数据异常！", Toast.LENGTH_LONG).show();
							}	
							pb.setVisibility(View.GONE);
			    			tv.setVisibility(View.GONE);
						}				
					}
				} catch (JSONException e) {					
					e.printStackTrace();
				}			
			}
		};
		
	}
	class ChildThread extends Thread{//获取数据线程
		public void run() {
			String url1="http://203.0.113.10:10004/zsrs-zsk/zskAction!zck_list";
			String url2="http://203.0.113.10:10004/zsrs-zsk/zskAction!count2";
			try {
				// This delay gives addLists time to assign resultHandler before sendMessage is reached.
				Thread.sleep(500);
				Map <String,String> map=new HashMap<String,String>();
				map.put("currentPage",getPage()+"");
				// data1 is parsed as a JSON array of records with id, title and provideDept, and
				// data2 as an object holding count; both requests send the same page map.
				String data1=HttpUtil.postRequest(url1, map);
				String data2=HttpUtil.postRequest(url2, map);
				Message m=new Message();
				Bundle b=new Bundle();
				b.putString("data1", data1);
				b.putString("data2", data2);
				m.setData(b);
				resultHandler.sendMessage(m);
			 } catch (Exception e) {
				e.printStackTrace();
				Message m=new Message();
				Bundle b=new Bundle();
				b.putString("error", "1");
				m.setData(b);
				resultHandler.sendMessage(m);
			}  
			super.run();
		}
	}	
	@Override
	public void onRefresh() {
		// Clearing and notifying first leaves the ListView empty until page 1 comes back and is
		// appended.
		list.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// Resetting to page 1 makes the handler build and attach a new adapter over the refilled
		// list.
		setPage(1);
		addLists(getPage());
		// The completion step runs after a fixed 3 seconds rather than when the reply arrives, so
		// it uses whatever list and count exist at that moment.
		mHandler.postDelayed(new Runnable() {//刷新后动作
			@Override
			public void run() {
				mPullDownView.onRefreshComplete();
				if (list.size()<getMaxAmount()) {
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
		setPage(getPage()+1);
		addLists(getPage());
		// After 4 seconds the load-more indicator completes and the more flag is recomputed from
		// the list and count present then.
		mHandler.postDelayed(new Runnable() {//刷新后动作
			@Override
			public void run() {
				mPullDownView.onLoadMoreComplete();
				if (list.size()<getMaxAmount()) {
					mPullDownView.setMore(true);
				}else{
					mPullDownView.setMore(false);					
				}
				adapter.notifyDataSetChanged();
			}
		}, 4000);	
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
