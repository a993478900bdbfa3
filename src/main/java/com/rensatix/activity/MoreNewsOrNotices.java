/*
 * Shows a paged, pull-to-refresh list for one of five content columns, chosen by the static
 * Common.NEWS_TYPE when the view is created. The column's init method fills the request maps,
 * shows a wait dialog and calls addLists(1). addLists starts a ChildThread that posts to a list
 * URL and a count URL and hands both JSON strings to a main-thread handler. The handler builds
 * News items for the policy column or SNews items for the others, appends them to list or slist,
 * and installs the adapter on page 1. Pull-down refresh resets to page 1 and pull-up raises the
 * page; the worker, the handler and these callbacks share the page, the maps and the current
 * thread reference.
 */
package com.rensatix.activity;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.rensatix.activity.niwenwoda.ZcfgSearch;
import com.rensatix.array.CYXXAdapter;
import com.rensatix.array.MyAdapter;
import com.rensatix.array.NwwdAdapter;
import com.rensatix.util.Common;
import com.rensatix.util.HistoryUtil;
import com.rensatix.util.HttpUtil;
import com.rensatix.util.SystemResource;
import com.rensatix.view.Customer_Dialog;
import com.rensatix.view.PullDownListView;
import com.rensatix.zskapp.model.News;
import com.rensatix.zskapp.model.SNews;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Takes its column from Common.NEWS_TYPE rather than from fragment arguments, and receives the
 * list's refresh and load-more gestures as its OnRefreshListener.
 */
@SuppressLint("ValidFragment")
public class MoreNewsOrNotices extends Fragment implements PullDownListView.OnRefreshListener {
	private ImageButton backbutton_img_more; // 返回按钮

	private TextView titleTextView; // 标题栏文字

	private ImageButton imagebut_search; // 搜索图标

	private PullDownListView mPullDownView;

	private ImageView nodata_image; // 无数据显示的图标
	
	private RelativeLayout qianjin; // 前进按钮
	
	private RelativeLayout index; // 首页按钮
	
	private RelativeLayout more; // 更多按钮
	
	private RelativeLayout back; // 返回按钮

	/**
	 * Total item count from the count reply's "count" field; it stays 0 until a reply parses, and
	 * the more flag compares list.size() + slist.size() against it.
	 */
	private int maxAmount; // 最大数量;
	/**
	 * 1-based page number, read by the worker when it fills the request and by the handler to
	 * decide whether to install adapters.
	 */
	private int page; // 当前页;

	private Handler resultHandler;
	/**
	 * The most recently started worker; the handler compares each message's obj with this
	 * reference, so replies from workers that a later addLists replaced are dropped.
	 */
	private Thread thread;

	private String urlList;
	private String urlCount;
	private String urlDetail;

	private View mView;
	private ListView mListView;

	/**
	 * Filled by the handler only for the policy column, while slist is filled for the others, so
	 * the sum of the two sizes is the number of loaded items.
	 */
	private List<News> list = new ArrayList<News>();
	/**
	 * Backs the placeholder adapter shown while page 1 loads, so the list view is blank instead of
	 * showing old rows.
	 */
	private List<News> emptyList = new ArrayList<News>();

	/**
	 * Main-thread handler for the delayed callbacks that end the refresh and load-more gestures.
	 */
	private Handler mHandler = new Handler();

	private MyAdapter myAdapter;
	private MyAdapter emptyAdapter;

	private int logoMark; // 1:要闻, 2:县区, 3:通知, 4:招考;

	private Customer_Dialog searchnewsDialog;

	/**
	 * Used only inside resultHandler to turn epoch-millisecond edit times into year-month-day text
	 * in the device's default time zone.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	private Customer_Dialog waitDialog;

	private boolean ifStop = true;

	/**
	 * Request bodies shared with ChildThread, which writes the current page into them just before
	 * posting; the column init methods replace or fill them.
	 */
	private Map<String, String> parametersMap_list = new HashMap<String, String>();
	private Map<String, String> parametersMap_count = new HashMap<String, String>();

	private NwwdAdapter nwwdAdapter;
	private NwwdAdapter emptyNwwdAdapter;

	/**
	 * Each instance keeps its own URLs, which initZhengCeParameters replaces for the policy column.
	 */
	private String url_list = SystemResource.URL1
			+ "jobdata/snewsAction!getSNews.do";
	private String url_count = SystemResource.URL1
			+ "jobdata/snewsAction!getSNewsCount.do";
	private String url_detail = SystemResource.URL1
			+ "jobdata/snewsAction!getSNewsDetails.do?";

	private CYXXAdapter cyxxAdapter;

	private CYXXAdapter empty_CYXXAdapter;
	
	private List<SNews> emptySNewsList = new ArrayList<SNews>();

	/**
	 * SNews items for the non-policy columns; the CYXXAdapter built on page 1 holds this same
	 * list, so later pages appear when it is notified.
	 */
	private List<SNews> slist = new ArrayList<SNews>();

	/**
	 * Both lists are cleared before initContent so that a view recreated on the same instance
	 * starts empty instead of keeping rows from an earlier load.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.morenewsanddetail, container, false);
		initView();
		mPullDownView.setRefreshListener(this);
		mListView = mPullDownView.mListView;
		list.clear();
		slist.clear();
		initContent();
		Common.whichPage = 2;
		
		qianjin = (RelativeLayout) mView.findViewById(R.id.qianjin);
		// The forward button stays disabled here, while the home and back buttons both lead to the
		// home page through the shared click listener.
		qianjin.setEnabled(false);
		index = (RelativeLayout) mView.findViewById(R.id.index);
		index.setOnClickListener(new CustomerClickListener());
		
		more = (RelativeLayout) mView.findViewById(R.id.more);
		more.setOnClickListener(new CustomerClickListener());
		
		back = (RelativeLayout) mView.findViewById(R.id.back);
		back.setOnClickListener(new CustomerClickListener());
		return mView;
	}

	/**
	 * If NEWS_TYPE matches none of the five ids, nothing is requested and the list stays empty.
	 * The policy branch sets no logoMark because only CYXXAdapter, which the policy column does
	 * not use, receives it.
	 */
	private void initContent() {

		if (Common.NEWS_TYPE == R.id.yaowen) {
			titleTextView.setText("人社要闻");
			setLogoMark(1); // 设置分类;
			initYaoWenParameters(); // 要闻获取后台数据
		} else if (Common.NEWS_TYPE == R.id.xianqu) {
			titleTextView.setText("县区动态");
			setLogoMark(2); // 设置分类;
			initXianQuParameters(); // 县区动态获取后台数据
		} else if (Common.NEWS_TYPE == R.id.tongzhi) {
			titleTextView.setText("通知公告");
			setLogoMark(3); // 设置分类;
			initTongZhiParameters(); // 通知公告获取后台数据
		} else if (Common.NEWS_TYPE == R.id.zhaokao) {
			titleTextView.setText("招考信息");
			setLogoMark(4); // 设置分类;
			initZhaoKaoParameters(); // 招考信息信息获取后台数据
		} else if (Common.NEWS_TYPE == R.id.zhengce) {
			titleTextView.setText("政策法规");
			initZhengCeParameters(); // 政策法规获取后台数据
		}
	}

	/*
	 * 要闻获取后台数据需要的参数；
	 */
	private void initYaoWenParameters() {

		// New maps replace the field instances so that keys from another column are not sent;
		// "rows" asks for 12 items per page and "page" is overwritten by the worker before each
		// request.
		parametersMap_list = new HashMap<String, String>();
		parametersMap_count = new HashMap<String, String>();

		parametersMap_list.put("type", "251");
		parametersMap_list.put("page", "1");
		parametersMap_list.put("rows", "12");

		// The count request is filtered by the same type as the list request, so maxAmount matches
		// this category.
		parametersMap_count.put("type", "251");

		List<Map<String, String>> parametersList = new LinkedList<Map<String, String>>();
		parametersList.add(parametersMap_list);
		parametersList.add(parametersMap_count);

		// The handler dismisses this dialog when the worker's reply arrives, so it must be shown
		// before addLists(1) starts the worker.
		waitDialog = new Customer_Dialog("检索更多要闻信息……", 6,
				true);
		waitDialog.setStyle(-1,
				R.style.AlertDialogTheme);
		waitDialog.show(getFragmentManager(), null);

		addLists(1);
	}

	/*
	 * 县区动态获取后台数据需要的参数；
	 */
	private void initXianQuParameters() {

		// Same sequence as the yaowen column, differing only in the type value and the dialog
		// text.
		parametersMap_list = new HashMap<String, String>();
		parametersMap_count = new HashMap<String, String>();

		parametersMap_list.put("type", "252");
		parametersMap_list.put("page", "1");
		parametersMap_list.put("rows", "12");

		parametersMap_count.put("type", "252");

		List<Map<String, String>> parametersList = new LinkedList<Map<String, String>>();
		parametersList.add(parametersMap_list);
		parametersList.add(parametersMap_count);

		waitDialog = new Customer_Dialog("检索更多县区信息……", 6,
				true);
		waitDialog.setStyle(-1,
				R.style.AlertDialogTheme);
		waitDialog.show(getFragmentManager(), null);

		addLists(1);
	}

	/*
	 * 通知公告获取后台数据需要的参数；
	 */
	private void initTongZhiParameters() {

		parametersMap_list = new HashMap<String, String>();
		parametersMap_count = new HashMap<String, String>();

		parametersMap_list.put("type", "280");
		parametersMap_list.put("page", "1");
		parametersMap_list.put("rows", "12");

		parametersMap_count.put("type", "280");

		List<Map<String, String>> parametersList = new LinkedList<Map<String, String>>();
		parametersList.add(parametersMap_list);
		parametersList.add(parametersMap_count);

		waitDialog = new Customer_Dialog("检索更多通知信息……", 6,
				true);
		waitDialog.setStyle(-1,
				R.style.AlertDialogTheme);
		waitDialog.show(getFragmentManager(), null);

		addLists(1);
	}

	/*
	 * 招考信息获取后台数据需要的参数；
	 */
	private void initZhaoKaoParameters() {

		parametersMap_list = new HashMap<String, String>();
		parametersMap_count = new HashMap<String, String>();

		parametersMap_list.put("type", "200");
		parametersMap_list.put("page", "1");
		parametersMap_list.put("rows", "12");

		parametersMap_count.put("type", "200");

		List<Map<String, String>> parametersList = new LinkedList<Map<String, String>>();
		parametersList.add(parametersMap_list);
		parametersList.add(parametersMap_count);

		waitDialog = new Customer_Dialog("检索更多招考信息……", 6,
				true);
		waitDialog.setStyle(-1,
				R.style.AlertDialogTheme);
		waitDialog.show(getFragmentManager(), null);

		addLists(1);
	}

	/*
	 * 政策法规信息获取后台数据需要的参数；
	 */
	private void initZhengCeParameters() {

		// The policy column posts to its own endpoints and keeps the field-initial maps, filling
		// them with the paging key currentpage, four empty keyword filters and a class name; list
		// and count requests get the same keys.
		url_list = "http://203.0.113.10:10004/zsrs-zsk/zskAction!zsk_list";
		url_count = "http://203.0.113.10:10004/zsrs-zsk/zskAction!count2";
		url_detail = "http://203.0.113.10:10004/zsrs-zsk/zskAction!findZcks";

		parametersMap_list.put("currentpage", "1");
		parametersMap_list.put("searchKey.keyword1", "");
		parametersMap_list.put("searchKey.keyword2", "");
		parametersMap_list.put("searchKey.keyword3", "");
		parametersMap_list.put("searchKey.keyword4", "");
		parametersMap_list.put("searchKey.className", "2");

		parametersMap_count.put("currentpage", "1");
		parametersMap_count.put("searchKey.keyword1", "");
		parametersMap_count.put("searchKey.keyword2", "");
		parametersMap_count.put("searchKey.keyword3", "");
		parametersMap_count.put("searchKey.keyword4", "");
		parametersMap_count.put("searchKey.className", "2");

		List<Map<String, String>> parametersList = new LinkedList<Map<String, String>>();
		parametersList.add(parametersMap_list);
		parametersList.add(parametersMap_count);

		waitDialog = new Customer_Dialog("检索更多政策信息……", 6,
				true);
		waitDialog.setStyle(-1,
				R.style.AlertDialogTheme);
		waitDialog.show(getFragmentManager(), null);

		addLists(1);
	}

	/**
	 * Each call starts a new worker and replaces resultHandler with a new one. An older worker
	 * keeps running, but its reply reaches the new handler and fails the thread check.
	 */
	public void addLists(int page) {
		setPage(page);

		// The worker is started before resultHandler is assigned. It only uses resultHandler after
		// a 500 ms sleep and two HTTP calls, so that delay is what lets the assignment happen first.
		thread = new ChildThread();
		thread.start();
		resultHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only the newest request's reply is shown; one that a refresh overtook is dropped.
				if (msg.obj != thread) {
					return;
				}
				Bundle b = msg.getData();
				String data1 = b.getString("data1");
				String data2 = b.getString("data2");

				waitDialog.dismiss();
				if (getPage() == 1) {
					// 先显示空列表;
					if (Common.NEWS_TYPE == R.id.zhengce) {
						
						emptyNwwdAdapter = new NwwdAdapter(getActivity(),
								emptyList, url_detail, "3");
						mListView.setAdapter(emptyNwwdAdapter);
					} else {
						empty_CYXXAdapter = new CYXXAdapter(getActivity(),
								emptySNewsList, url_detail, 1, 1);
						mListView.setAdapter(empty_CYXXAdapter);
					}
				}
				try {
					// length() > 2 rejects an empty array "[]"; the worker has already turned an
					// empty array or an empty count object into null, which leads to the no-data
					// image below.
					if (data1 != null && data2 != null && data1.length() > 2) {

						if (Common.NEWS_TYPE == R.id.zhengce) {

							// If the count object has no "count" key, getInteger returns null and
							// unboxing it into setMaxAmount throws, which the generic catch turns
							// into the no-data image.
							setMaxAmount(JSONObject.parseObject(JSON.parse(data2).toString())
									.getInteger("count"));

							JSONArray jsonArray = JSONArray.parseArray(data1);
							int len = jsonArray.size();
							for (int i = 0; i < len; i++) {
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								JSONObject jObject = null;
								if (jsonObject.containsKey("edittime")) {
									jObject = (JSONObject) jsonObject
											.get("edittime");
								}
								News news = new News();
								news.setId(jsonObject.getIntValue("id"));
								// size records the item's position in list before it is added;
								// with 12 items already loaded, the first item of page 2 gets 12.
								news.setSize(list.size());
								if (jsonObject.containsKey("title")) {
									news.setTitle(jsonObject.getString("title"));
								} else if (jsonObject.containsKey("newstitle")) {
									news.setTitle(jsonObject
											.getString("newstitle"));
								}
								if (jsonObject.containsKey("provideDept")) {
									news.setUnit(jsonObject
											.getString("provideDept"));
								}
								if (jsonObject.containsKey("inputtime")) {
									news.setDate(jsonObject
											.getString("inputtime"));
								}
								// The date starts as the inputtime text and is replaced when a
								// nested edittime object carries a numeric "time" string. For
								// example, "86400000" formats as 1970-01-02 in a UTC zone; a
								// non-numeric value makes Long.parseLong throw and the generic
								// catch shows the no-data image.
								if (jObject != null) {
									if (jObject.containsKey("edittime")) {
										Date date = new Date(
												Long.parseLong(jObject
														.getString("time")));
										news.setDate(sdf.format(date));
									}
								}
								if (jObject != null) {
									if (jObject.containsKey("time")) {
										Date date = new Date(
												Long.parseLong(jObject
														.getString("time")));
										news.setDate(sdf.format(date));
									}
								}

								list.add(news);
							}
							// The adapter is built on page 1 only, over the list that later pages
							// grow, so it stays the one that the list view shows.
							if (getPage() == 1) {
								emptyList.clear();
								nwwdAdapter = new NwwdAdapter(getActivity(),
										list, url_detail, "3");
							}

						} else {

							setMaxAmount(JSON.parseObject(JSON.parse(data2)
									.toString()).getInteger("count"));

							JSONArray jsonArray = JSONArray.parseArray(JSON
									.parse(data1).toString());
							int len = jsonArray.size();
							for (int i = 0; i < len; i++) {
								JSONObject jsonObject = jsonArray
										.getJSONObject(i);
								// fastjson converts the editTime value to a Date; a value it
								// cannot convert throws and ends parsing of the whole page.
								Date date = jsonObject.getDate("editTime");
								SNews snews = new SNews();
								snews.setId(jsonObject.getInteger("id"));
								snews.setTitle(jsonObject.getString("title"));
								snews.setEditTime(date);
								slist.add(snews);
							}
							if (getPage() == 1) {
								cyxxAdapter = new CYXXAdapter(getActivity(), slist,
										url_detail, 1, getLogoMark());
							}
						}

						// With a count of 30 and 12 rows per page, pages 1 and 2 give 12 and 24,
						// so more stays on; a third page of 6 items makes 30 and turns it off.
						if (list.size() + slist.size() >= getMaxAmount()) {
							mPullDownView.setMore(false);
						} else {
							mPullDownView.setMore(true);
						}
						// Only page 1 installs the adapter. Later pages are appended to the same
						// list and appear when setMore tells the adapter that the list view
						// holds.
						if (getPage() == 1) {

							if (Common.NEWS_TYPE == R.id.zhengce) {
								mListView.setAdapter(nwwdAdapter);
							} else {
								mListView.setAdapter(cyxxAdapter);
							}
						}

					} else {
						// Reached when either reply was null or the list reply was too short to
						// hold an item.
						if (ifStop) {
							// 显示暂无数据;
							nodata_image.setVisibility(View.VISIBLE);
						}
					}
				} catch (JSONException e) {
					// A parse failure after some items were added leaves those items in the list
					// but shows the no-data image over it.
					if (e != null) {
						Log.e("MoreNewsOrNotices(Line475)JSON解析异常",
								e.getMessage());
						nodata_image.setVisibility(View.VISIBLE);
					}

				} catch (Exception e) {
					if (e != null) {
						Log.e("MoreNewsOrNotices(Line480)异常", e.toString());
						nodata_image.setVisibility(View.VISIBLE);
					}
				}

			}
		};

	}

	/**
	 * Clearing the lists and notifying the existing adapters empties the view at once; the page 1
	 * worker then fills the lists again and installs new adapters. The 1 s callback ends the
	 * gesture whether or not the reply has arrived, so the more flag it sets may still use the
	 * previous maxAmount.
	 */
	@Override
	public void onRefresh() {
		// Removes pending Runnable posts of the current worker from the old handler; a running
		// worker is not stopped, and its reply is dropped once addLists replaces thread.
		resultHandler.removeCallbacks(thread);
		list.clear();
		slist.clear();
		if (cyxxAdapter != null) {
			cyxxAdapter.notifyDataSetChanged();
		}
		if (nwwdAdapter != null) {
			nwwdAdapter.notifyDataSetChanged();
		}

		setPage(1);
		addLists(getPage());

		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				mPullDownView.onRefreshComplete();
				if (list.size() + slist.size() < getMaxAmount()) {
					mPullDownView.setMore(true);
				} else {
					mPullDownView.setMore(false);
				}
				// If maxAmount is still 0, nothing has been received, so no adapter update is
				// attempted.
				if (getMaxAmount() > 0) {
					// 更新数据
					if (Common.NEWS_TYPE == R.id.zhengce) {
						nwwdAdapter.notifyDataSetChanged();
					} else {
						cyxxAdapter.notifyDataSetChanged();
					}
				}
			}
		}, 1000);
	}

	/**
	 * The page is raised before the worker reads it; the handler then appends to the same list
	 * without reinstalling the adapter. The 4 s callback ends the gesture and notifies the adapter
	 * that a page 1 reply built, so a page 1 load must have produced one first.
	 */
	@Override
	public void onLoadMore() {
		setPage(getPage() + 1);
		addLists(getPage());
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				mPullDownView.onLoadMoreComplete();
				if (list.size() + slist.size() < getMaxAmount()) {
					mPullDownView.setMore(true);
				} else {
					mPullDownView.setMore(false);
				}
				if (Common.NEWS_TYPE == R.id.zhengce) {
					nwwdAdapter.notifyDataSetChanged();
				} else {
					cyxxAdapter.notifyDataSetChanged();
				}

			}
		}, 4000);
	}

	/**
	 * Binds the title, the search button, the pull-down list and the no-data image from mView, so
	 * it must run after inflation and before initContent sets the title.
	 */
	private void initView() {
		backbutton_img_more = (ImageButton) mView
				.findViewById(R.id.backbutton_img_more);
		backbutton_img_more.setOnClickListener(new CustomerClickListener());
		titleTextView = (TextView) mView.findViewById(R.id.contentTitle);

		imagebut_search = (ImageButton) mView
				.findViewById(R.id.imagebut_search);
		imagebut_search.setOnClickListener(new CustomerClickListener());

		mPullDownView = (PullDownListView) mView.findViewById(R.id.sreach_list);
		nodata_image = (ImageView) mView.findViewById(R.id.nodata_image);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * One listener class serves the header's back and search buttons and the footer's home, more
	 * and back buttons, telling them apart by view id.
	 */
	private class CustomerClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backbutton_img_more:
				// Leaves through MainActivity's fragment back navigation instead of resetting
				// history as the home and footer back buttons do.
				MainActivity.backFragment();
				break;
			case R.id.index:
				MainActivity.initFragment(new HomePageActivity());
				HistoryUtil.backToIndex();
				break;
			case R.id.more:
				Intent intent = new Intent(getActivity(),
						SystemSetActivity.class);
				// mark 2 is passed to the settings screen alongside the Common.whichPage value set
				// in onCreateView.
				intent.putExtra("mark", 2);
				startActivity(intent);
				break;
			case R.id.back:
				MainActivity.initFragment(new HomePageActivity());
				HistoryUtil.backToIndex();
				break;
			case R.id.imagebut_search:
				// The search dialog is built with the column's SystemResource constant, so each
				// column searches its own content.
				if (Common.NEWS_TYPE == R.id.yaowen) {
					searchnewsDialog = new Customer_Dialog("要闻搜索",
							getActivity(), 2, SystemResource.YWDT);
					searchnewsDialog.setStyle(-1,
							R.style.AlertDialogTheme);
					searchnewsDialog.show(getFragmentManager(), null);
				} else if (Common.NEWS_TYPE == R.id.xianqu) {
					searchnewsDialog = new Customer_Dialog("县区搜索",
							getActivity(), 2, SystemResource.XQDT);
					searchnewsDialog.setStyle(-1,
							R.style.AlertDialogTheme);
					searchnewsDialog.show(getFragmentManager(), null);
				} else if (Common.NEWS_TYPE == R.id.tongzhi) {
					searchnewsDialog = new Customer_Dialog("通知搜索",
							getActivity(), 2, SystemResource.TZGG);
					searchnewsDialog.setStyle(-1,
							R.style.AlertDialogTheme);
					searchnewsDialog.show(getFragmentManager(), null);
				} else if (Common.NEWS_TYPE == R.id.zhaokao) {
					// 招考信息没有搜索
				} else if (Common.NEWS_TYPE == R.id.zhengce) {
					// The policy search opens as a fragment recorded in history instead of as a
					// dialog.
					ZcfgSearch zcfgSearch = new ZcfgSearch();
					HistoryUtil.item_forward(zcfgSearch.getClass());
					MainActivity.changeFragment(zcfgSearch);
				}
				break;
			default:
				break;
			}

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

	/**
	 * Worker that fetches one page; it must be started only through addLists, which supplies the
	 * handler and the thread reference it is checked against.
	 */
	class ChildThread extends Thread {
		Message m = null;

		@Override
		public void run() {
			try {
				// The 500 ms sleep gives addLists time to assign resultHandler before it is used
				// below.
				Thread.sleep(500);
				m = new Message();
				// obj carries the thread itself so the handler can tell whether this reply comes
				// from the latest worker.
				m.obj = this;
				if (Common.NEWS_TYPE == R.id.zhengce) {
					// The page goes into both maps, so the count request also carries it.
					parametersMap_list.put("currentpage", String.valueOf(getPage()));
					parametersMap_count.put("currentpage", String.valueOf(getPage()));

				} else {
					parametersMap_list.put("page", String.valueOf(getPage()));
					parametersMap_count.put("page", String.valueOf(getPage()));

				}

				// The two posts run one after the other on this worker; a failure in either skips
				// straight to the catch.
				String data1 = HttpUtil.postRequest(url_list,
						parametersMap_list);
				String data2 = HttpUtil.postRequest(url_count,
						parametersMap_count);

				// Both replies are parsed here only to detect emptiness; the raw strings are sent
				// on, and the handler parses them again.
				JSONArray obj1 = JSONObject.parseArray(JSON.parse(data1)
						.toString());
				JSONObject obj2 = JSONObject.parseObject(JSON.parse(data2)
						.toString());

				if (obj1 == null || obj1.size() == 0) {
					data1 = null;
				}
				if (obj2 == null || obj2.size() == 0) {
					data2 = null;
				}

				Bundle b = new Bundle();
				b.putString("data1", data1);
				b.putString("data2", data2);
				m.setData(b);
				resultHandler.sendMessage(m);
			} catch (Exception e) {
				// When a post or parse fails, no data has been set on the message, so the handler
				// reads null strings and shows the no-data image.
				resultHandler.sendMessage(m);
				e.printStackTrace();
			}
			super.run();
		}
	}

	public void setMaxAmount(int maxAmount) {
		this.maxAmount = maxAmount;
	}

	/**
	 * Passed to CYXXAdapter as its column mark when page 1 builds the adapter.
	 */
	public int getLogoMark() {
		return logoMark;
	}

	public void setLogoMark(int logoMark) {
		this.logoMark = logoMark;
	}
}
