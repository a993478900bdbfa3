/*
 * Shows a pull-to-refresh list of items of type 202, fetched twelve at a time from a remote
 * server, with navigation buttons and a search dialog around it. addLists starts a ChildThread
 * that first requests the total count and then one page. It also installs a new resultHandler that
 * parses both replies with fastjson on the main thread, appends SNews entries to list, and sets
 * the load-more footer by comparing the list size with the count. onRefresh and onLoadMore drive
 * the paging and close their indicators after fixed delays. When a load yields nothing or fails, a
 * no-data image appears; tapping it retries page 1 and counts the retry. From the third tap on,
 * every load, refreshes included, skips the server and reports an empty result.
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

@SuppressLint({"SimpleDateFormat", "HandlerLeak"})
public class Cjcx extends Fragment implements PullDownListView.OnRefreshListener,View.OnClickListener{
		/** 创建临时对象 */
		private CYXXAdapter adapter;
		/** 创建载入的数据集合 */
		private List<SNews> list = new ArrayList<SNews>();
		/** 创建handle对象 */
		private Handler mHandler = new Handler();
		TextView tv,ttv;
		private RelativeLayout more,back,index,qianjin;
		private ImageButton searchButton;
		/** 搜索新闻列表动态框 */
		protected Customer_Dialog searchnewsDialog;
		private int page, maxAmount;
		// 将信息从异步线程传递到主线程
		private Handler resultHandler;

		Thread thread;
		private View v;
		ProgressBar pb;
		private PullDownListView mPullDownView;
		private ImageView nodata_image;
		private ListView mListView;
		String url = SystemResource.URL1+"jobdata/snewsAction!getSNewsDetails.do?";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		private boolean ifStop = true;
		// Counts taps on the no-data image. Nothing here lowers it, so once it reaches 3 the
		// worker keeps returning the canned empty reply for the rest of the fragment's life.
		private int freshCount=0;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			v = inflater.inflate(R.layout.chengjichaxun, container, false);
			Common.whichPage = 3;
			new NetworkAvailable().onReceive(getActivity(), null);
			mPullDownView = (PullDownListView) v.findViewById(R.id.sreach_list);
			nodata_image = (ImageView) v.findViewById(R.id.nodata_image);
			nodata_image.setOnClickListener(this);
			pb = (ProgressBar) v.findViewById(R.id.progressBar1_list_cjcx);
			tv = (TextView) v.findViewById(R.id.textView1_list_cjcx);
			mPullDownView.setRefreshListener(this);
			mListView = mPullDownView.mListView;
			// list is a field and survives a new onCreateView on the same fragment instance, so it
			// is emptied to keep old entries from appearing ahead of the new first page.
			list.clear();
			addLists(1);

			ImageButton ib = (ImageButton) v
					.findViewById(R.id.backbutton_img_cjcx);
			ib.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The value returned by HistoryUtil.btn_back is discarded here, unlike the
					// back layout below, which instantiates it.
					HistoryUtil.btn_back();
					MainActivity.backFragment();
				}
			});
			ttv = (TextView) v.findViewById(R.id.textView1_cjcx);
			
			qianjin = (RelativeLayout) v.findViewById(R.id.qianjin);
			// The forward control is disabled and gets no click listener.
			qianjin.setEnabled(false);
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
						// btn_back returns a class that is instantiated reflectively; if that
						// fails, the exception is only printed and the current fragment stays on
						// screen.
						MainActivity.changeFragment((Fragment) HistoryUtil
								.btn_back().newInstance());
					} catch (java.lang.InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			});
			searchButton = (ImageButton) v.findViewById(R.id.imagebut_search);
			searchButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Each tap builds a new dialog, replacing searchnewsDialog, and shows it
					// through the fragment manager without a tag.
					searchnewsDialog = new Customer_Dialog("成绩查询搜索",getActivity(), 2,SystemResource.CJCX);
					searchnewsDialog.setStyle(-1,
							R.style.AlertDialogTheme);
					searchnewsDialog.show(getFragmentManager(), null);
				}
			});
			return v;
		}

		private void addLists(final int page) {
			setPage(page);
			thread = new ChildThread();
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
					

					com.alibaba.fastjson.JSONArray jsonArray;
					try {
						// Anything of six characters or fewer, including "[]" and the canned reply
						// sent after three retries, goes to the else branch. Each reply is parsed,
						// turned back into text and parsed again into the needed type, and
						// malformed text throws into the catch below.
						if (data1 != null && data1.length() > 6) {
							setMaxAmount(JSON.parseObject(JSON.parse(data2).toString())
									.getInteger("count"));
							jsonArray = JSONArray.parseArray(JSON.parse(data1).toString());
							int size = jsonArray.size();
							com.alibaba.fastjson.JSONObject jsonObject = null;
							for (int i = 0; i < size; i++) {
								jsonObject = jsonArray.getJSONObject(i);
								Date date=jsonObject.getDate("editTime");

								SNews news = new SNews();
								news.setId(jsonObject.getInteger("id"));
								news.setHref(jsonObject.getString("href"));
								news.setTitle(jsonObject.getString("title"));
								news.setEditTime(date);
								list.add(news);
							}

							// 第一页新建列表视图所用的适配器，以后各页只在其 list 后追加
							if (getPage() == 1) {
								adapter = new CYXXAdapter(getActivity(),
										list, url, 2,12);
							}
							// Example with 12 rows per page and a count of 30: pages 1 and 2 leave
							// 12 and 24 items, both below 30, so more stays on; page 3 adds 6,
							// reaching 30, and the footer is switched off.
							if (list.size() < getMaxAmount()) {
								mPullDownView.setMore(true);
							} else {
								mPullDownView.setMore(false);
							}

							if ((getPage()) == 1) {
								mListView.setAdapter(adapter);
							}
							pb.setVisibility(View.GONE);
							tv.setVisibility(View.GONE);
						} else {
							// The image appears only when nothing at all is listed, so an empty
							// later page leaves earlier pages in view. After onDestroy, ifStop is
							// false and the image stays hidden.
							if (list.size() <= 0 && ifStop) {
								nodata_image.setVisibility(View.VISIBLE);
							}
							
							pb.setVisibility(View.GONE);
							tv.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						nodata_image.setVisibility(View.VISIBLE);
						Log.e("成绩查询异常(Line:218)", e.toString());
					}
				}
			};
		}

		@Override
		public void onRefresh() {
			// 在此完成清空
			resultHandler.removeCallbacks(thread);
			list.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			setPage(1);
			addLists(getPage());// 加载数据
			// Closes the refresh indicator after 3 seconds regardless of the reply; a later reply
			// sets the footer state again in its handler.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// 告诉它数据加载完毕；
					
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

		@Override
		public void onLoadMore() {
			setPage(getPage() + 1);
			addLists(getPage()); // 加载数据
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// 告诉它数据加载完毕；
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

		/**
		 * 新建一个类继承自Thread类
		 * */
		class ChildThread extends Thread {
			Message m = null;

			/**
			 * 重写父类的run方法
			 */
			@Override
			public void run() {
				try {
					// Below three retries the server is asked. Otherwise a canned empty reply is
					// sent after a longer 2-second pause, and the handler treats it as no data.
					if (freshCount<3) {
						Thread.sleep(500);
						String url1 = SystemResource.URL1
								+ "jobdata/snewsAction!getSNews.do";
						String url2 = SystemResource.URL1
								+ "jobdata/snewsAction!getSNewsCount.do";
						m = new Message();
						m.obj = this;
						Map<String, String> map1 = new HashMap<String, String>();
						map1.put("type", "202");
						// The count is fetched before the page, so maxAmount matches the total for
						// this type at request time.
						String data2 = HttpUtil.postRequest(url2, map1);
						Map<String, String> map = new HashMap<String, String>();
						map.put("type", "202");
						// getPage is read only after the pause and the count request, so the page
						// sent is whichever is current at this moment.
						map.put("page", "" + getPage());
						map.put("rows", "12");
						String data1 = HttpUtil.postRequest(url1, map);
						Bundle b = new Bundle();
						b.putString("data1", data1);
						b.putString("data2", data2);
						m.setData(b);
						resultHandler.sendMessage(m);
					}else {
						// 多次刷新失败后直接返回空结果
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
					// If the failure comes after m was built, it is sent without data; data1 is
					// then null, and the handler shows the no-data image if the list is empty.
					resultHandler.sendMessage(m);
					e.printStackTrace();
				}

				super.run();
			}
		}

		@Override
		public void onDestroy() {
			ifStop = false;
			super.onDestroy();
			resultHandler.removeCallbacks(thread);
			// With thread null, the handler's identity check discards any reply that is still
			// pending.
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
				// A tap shows the progress bar and label again, hides the image, counts the retry
				// and reloads page 1 on top of list without clearing it.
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
