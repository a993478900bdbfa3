/*
 * Shows a person's paged list of Ylmx records from a remote service, with pull-to-refresh,
 * load-more and a tap-to-retry image for when nothing arrives. Each load starts a ChildThread that
 * posts the person number and page to two endpoints, one for the rows and one for the total count.
 * The thread hands both strings to resultHandler on the main thread, which appends the parsed rows
 * to the shared list the adapter reads. It then compares the list size with the total to decide
 * whether more pages remain. The thread field works as a token, so only the reply from the most
 * recently started thread is applied.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rensatix.activity.MainActivity;
import com.rensatix.activity.R;
import com.rensatix.array.YlcxArrayAdapter;
import com.rensatix.util.HttpUtil;
import com.rensatix.util.NetworkAvailable;
import com.rensatix.view.PullDownListView;
import com.rensatix.zskapp.model.Ylmx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class Ylcxlist extends Fragment implements PullDownListView.OnRefreshListener,
		View.OnClickListener {
	private int maxAmount;// 总数据量最大值
	private int page;// 当前页
	private Handler resultHandler;
	/**
	 * Rows from every page loaded since the last refresh; the adapter is built over this same
	 * list, so rows appended here appear once the adapter is notified.
	 */
	private List<Ylmx> list = new ArrayList<Ylmx>();
	private YlcxArrayAdapter adapter;
	private PullDownListView mPullDownView;
	private View v;
	private ListView mListView;
	private String gerenbianhao;// 个人编号
	private Handler mHandler = new Handler();
	private boolean ifStop = true;// 是否停止读取
	/**
	 * Counts taps on the no-data image; once it reaches 3, ChildThread stops calling the server
	 * and sends an empty result instead.
	 */
	private int freshCount = 0;
	private ImageView nodata_image;// 點擊刷新图标
	ProgressBar pb;
	TextView tv;
	/**
	 * The most recently started request; replies whose sender is not this thread are ignored.
	 */
	Thread thread;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		/*
		 * 检查网络连接
		 */
		new NetworkAvailable().onReceive(getActivity(), null);
		// 加载布局
		v = inflater.inflate(R.layout.yanglaochaxunlist, container, false);
		// 获取封装好的视图内容
		mPullDownView = (PullDownListView) v.findViewById(R.id.sreach_list);
		nodata_image = (ImageView) v.findViewById(R.id.nodata_image);
		nodata_image.setOnClickListener(this);
		// 当前进度条布局
		pb = (ProgressBar) v.findViewById(R.id.progressBar1_ylcxl);
		tv = (TextView) v.findViewById(R.id.textView1_ylcxl);
		// 设置PullMoreListView的OnRefreshListener监听器
		mPullDownView.setRefreshListener(this);
		mListView = mPullDownView.mListView;

		Bundle b = getArguments();// 获得从fragment之间传递过来的个人编号
		// The fragment must be created with an arguments bundle; the person number is read from
		// key "5" and later sent as grzh.aac001.
		String gerenbianhao = b.getString("5");// 获得个人编号
		setGerenbianhao(gerenbianhao);

		// 加载第一页
		addLists(1);
		/**
		 * Fragment切换的返回上一页
		 */
		ImageButton ib = (ImageButton) v
				.findViewById(R.id.backbutton_img_ylcxl);
		ib.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 返回到上一个界面
				MainActivity.backFragment();
			}
		});

		return v;
	}

	/**
	 * 添加数据到ListView
	 * 
	 * @param page 显示第几页，即page=1第一页；page=2第二页；以此类推
	 */

	private void addLists(final int page) {
		this.setPage(page);
		// A new thread replaces the token held in thread, so a reply still coming from an earlier
		// request is dropped by the check in handleMessage.
		thread = new ChildThread();
		thread.start();
		// 处理子线程返回的数据
		resultHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// 只处理最新一次请求的回复；刷新前或离开本页前发出的请求，其回复不再处理
				if (msg.obj != thread) {
					return;
				}
				// 获取传送的数据
				Bundle b = msg.getData();
				String data1 = b.getString("data1");
				String data2 = b.getString("data2");

				ProgressBar pb = (ProgressBar) v
						.findViewById(R.id.progressBar1_ylcxl);
				TextView tv = (TextView) v.findViewById(R.id.textView1_ylcxl);

				try {
					// A missing reply, or one of two characters or fewer such as the "[]" sent
					// after the retry limit, counts as no data. Load-more is turned off and the
					// spinner hidden, and the retry image appears only if nothing has been loaded
					// yet.
					if (data1 == null || data1.length() <= 2) {
						if (list.size() <= 0 && ifStop) {
							nodata_image.setVisibility(View.VISIBLE);
						}
						// 设置是否还存在下一页
						mPullDownView.setMore(false);
						pb.setVisibility(View.GONE);
						tv.setVisibility(View.GONE);
						return;
					}
					/**
					 * 第一步，确定获取的记录数
					 */
					JSONObject obj = new JSONObject(data2);
					// 赋值给maxAmount
					setMaxAmount(obj.getInt("count"));

					/**
					 * 第二步，获取记录的内容的处理
					 */
					// 将data1里面的内容，封装到json数组里面，因为json数组也是json数据对象里面的一种
					JSONArray jsonArray = new JSONArray(data1);
					int size = jsonArray.length();

					// 开始封装实体类，利用for循环
					for (int i = 0; i < size; i++) {
						// 先得到json数组的每一个对象
						JSONObject jsonObject = jsonArray.getJSONObject(i);

						// 新建一个实体类对象aici,把查询到的内容填充到实体类对象里面
						Ylmx aici = new Ylmx();

						// 因为实体类中的数据就是json数据的名字，从后台里面封装到json数据里面的名字
						aici.setAae140(jsonObject.getString("aae140"));
						aici.setAae003(jsonObject.getString("aae003"));
						aici.setAae210(jsonObject.getString("aae210"));
						aici.setAac150(jsonObject.getString("aac150"));
						aici.setAac123(jsonObject.getString("aac123"));

						// 添加到list里面
						list.add(aici);
					}

					// 第一页新建列表视图所用的适配器，以后各页只在其 list 后追加
					if (getPage() == 1) {
						adapter = new YlcxArrayAdapter(getActivity(), list);
					}
					// 根据是否还有数据，设置是否显示加载更多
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
				} catch (JSONException e) {
					// On a parse error the spinner stays visible, and the list keeps whatever rows
					// were added before the failure.
					e.printStackTrace();
				}
			}
		};
	}

	// 下拉刷新数据方法
	public void onRefresh() {
		// 刷新的时候，先把以前线程里面的东西删除
		resultHandler.removeCallbacks(thread);
		// 刷新的时候告诉下次刷新从第一页开始刷新
		list.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		setPage(1);
		// 从第一页再从新刷新一次
		addLists(getPage());
		// After 3 seconds, whether or not the reply has arrived, the pull indicator is closed and
		// the more flag and adapter are updated from whatever the list holds then.
		mHandler.postDelayed(new Runnable() {
			public void run() {
				// 停止刷新
				mPullDownView.onRefreshComplete();
				// 从新设置mPullDownView页面显示的内容，即刷新的时候listview显示的内容是有”下拉刷新“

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

	// 加载更多数据
	public void onLoadMore() {

		// 对当前页先加1
		setPage(getPage() + 1);
		// 刷新完，显示第二页内容
		addLists(getPage());
		// Closes the load-more indicator after 4 seconds and notifies the adapter so rows appended
		// by the handler show; the adapter exists only once page 1 has been parsed.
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

	/*
	 * 在onDestroy里面停止正在执行的线程
	 */
	public void onDestroy() {
		super.onDestroy();
		resultHandler.removeCallbacks(thread);
		// Clearing the token makes handleMessage ignore any reply still coming from the running
		// thread, since that reply's obj no longer matches.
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

	public String getGerenbianhao() {
		return gerenbianhao;
	}

	public void setGerenbianhao(String gerenbianhao) {
		this.gerenbianhao = gerenbianhao;
	}

	/*
	 * 点击刷新
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nodata_image:
			pb.setVisibility(View.VISIBLE);
			tv.setVisibility(View.VISIBLE);
			nodata_image.setVisibility(View.GONE);
			// 设置标识，每刷新一次，加一，若多过3次没有数据，默认为没有数据
			freshCount = freshCount + 1;
			// 把页数设为第一页
			addLists(1);
			break;
		default:
			break;
		}

	}

	/**
	 * 自定义一个子线程
	 */
	class ChildThread extends Thread {

		Message m = null;

		public void run() {
			try {
				if (freshCount < 3) {
					// 线程休眠0.5妙
					Thread.sleep(500);

					// 定义读取后台数据的地址接口

					String url1 = "http://203.0.113.10:10004/zsrs-sb/yb/ybAction!ylmx";
					String url2 = "http://203.0.113.10:10004/zsrs-sb/yb/ybAction!ylmxCount";
					m = new Message();
					// Tags the reply with this thread so the handler can tell whether it still
					// comes from the latest request.
					m.obj = this;
					Map<String, String> map = new HashMap<String, String>();
					// Both endpoints get the same two parameters; the page is read when the thread
					// runs, not when it was started.
					map.put("grzh.aac001", getGerenbianhao());
					map.put("currentPage", String.valueOf(getPage()));
					// 从后台读取的json实体类数据
					String data1 = HttpUtil.postRequest(url1, map);

					// The count request follows the rows request, and both run on this background
					// thread.
					String data2 = HttpUtil.postRequest(url2, map);
					Bundle b = new Bundle();
					b.putString("data1", data1);
					b.putString("data2", data2);
					// 把字符串装载到message里面
					m.setData(b);
					resultHandler.sendMessage(m);
				} else {
					// After the retry limit, waits 2 seconds and replies with an empty array and a
					// count of 0, which the handler treats as no data.
					Thread.sleep(2000);
					m = new Message();
					m.obj = this;
					Bundle b = new Bundle();
					b.putString("data1", "[]");
					b.putString("data2", "{\"count\":0}");
					m.setData(b);
					resultHandler.sendMessage(m);
				}

			} catch (Exception e) {
				// If a request fails after the message was built, the message goes out without a
				// data bundle; Message.getData then yields an empty bundle, so data1 is null and
				// the handler takes the no-data path.
				resultHandler.sendMessage(m);
				e.printStackTrace();
			}
			super.run();
		}

	}

}
