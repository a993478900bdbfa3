/*
 * Shows a paged, pull-to-refresh list of Ybjg records for one person number taken from the
 * fragment arguments. Each page load starts a ChildThread that posts the person number and page to
 * two endpoints, one returning a JSON array of records and one a JSON object with a total count,
 * and hands both strings back in a Message. The handler made by the same addLists call parses them
 * on the UI thread, appends to the list, and sets whether more pages remain by comparing the list
 * size with the count. Refresh and load-more finish their UI steps on fixed timers rather than on
 * the reply.
 */
package com.rensatix.activity.shebaochaxun;

import android.annotation.SuppressLint;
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
import android.widget.TextView;
import android.widget.Toast;

import com.rensatix.activity.MainActivity;
import com.rensatix.activity.R;
import com.rensatix.array.YbcxArrayAdapter;
import com.rensatix.util.HttpUtil;
import com.rensatix.util.NetworkAvailable;
import com.rensatix.view.PullDownListView;
import com.rensatix.zskapp.model.Ybjg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医保账户余额结果列表
 */
@SuppressLint("HandlerLeak") public class Ybcxlist extends Fragment
		implements PullDownListView.OnRefreshListener 
{
	/**
	 * Accumulates records across pages; only onRefresh clears it.
	 */
	private List<Ybjg> list = new ArrayList<Ybjg>();
	/**
	 * The newest request thread; a reply whose Message.obj is another thread, or that arrives
	 * after this is nulled, is dropped.
	 */
	Thread thread;
	private ListView mListView;
	private PullDownListView mPullDownView;// 继承listView的类
	private View v;
	private Handler mHandler = new Handler();
	/**
	 * Replaced on each addLists call; ChildThread reads this field when it sends, so every reply,
	 * old or new, reaches the latest handler.
	 */
	private Handler resultHandler;
	private YbcxArrayAdapter adapter;// 适配器
	/**
	 * Total count from the last parsed count reply; keeps its previous value when a reply is empty
	 * or fails.
	 */
	private int maxAmount;// 最大条目数量
	private int page;// 页数
	private String gerenbianhao;
	/**
	 * Set false in onDestroy so a late empty reply shows no toast.
	 */
	private boolean ifStop=true;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		new NetworkAvailable().onReceive(getActivity(), null);
		v = inflater.inflate(R.layout.yibaochaxunlist, container, false);
		mPullDownView = (PullDownListView) v.findViewById(R.id.sreach_list);
		mPullDownView.setRefreshListener(this);
		mListView = mPullDownView.mListView;
		Bundle b = this.getArguments();
		// The person number arrives under argument key "5"; getArguments must be non-null here or
		// this throws.
		setGerenbianhao(b.getString("5"));
		addLists(1);
		
		ImageButton ib = (ImageButton)v.findViewById(R.id.backbutton_img_ybcxl);
		ib.setOnClickListener(new View.OnClickListener() {
			
			@Override public void onClick(View v) {
				MainActivity.backFragment();
			}
		});
		
		return v;
	}
	
	
	/**
	 * 上拉和下拉末尾添加列表数据
	 * @param page
	 */
	private void addLists(int page) 
	{
		
			// page is set before the thread starts because ChildThread reads the field when it
			// builds its request.
			this.setPage(page);
			thread = new ChildThread();
			thread.start();
		
		resultHandler = new Handler() 
		{
			public void handleMessage(Message msg1) 
			{
				super.handleMessage(msg1);
				// 只处理最新一次请求的回复；刷新前或离开本页前发出的请求，其回复不再处理
				if (msg1.obj != thread) {
					return;
				}
				Bundle bundle = msg1.getData();
				// data1 holds the record array and data2 the count object; both are null when
				// ChildThread failed before attaching its Bundle, since getData then returns an
				// empty Bundle.
				String jsonStr1 = bundle.getString("data1");
				String jsonStr2 = bundle.getString("data2"); 
				
				try 
				{
					// A null reply, or one of two characters or fewer such as "[]", counts as
					// empty.
					if (jsonStr1 != null && jsonStr1.length() > 2) 
					{
						JSONObject jsonObject2 = new JSONObject(jsonStr2);
						setMaxAmount(jsonObject2.getInt("count"));
					
						JSONArray jsonArray = new JSONArray(jsonStr1);
						int size = jsonArray.length();
						for (int i = 0; i < size; i++)
						{
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							Ybjg ybjg = new Ybjg();
							ybjg.setAae001(jsonObject.getString("aae001"));
							ybjg.setAkc080(jsonObject.getString("akc080"));
							ybjg.setAkc087(jsonObject.getString("akc087"));
							ybjg.setAkc085(jsonObject.getString("akc085"));
							ybjg.setAkc093(jsonObject.getString("akc093"));

							list.add(ybjg);
						}

					} 
					else 
					{
						// Example: a failed first request leaves the list empty, so the toast
						// shows; on a later page the list is not empty, and the more-flag cleared
						// here is set again below from list size and the kept count.
						if((list.size() <= 0)&&(ifStop))
						{
							Toast.makeText(getActivity(), "暂无信息", Toast.LENGTH_LONG).show();
						}
						mPullDownView.setMore(false);
					}
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}

				// 第一页新建列表视图所用的适配器，以后各页只在其 list 后追加
				if (Ybcxlist.this.page == 1)
				{
					adapter = new YbcxArrayAdapter(getActivity(),list);
				}
				// Example: count 25 and two pages of 10 give 20 < 25, so more stays on; a third
				// page of 5 gives 25 and turns it off.
				if (list.size() < getMaxAmount()) 
				{
					mPullDownView.setMore(true);
				} 
				else 
				{
					mPullDownView.setMore(false);
				}

				if (Ybcxlist.this.page == 1) 
				{
					mListView.setAdapter(adapter);
				}		
				// The progress views are hidden after every reply that passes the stale check,
				// empty or not.
				ProgressBar pb=(ProgressBar) v.findViewById(R.id.progressBar1_ybcxl);
				pb.setVisibility(View.GONE);
				TextView tv=(TextView) v.findViewById(R.id.textView1_ybcxl);
				tv.setVisibility(View.GONE);
			}
		};
	}

	@Override public void onRefresh() 
	{
		resultHandler.removeCallbacks(thread);
		// Clearing before addLists(1) means the next page-1 reply builds a new adapter over an
		// empty list, and the new thread makes any reply still pending from the old one get
		// dropped.
		list.clear();
		if (adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
		this.setPage(1);
		addLists(this.getPage());

		// Ends the refresh animation after a fixed 3 s whether or not the reply has come; the
		// adapter is notified only once a nonzero count has been parsed.
		mHandler.postDelayed(new Runnable() {
			public void run() 
			{
				mPullDownView.onRefreshComplete();  
				if (list.size() < getMaxAmount()) 
				{
					mPullDownView.setMore(true);
				} 
				else 
				{
					mPullDownView.setMore(false);
				}
				if(getMaxAmount()>0){
         			adapter.notifyDataSetChanged();
         		}
			}
		}, 3000);
	}

	@Override public void onLoadMore() 
	{
		// Advances the page first so currentPage names the next page; the 4 s completion step
		// calls the adapter, which exists once a page-1 reply has been handled.
		this.setPage(this.getPage() + 1);
		addLists(this.getPage());
		mHandler.postDelayed(new Runnable() 
		{
			public void run() 
			{
				mPullDownView.onLoadMoreComplete();
				if (list.size() < getMaxAmount()) 
				{
					mPullDownView.setMore(true);
				} 
				else 
				{
					mPullDownView.setMore(false);
				}
				adapter.notifyDataSetChanged();
			}
		}, 4000);
	}
	
	@Override
	public void onDestroy() {
		ifStop=false;
		super.onDestroy();
		resultHandler.removeCallbacks(thread);
		// With thread null, the stale check drops any reply still in flight.
		thread = null;
	}
	
	class ChildThread extends Thread
	{
		Message m=null;
		@Override public void run() 
		{
			try
			{
				Thread.sleep(500);
				String url1 = "http://203.0.113.10:10004/zsrs-sb/yb/ybAction!ybye";
				String url2 = "http://203.0.113.10:10004/zsrs-sb/yb/ybAction!ybyeCount";
				m=new Message();
				// Tags the message with this thread so the handler can tell a current reply from a
				// stale one.
				m.obj = this;
				Map<String, String> map = new HashMap<String, String>();
				map.put("grzh.aac001", getGerenbianhao());
				map.put("currentPage", page+"");
				// Both endpoints get the same parameters: person number and current page.
				String data1 = HttpUtil.postRequest(url1, map);
				String data2 = HttpUtil.postRequest(url2, map);
				Bundle data = new Bundle();
				data.putString("data1", data1); data.putString("data2", data2);m.setData(data);
				resultHandler.sendMessage(m);

			}
			catch (Exception e)
			{
				// If the exception came after the Message was created, it is sent without data,
				// which the handler treats as an empty reply.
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
	
	
	
}
